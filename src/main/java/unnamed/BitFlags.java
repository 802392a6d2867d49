/*
 * Wraps an int bit mask and tests whether all bits of a given mask are set.
 */
package unnamed;

public final class BitFlags {
	private int value;

	public BitFlags(int value) {
		this.value = value;
	}

	/**
	 * Example: value 6 gives true for is(2) and is(6) and false for is(3); is(0) is always true.
	 */
	public final boolean is(int flags) {
		return (this.value & flags) == flags;
	}

	public final String toString() {
		return Integer.toBinaryString(this.value);
	}
}
