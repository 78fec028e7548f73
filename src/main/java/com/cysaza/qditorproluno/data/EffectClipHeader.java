/*
 * Maps the fixed 96-byte header of an effect clip file to fields and back. parse reads a
 * little-endian buffer into the signature, version, header size, 20 extra bytes and a 32-char
 * UTF-16 name, and toBytes rebuilds the same layout.
 */
package com.cysaza.qditorproluno.data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EffectClipHeader
{
	public byte[] signature;
	public int version;
	public int headerSize;
	public byte[] extra;
	public char[] name;
	public int nameLength;

	public static int getHeaderSize()
	{
		return 96;
	}

	public EffectClipHeader()
	{
		signature = new byte[4];
		extra = new byte[20];
		name = new char[32];
		nameLength = 0;
	}

	/**
	 * The buffer must hold at least 96 bytes; a null buffer leaves every field unchanged.
	 */
	public void parse(byte[] buf)
	{
		if (buf == null)
		{
			return;
		}

		for (int i = 0; i < 4; i++)
		{
			signature[i] = buf[i];
		}

		// Little-endian 32-bit values
		char lsb, nb, hsb;
		lsb = (char) (buf[4] & 0xFF);
		nb = (char) (buf[5] & 0xFF);
		hsb = (char) (buf[6] & 0xFF);
		version = (lsb + (nb << 8) + (hsb << 16) + (buf[7] << 24));

		lsb = (char) (buf[8] & 0xFF);
		nb = (char) (buf[9] & 0xFF);
		hsb = (char) (buf[10] & 0xFF);
		headerSize = (lsb + (nb << 8) + (hsb << 16) + (buf[11] << 24));

		for (int i = 12; i < 32; i++)
		{
			extra[i - 12] = buf[i];
		}

		int index = 0;
		nameLength = 32;
		for (int i = 32; i < 96; i += 2)
		{
			// nameLength counts chars and is set at the first zero char. A name filling all 32
			// chars leaves it 32.
			if (nameLength == 32 && ((char) buf[i] + ((char) buf[i + 1] << 8)) == 0)
			{
				nameLength = index;
			}
			name[index] = (char) ((buf[i] & 0xFF)
					+ ((buf[i + 1] & 0xFF) << 8));
			index++;
		}
	}

	public byte[] toBytes()
	{
		ByteBuffer header = ByteBuffer.allocate(EffectClipHeader
				.getHeaderSize());
		header.order(ByteOrder.LITTLE_ENDIAN).put(signature).putInt(version)
				.putInt(headerSize).put(extra);

		// Here nameLength is taken as a byte count, so nameLength / 2 chars are copied and the
		// rest is padded to 32 chars. For example, nameLength 8 writes 4 chars then 28 zeros,
		// giving 4+4+4+20+64 = 96 bytes.
		for (int i = 0; i < (nameLength / 2); i++)
		{
			header.putChar(name[i]);
		}

		for (int i = (nameLength / 2); i < 32; i++)
		{
			header.putChar('\0');
		}

		return header.array();
	}
};
