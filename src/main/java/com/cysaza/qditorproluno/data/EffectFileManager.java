/*
 * Unpacks one packed effect file into the app's working folders. readEffectFile decodes a header,
 * then reads length-prefixed blocks in a fixed order, setting type and subtype on the EffectInfo
 * first because both writers choose their folder from them. readBmpEntry turns the bitmap block
 * into an .eec clip, and extractEntries writes each data entry as an .eed file. Lengths and counts
 * are stored bitwise inverted, and most blocks are masked with a rolling XOR key. Codes: 0
 * success, -1 read or length failure, -2 signature, -4 revision, -5 unknown type, -6 clip exists.
 */
package com.cysaza.qditorproluno.data;

import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.core.model.BmpFileHeader;
import com.cysaza.qditorproluno.core.model.BmpInfoHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;

public class EffectFileManager
{
	public static String signature = "Edistar-Effect-Supplementary";
	public static int headerLength = 32;
	public static int reservedLength = 32;

	public static int unsetFlag = -1;
	public static int unsetIndex = -1;

	/**
	 * Returns 0 only when the clip and every entry were written. Outputs already written stay on
	 * disk if a later step fails.
	 */
	public static int readEffectFile(String path, String name, EffectInfo info)
	{
		int result = -1;
		byte[] buffer = new byte[headerLength];

		if (!new File(path).exists())
		{
			return result;
		}

		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(path);
			fis.read(buffer, 0, headerLength);
			// Each byte is XORed with a key that starts at 0xFF and drops by one per byte, so byte
			// 0 uses 0xFF, byte 1 uses 0xFE and byte 31 uses 0xE0.
			byte xorKey = (byte) 0xFF;
			for (int i = 0; i < headerLength; i++)
			{
				buffer[i] ^= xorKey;
				xorKey--;
			}

			// Read signature
			CharBuffer charBuf = CharBuffer.allocate(signature.length());
			// Only the first signature.length() bytes (28) are compared; the last 4 decoded header
			// bytes are not checked.
			for (int i = 0; i < signature.length(); i++)
			{
				charBuf.put((char) buffer[i]);
			}
			String sig = String.valueOf(charBuf.array());
			if (!sig.equals(signature))
			{
				fis.close();
				return -2;
			}

			// Read revision
			byte[] bytes = new byte[4];
			fis.read(bytes);
			int buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
					.getInt();

			// The value is stored inverted: bytes FE FF FF FF read little-endian give -2, and
			// ~(-2) = 1, the only revision accepted.
			int rev = ~buf;
			if (rev != 1)
			{
				fis.close();
				return -4;
			}

			// Read effect type
			fis.read(bytes);
			// Type and subtype are set on info before any file is written, since both writers pick
			// their folders from them.
			info.type = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
					.getInt();
			info.type = ~info.type;

			// Read effect subtype
			fis.read(bytes);
			info.subtype = ByteBuffer.wrap(bytes)
					.order(ByteOrder.LITTLE_ENDIAN).getInt();
			info.subtype = ~info.subtype;

			// Read reserved area
			fis.read(bytes);
			int reserved_len = ByteBuffer.wrap(bytes)
					.order(ByteOrder.LITTLE_ENDIAN).getInt();
			reserved_len = ~reserved_len;
			// Rejects negative lengths and any length beyond the bytes left in the file, so a
			// corrupt value cannot force a huge allocation.
			if (!isValidLength(fis, reserved_len))
			{
				fis.close();
				return -1;
			}
			byte[] res = new byte[reserved_len];
			fis.read(res, 0, reserved_len);
			xorKey = (byte) 0xFF;
			for (int i = 0; i < reserved_len; i++)
			{
				res[i] ^= xorKey;
				xorKey--;
			}

			// Read clip name (UTF-16LE)
			fis.read(bytes);
			int bmpBufLen = ByteBuffer.wrap(bytes)
					.order(ByteOrder.LITTLE_ENDIAN).getInt();
			bmpBufLen = ~bmpBufLen;
			if (!isValidLength(fis, bmpBufLen))
			{
				fis.close();
				return -1;
			}
			byte[] bmpBuffer = new byte[bmpBufLen];
			fis.read(bmpBuffer, 0, bmpBufLen);

			// The key restarts at 0xFF for each block. readBmpEntry turns these decoded bytes into
			// the name stored in the clip header.
			xorKey = (byte) 0xFF;
			for (int i = 0; i < bmpBufLen; i++)
			{
				bmpBuffer[i] ^= xorKey;
				xorKey--;
			}

			// The bitmap block must follow the name directly; extractEntries then continues from
			// where this read stops.
			int ret = readBmpEntry(fis, info, name, bmpBuffer);
			if (ret != 0)
			{
				fis.close();
				return ret;
			}

			// Read effect entries
			ret = extractEntries(fis, info, name);
			if (ret != 0)
			{
				fis.close();
				return ret;
			}

			fis.close();
			result = 0;
		}
		catch (Exception e)
		{
			StorageUtil.closeQuietly(fis);
		}

