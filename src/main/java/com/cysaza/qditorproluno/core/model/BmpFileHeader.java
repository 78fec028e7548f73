/*
 * Serializes a 14-byte little-endian BMP file header. The single reserved value is written twice
 * to fill both reserved slots, so the size is 2+4+2+2+4 = 14.
 */
package com.cysaza.qditorproluno.core.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BmpFileHeader {
	public short type;
	public int size;
	public short reserved;
	public int offset;

	public static int headerSize() {
		return 14;
	}

	public byte[] toBytes() {
		final ByteBuffer bb = ByteBuffer.allocate(headerSize());
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.putShort(type);
		bb.putInt(size);
		bb.putShort(reserved);
		bb.putShort(reserved);
		bb.putInt(offset);
		return bb.array();
	}
}
