package com.cysaza.qditorproluno.core.model;

/**
 * headerSize stays 40 whichever of these fields are set.
 */
public class BmpInfoHeader {
	public int width, height, compression, imageSize, xPixelsPerMeter;
	public short planes, bitCount;

	public static int headerSize() {
		return 40;
	}
}
