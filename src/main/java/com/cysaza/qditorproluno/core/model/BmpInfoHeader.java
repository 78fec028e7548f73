/*
 * Holds BMP info header fields; headerSize is fixed at 40 whatever is set.
 */
package com.cysaza.qditorproluno.core.model;

public class BmpInfoHeader {
	public int size, width, compression, imageSize, height;
	public short planes, bitCount;

	public static int headerSize() {
		return 40;
	}
}
