/*
 * Packs tile into a long's high 32 bits and frame, masked against sign extension, into the low 32.
 */
package app.ui2;

public class PackedLong {
	public static long pack(int tile, int frame) {
		return (frame) & 0xFFFFFFFFl | (long) (tile) << 32;
	}

	public static int high(long value) {
		return (int) (value >> 32);
	}

	public static int low(long value) {
		return (int) value;
	}
}