		return result;
	}

	/**
	 * Compares against the channel size minus its current position, which is the count of unread
	 * bytes; e.g. a 1000-byte file at position 60 allows lengths 0 to 940.
	 */
	private static boolean isValidLength(FileInputStream fis, int length)
			throws IOException
	{
		return length >= 0
				&& length <= fis.getChannel().size()
						- fis.getChannel().position();
	}

	/**
	 * Reads the bitmap length and data, and puts a BMP file header in front of them with type
	 * 0x4D42 and a pixel offset equal to the file plus info header sizes. It hands the result,
	 * with the decoded name, to writeEffectClip. Returns that call's code, or -1 on a bad length
	 * or a read error.
	 */
	private static int readBmpEntry(FileInputStream fis, EffectInfo info,
			String name, byte[] bmpBuffer)
	{
		BmpFileHeader fileHeader = new BmpFileHeader();
		byte[] bytes = new byte[4];
		int result = -1;

		try
		{
			fis.read(bytes);
			int bmpLength = ByteBuffer.wrap(bytes)
					.order(ByteOrder.LITTLE_ENDIAN).getInt();
			bmpLength = ~bmpLength;
			if (!isValidLength(fis, bmpLength))
			{
				return -1;
			}
			byte[] res = new byte[bmpLength];

			fileHeader.type = 0x4D42;
			fileHeader.size = BmpFileHeader.headerSize();
			fileHeader.offset = BmpFileHeader.headerSize()
					+ BmpInfoHeader.headerSize();

			// Read bitmap data
			fis.read(res, 0, bmpLength);

			// The offset set above means the block read from the file is expected to begin with
			// the info header, since only the file header is added here.
			byte[] imageBuffer = new byte[BmpFileHeader.headerSize()
					+ bmpLength];

			System.arraycopy(fileHeader.toBytes(), 0, imageBuffer, 0,
					BmpFileHeader.headerSize());
			System.arraycopy(res, 0, imageBuffer, BmpFileHeader.headerSize(),
					bmpLength);
			result = writeEffectClip(name,
					new String(bmpBuffer, 0, bmpBuffer.length, "UTF-16LE"),
					imageBuffer, BmpFileHeader.headerSize() + bmpLength, info);

			if (result != 0)
			{
				return result;
			}
			else
			{
				result = 0;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			result = -1;
		}

		return result;
	}

	/**
	 * Reads a leading block of at most 510 bytes, then a count and that many entries of at least
	 * 128 bytes each. Any bad length returns -1 at once, leaving the entries already written. A
	 * negative count writes nothing and returns 0.
	 */
	private static int extractEntries(FileInputStream fis, EffectInfo info,
			String name)
	{
		byte[] bytes = new byte[4];
		int result = 0;
		byte xorKey;

		try
		{
			// Read and decode the leading block
			fis.read(bytes);
			int scriptBufLen = ByteBuffer.wrap(bytes)
					.order(ByteOrder.LITTLE_ENDIAN).getInt();
			scriptBufLen = ~scriptBufLen;
			byte[] scriptBuffer = new byte[510];
			// Lengths above 510 are rejected before reading, so the fixed buffer cannot overflow.
			if (scriptBufLen > scriptBuffer.length
					|| !isValidLength(fis, scriptBufLen))
			{
				return -1;
			}

			fis.read(scriptBuffer, 0, scriptBufLen);
			xorKey = (byte) 0xFF;
			for (int i = 0; i < scriptBufLen; i++)
			{
				scriptBuffer[i] ^= xorKey;
				xorKey--;
			}

			fis.read(bytes);
			int entryCount = ByteBuffer.wrap(bytes)
					.order(ByteOrder.LITTLE_ENDIAN).getInt();
			entryCount = ~entryCount;

			// Get number of entries in the file
			for (int i = 0; i < entryCount; i++)
			{
				// Parse entry length
				fis.read(bytes);
				int entryLength = ByteBuffer.wrap(bytes)
						.order(ByteOrder.LITTLE_ENDIAN).getInt();
				entryLength = ~entryLength;
				// The 128-byte minimum keeps the masked prefix below inside the entry.
				if (entryLength < 128 || !isValidLength(fis, entryLength))
				{
					return -1;
				}
				byte[] entryData = new byte[entryLength];

				// Parse the entry contents
				fis.read(entryData, 0, entryLength);

				// Only the first 128 bytes are encoded
				xorKey = (byte) 0xFF;
				for (int j = 0; j < 128; j++)
				{
					entryData[j] ^= xorKey;
					xorKey--;
				}

				// The loop index becomes the file number for the subtypes that write one file per
				// index.
				if (writeEffectFile(name, i, entryData, entryLength, info) == -1)
				{
					return -1;
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			result = -1;
		}

		return result;
	}

	/**
	 * Picks the .eed folder from info.type and subtype and returns -5 for any other pair. Type 1
	 * gives Frame (1), Ani (2) and Shape (3) data; type 2 gives News (2), Balloon (3) and Action
	 * (4) data. Ani and Balloon get a subfolder per name and one file per index.
	 */
	private static int writeEffectFile(String name, int index, byte[] data,
			int size, EffectInfo info)
	{
		int result = -5;
		String folderPath = null;

		if (info.type == 1)
		{
			if (info.subtype == 1)
			{
				// workDir is joined with no separator, so it must end with one.
				folderPath = String.format("%s%s", StorageUtil.workDir,
						"EffectData/ImageEffect/FrameData");
			}
			else if (info.subtype == 2)
			{
				folderPath = String.format("%s%s", StorageUtil.workDir,
						"EffectData/ImageEffect/AniData");
				folderPath = folderPath + "/";
				folderPath = folderPath + name;

				File aniDir = new File(folderPath);
				// mkdir creates only the last level, so the parent data folder must already exist.
				// If it does not, the failure shows up when the file is opened below.
				aniDir.mkdir();
			}
			else if (info.subtype == 3)
			{
				folderPath = String.format("%s%s", StorageUtil.workDir,
						"EffectData/ImageEffect/ShapeData");
			}
			else
			{
				return result;
			}
		}
		else if (info.type == 2)
		{
			if (info.subtype == 2)
			{
				folderPath = String.format("%s%s", StorageUtil.workDir,
						"EffectData/TextEffect/NewsData");
			}
			else if (info.subtype == 3)
			{
				folderPath = String.format("%s%s", StorageUtil.workDir,
						"EffectData/TextEffect/BalloonData");
				folderPath = folderPath + "/";
				folderPath = folderPath + name;

				File balloonDir = new File(folderPath);
				balloonDir.mkdir();
			}
			else if (info.subtype == 4)
			{
				folderPath = String.format("%s%s", StorageUtil.workDir,
						"EffectData/TextEffect/ActionData");
			}
			else
			{
				return result;
			}
		}
		else
		{
			return result;
		}

		String filename;
		if ((info.type == 1) && (info.subtype == 2))
		{
			// For example, name "rain" with index 7 gives rain_007.eed here, while Balloon's %01d
			// gives rain_7.eed. The other subtypes ignore the index, so every entry maps to the
			// same file name.
			filename = String.format("%s/%s_%03d.eed", folderPath, name, index);
		}
		else if ((info.type == 2) && (info.subtype == 3))
		{
			filename = String.format("%s/%s_%01d.eed", folderPath, name, index);
		}
		else
		{
			filename = String.format("%s/%s.eed", folderPath, name);
		}

		result = -1;
		FileOutputStream eed = null;
		try
		{
			eed = new FileOutputStream(filename);
			// The first 128 bytes go through RenderUtil.xorBytes before writing.
			RenderUtil.xorBytes(data, 128);

			eed.write(data, 0, size);
			if (eed != null)
			{
				eed.close();
			}

			result = 0;
		}
		catch (Exception e)
		{
			// A partial file is deleted only if the stream was opened; a failed open leaves
			// nothing to remove.
			if (eed != null)
			{
				StorageUtil.closeQuietly(eed);
				new File(filename).delete();
			}
		}

		return result;
	}

	/**
	 * Writes the bitmap as <name>.eec in an EffectClips folder chosen from type and subtype, the
	 * same way writeEffectFile chooses its folder. Returns -6 if the file exists and -1 if the
	 * clip name is longer than the header's 32 chars. Sets info.name on success.
	 */
	private static int writeEffectClip(String name, String path, byte[] data,
			int size, EffectInfo info)
	{
		int result = -5;
		String folderPath = null;
		EffectClipHeader header = new EffectClipHeader();

		if (info.type == 1)
		{
			if (info.subtype == 1)
			{
				folderPath = String.format("%s%s", StorageUtil.workDir,
						"EffectClips/ImageEffect/FrameClips");
			}
			else if (info.subtype == 2)
			{
				folderPath = String.format("%s%s", StorageUtil.workDir,
						"EffectClips/ImageEffect/AniClips");
			}
			else if (info.subtype == 3)
			{
				folderPath = String.format("%s%s", StorageUtil.workDir,
						"EffectClips/ImageEffect/ShapeClips");
			}
			else
			{
				return result;
			}
		}
		else if (info.type == 2)
		{
			if (info.subtype == 2)
			{
				folderPath = String.format("%s%s", StorageUtil.workDir,
						"EffectClips/TextEffect/NewsClips");
			}
			else if (info.subtype == 3)
			{
				folderPath = String.format("%s%s", StorageUtil.workDir,
						"EffectClips/TextEffect/BalloonClips");
			}
			else if (info.subtype == 4)
			{
				folderPath = String.format("%s%s", StorageUtil.workDir,
						"EffectClips/TextEffect/ActionClips");
			}
			else
			{
				return result;
			}
		}
		else
		{
			return result;
		}

		String filename = String.format("%s/%s.eec", folderPath, name);
		if (new File(filename).exists())
		{
			return -6;
		}

		result = -1;
		if (path.length() > header.name.length)
		{
			return result;
		}
		FileOutputStream eec = null;
		try
		{
			eec = new FileOutputStream(filename);

			// Write signature
			header.signature[0] = 'E';
			// The fourth signature byte stays 0 from the constructor.
			header.signature[1] = 'E';
			header.signature[2] = 'C';

			// Write version
			header.version = 1;

			// Write header size
			header.headerSize = EffectClipHeader.getHeaderSize();

			// Write clip name
			header.nameLength = path.toCharArray().length * 2;
			System.arraycopy(path.toCharArray(), 0, header.name, 0,
					path.toCharArray().length);

			byte[] bmpHeader = header.toBytes();
			// Only the header lengths are passed to RenderUtil.xorBytes, first for the 96-byte
			// clip header, then for the BMP file and info headers at the front of data; size bytes
			// of data are then written.
			RenderUtil.xorBytes(bmpHeader, EffectClipHeader.getHeaderSize());
			eec.write(bmpHeader, 0, EffectClipHeader.getHeaderSize());

			RenderUtil.xorBytes(data, BmpFileHeader.headerSize()
					+ BmpInfoHeader.headerSize());
			eec.write(data, 0, size);
			if (eec != null)
			{
				eec.close();
			}

			// info.name is set only after the file is fully written and closed.
			info.name = name;
			result = 0;
		}
		catch (Exception e)
		{
			if (eec != null)
			{
				StorageUtil.closeQuietly(eec);
				new File(filename).delete();
			}
		}

		return result;
	}
}
