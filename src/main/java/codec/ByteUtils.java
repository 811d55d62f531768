/*
 * Static helpers for bytes: uppercase hex formatting, range comparison of two arrays, and unsigned
 * big-endian conversion between ints and byte arrays.
 */
package codec;

public class ByteUtils {
	/**
	 * Each nibble is masked to 0–15 before the lookup, so negative bytes work too. For example,
	 * (byte) 0xA5 gives "A5".
	 */
	public static String toHex(final byte b) {
		return "" + "0123456789ABCDEF".charAt((0xF0 & b) >> 4) + "0123456789ABCDEF".charAt((0x0F & b));
	}
	
	/**
	 * Compares the same indices of both arrays. Returns false if either array ends before `offset
	 * + size`, and true when `size` is zero or negative.
	 */
	public static boolean regionEquals(final byte[] b1, final byte[] b2, final int offset, final int size) {
		for (int i = offset; i < offset + size; i++) {
			if((i >= b1.length) || (i >= b2.length)) {
				return false;
			}
			if(b1[i] != b2[i]) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Every byte is followed by a space, so the result ends in a space. An empty array gives "".
	 */
	public static String toHexString(final byte[] bytes) {
		final StringBuilder buf = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			buf.append(toHex(bytes[i]));
			buf.append(" ");
		}
		return buf.toString();
	}
	
	/**
	 * Reads the bytes as unsigned, with the last byte lowest. For example, {0x01, 0x02} with off 0
	 * and len 2 gives 258.
	 */
	public static int readBigEndianInt(final byte[] data, final int off, final int len) {
		int result = 0;
		int shift = 0;
		for (int i = off + len - 1; i >= off; i--) {
			result += ((int) data[i] & 0xFF) << shift;
			shift += 8;
		}
		return result;
	}
	
	/**
	 * Fills the array from the end with the low bytes. It stops once the remaining value is 0,
	 * leaving the leading bytes 0. For example, 258 with len 4 gives {0, 0, 1, 2}.
	 */
	public static byte[] toBigEndianBytes(int i, final int len) {
		final byte[] result = new byte[len];
		final int[] tmp = new int[len];
		for (int j = 0; j < len; j++) {
			tmp[j] = i & 0xFF;
			result[(len - j - 1)] = (byte) tmp[j];
			i >>= 8;
			if(i == 0) {
				break;
			}
		}
		return result;
	}
}
