/*
 * Holds a value with its encoded bytes and length. The int constructor and `setValue` encode, and
 * the stream constructor decodes, so the three fields stay in step after each call.
 */
package codec;

import java.io.IOException;
import java.io.InputStream;

/**
 * Variable-length quantity of up to four bytes: 7 bits per byte,
 * most significant group first, high bit set on every byte but the last.
 */
public class VarInt {
	private int length;
	private byte[] bytes;
	private int value;
	
	public VarInt(final int value) {
		this.setValue(value);
	}
	
	public VarInt(final InputStream in) throws IOException {
		this.decode(in);
	}
	
	/**
	 * Zero needs its own case because the group loop below would not run. Groups are collected
	 * lowest first, every group but the lowest gets the 0x80 flag, and the order is then reversed.
	 * For example, 300 gives groups {0x2C, 0x02}, then {0x2C, 0x82}, then bytes {0x82, 0x2C}. A
	 * negative value gives length 0 and an empty array. Bits above 28 are dropped.
	 */
	private void encode() {
		if(this.value == 0) {
			this.bytes = new byte[1];
			this.bytes[0] = 0;
			this.length = 1;
			return;
		}
		this.length = 0;
		int tmpValue = this.value;
		final int[] tmp = new int[4];
		while (this.length < 4 && tmpValue > 0) {
			tmp[length] = tmpValue & 0x7F;
			this.length++;
			tmpValue >>= 7;
		}
		for (int i = 1; i < this.length; i++) {
			tmp[i] |= 0x80;
		}
		this.bytes = new byte[this.length];
		
		for (int i = 0; i < this.length; i++) {
			this.bytes[i] = (byte) tmp[(this.length - i - 1)];
		}
	}
	
	/**
	 * Reads until a byte without the 0x80 flag or four bytes. The stored groups have the flag
	 * stripped, so `getBytes` after decoding returns 7-bit groups rather than the raw input bytes.
	 */
	private void decode(final InputStream in) throws IOException {
		final int[] tmp = new int[4];
		this.length = 0;
		this.value = 0;
		int tmpValue = in.read();
		while (this.length < 4) {
			this.length++;
			if((tmpValue & 0x80) > 0) {
				tmp[length - 1] = tmpValue & 0x7F;
			}
			else {
				tmp[length - 1] = tmpValue & 0x7F;
				break;
			}
			tmpValue = in.read();
		}
		// The first group gets a shift of 7 × (length − 1). For example, 0x82 0x2C gives (2 << 7)
		// + 44 = 300.
		int offset = 0;
		for (int i = 1; i < this.length; i++) {
			offset += 7;
		}
		this.bytes = new byte[this.length];
		
		for (int i = 0; i < this.length; i++) {
			this.bytes[i] = (byte) tmp[i];
			this.value += tmp[i] << offset;
			offset -= 7;
		}
	}
	
	public int getLength() {
		return this.length;
	}
	
	public byte[] getBytes() {
		return this.bytes;
	}
	
	public int getValue() {
		return this.value;
	}
	
	public void setValue(final int value) {
		this.value = value;
		this.encode();
	}
	
	@Override
	public String toString() {
		return ByteUtils.toHexString(this.bytes) + " (" + this.value + ")";
	}
}
