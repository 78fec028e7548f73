/*
 * Derives row and buffer sizes for an uncompressed BMP image. Rows pad to 4 bytes, so a 24-bit
 * image of width 3 has 9 pixel bytes and a rowBytes of 12. The no-argument constructor leaves
 * every size at zero.
 */
package com.cysaza.qditorproluno.core.model;

public class BmpImage {
	public int width, height, rowBytes, dataSize, bytesPerPixel;
	public int bitsPerPixel;

	public BmpImage() {
		bitsPerPixel = 0;
		width = 0;
		height = 0;
	}

	public BmpImage(int width, int height, int bitsPerPixel) {
		this.bitsPerPixel = bitsPerPixel;
		this.width = width;
		this.height = height;
		bytesPerPixel = bitsPerPixel >> 3;

		// each row is padded to a multiple of 4 bytes
		rowBytes = ((bitsPerPixel * width + 31) / 32) * 4;
		dataSize = rowBytes * height;
	}
}
