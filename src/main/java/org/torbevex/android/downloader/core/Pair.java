/*
 * Immutable two-value holder whose equality and hash combine both values, so pairs can serve as
 * map or set keys. Both values must be non-null, because equals and hashCode call methods on them.
 */
package org.torbevex.android.downloader.core;

public class Pair<F, S> {

	public final F first;
	public final S second;
	
	public Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean equals(Object o) {
		boolean equals;
		if (o == this) {
			equals = true;
		} else if (!(o instanceof Pair)) {
			equals = false;
		} else { 
			try {
				Pair<?, ?> pair = (Pair<?, ?>)o;
				equals = first.equals(pair.first) && second.equals(pair.second);
			} catch (ClassCastException e) {
				equals = false;
			}
		}
		return equals;
	}

	@Override
	public int hashCode() {
		// For example, member hashes 1 and 2 give (17*31+1)*31+2 = 16370.
		int hash = 17;
		hash = hash * 31 + first.hashCode();
		hash = hash * 31 + second.hashCode();
		return hash;
	}
	
	public static <F, S> Pair<F, S> of(F first, S second) {
		return new Pair<F, S>(first, second);
	}
}
