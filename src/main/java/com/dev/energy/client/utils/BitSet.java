package com.dev.energy.client.utils;

/**
 * A fixed number of flags, such as the selected rows of a table.
 */
public class BitSet {

	private final boolean[] bits;

	public BitSet(int size) {
		bits = new boolean[size];
	}

	public void clear() {
		for (int i = 0; i < bits.length; i++)
			bits[i] = false;
	}

	public void clear(int index) {
		bits[index] = false;
	}

	public boolean get(int index) {
		// Outside 0 to size - 1 this answers false, while set and clear(index) throw there.
		return index >= 0 && index < bits.length && bits[index];
	}

	public void set(int index) {
		bits[index] = true;
	}

	/** The number of flags, as given to the constructor. */
	public int size() {
		return bits.length;
	}

	/** How many flags are set. */
	public int trueSize() {
		int count = 0;
		for (int i = 0; i < bits.length; i++)
			if (bits[i])
				count++;
		return count;
	}
}
