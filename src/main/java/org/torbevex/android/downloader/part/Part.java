/*
 * A singly linked chain of download segments. Each node records its start, its loaded byte count
 * and two flags, and totalLoaded sums loaded from a given node to the end of the chain. readChain
 * and writeChain use their own stream format: each node is preceded by a present marker, and the
 * chain ends with an end marker.
 */
package org.torbevex.android.downloader.part;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Part implements Serializable {

	public boolean active;
	public long start;
	public long loaded;
	public boolean finished;

	Part next;

	public Part(long start, Part next) {
		this.start = start;
		this.next = next;
	}

	private Part() {
	}

	public long totalLoaded() {
		long total = 0;

		for (Part cur = this; cur != null; cur = cur.next) {
			total += cur.loaded;
		}

		return total;
	}

	@Override
	public String toString() {
		return "part(start=" + start + ",loaded=" + loaded + ")";
	}

	private static final long serialVersionUID = -1170613075706055352L;
	private static final int PART_PRESENT = 1;
	private static final int PART_END = 0;

	/**
	 * A stream that begins with the end marker yields null. Otherwise nodes are read until an end
	 * marker follows a node.
	 */
	public static Part readChain(ObjectInputStream ois) throws IOException {
		Part head = null;

		int i = ois.readInt();
		if (i == PART_END)
			return null;

		head = new Part();
		for (Part cur = head;;) {
			cur.active = ois.readBoolean();
			cur.start = ois.readLong();
			cur.loaded = ois.readLong();
			cur.finished = ois.readBoolean();

			i = ois.readInt();
			if (i == PART_END)
				return head;

			cur = cur.next = new Part();
		}
	}

	/**
	 * A null p writes only the end marker, which readChain reads back as null. Two nodes are
	 * written as: marker, node, marker, node, end.
	 */
	public static void writeChain(ObjectOutputStream oos, Part p) throws IOException {
		for (; p != null; p = p.next) {
			oos.writeInt(PART_PRESENT);
			oos.writeBoolean(p.active);
			oos.writeLong(p.start);
			oos.writeLong(p.loaded);
			oos.writeBoolean(p.finished);
		}
		oos.writeInt(PART_END);
	}

}
