package org.torbevex.android.downloader.dialog;

import org.torbevex.android.downloader.data.NetworkPolicy;

/**
 * A builder class for {@link org.torbevex.android.downloader.dialog.AddDownloadFragment}.
 */
public class AddDownloadFragmentBuilder extends org.a.b.a.c {

	/**
	 * Returns the same kind of fragment as build().
	 */
	@Override
	public Object a() {
		return build();
	}

	/**
	 * Builds a {@link org.torbevex.android.downloader.dialog.AddDownloadFragment} instance with the
	 * attributes contained in this Builder. <br>
	 * 
	 * 
	 * @return a {@code org.torbevex.android.downloader.dialog.AddDownloadFragment} instance with the
	 *         attributes contained in this Builder.
	 */
	public AddLinkDialog build() {
		// Each call makes a new fragment given the arguments collected so far.
		AddDownloadFragment fragment = new AddDownloadFragment();
		fragment.setArguments(a);
		return fragment;
	}

	/**
	 * Does whatever necessary to put the property {@code cookies} inside this builder's 'arguments'
	 * bundle.
	 */
	public AddDownloadFragmentBuilder setCookies(String value) {
		// Keys here must equal the KEY_ constants in AddDownloadFragment, since readArguments
		// looks values up by those; a mismatch drops the value without error.
		a.putString("preferredCookies", value);
		return this;
	}

	/**
	 * Does whatever necessary to put the property {@code parentPageLink} inside this builder's
	 * 'arguments' bundle.
	 */
	public AddDownloadFragmentBuilder setParentPageLink(String value) {
		a.putString("preferredParentPageLink", value);
		return this;
	}

	/**
	 * Does whatever necessary to put the property {@code link} inside this builder's 'arguments'
	 * bundle.
	 */
	public AddDownloadFragmentBuilder setLink(String value) {
		// Passing null still stores the key, so readArguments sets the field to null.
		a.putString("preferredLink", value);
		return this;
	}

	/**
	 * Does whatever necessary to put the property {@code dir} inside this builder's 'arguments'
	 * bundle.
	 */
	public AddDownloadFragmentBuilder setDir(String value) {
		a.putString("preferredDir", value);
		return this;
	}

	/**
	 * Does whatever necessary to put the property {@code auth} inside this builder's 'arguments'
	 * bundle.
	 */
	public AddDownloadFragmentBuilder setAuth(String[] value) {
		a.putStringArray("auth", value);
		return this;
	}

	/**
	 * Does whatever necessary to put the property {@code allowedConnection} inside this builder's
	 * 'arguments' bundle.
	 */
	public AddDownloadFragmentBuilder setAllowedConnection(NetworkPolicy value) {
		// Stored as Serializable; readArguments casts it back to NetworkPolicy.
		a.putSerializable("preferredAllowedConnection", value);
		return this;
	}

	/**
	 * Does whatever necessary to put the property {@code name} inside this builder's 'arguments'
	 * bundle.
	 */
	public AddDownloadFragmentBuilder setName(String value) {
		a.putString("preferredName", value);
		return this;
	}

}
