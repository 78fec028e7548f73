package com.cysaza.qditorproluno.font;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the family name from the "name" table of a TrueType file. A Windows name in the
 * language given to the constructor wins, then US English, then any other Windows or Unicode
 * name, then a Macintosh Roman one.
 */
public class FontNameReader {
	private final int languageId;

	/**
	 * @param languageId a Windows language id (LCID), e.g. 0x0409 for US English
	 */
	public FontNameReader(int languageId) {
		this.languageId = languageId;
	}

	/**
	 * Returns null when the file has no name table or no family name.
	 */
	public String readFontName(File file) throws IOException {
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			in.seek(4);
			int numTables = in.readUnsignedShort();
			long tableOffset = -1;
			for (int i = 0; i < numTables; i++) {
				in.seek(12 + i * 16);
				byte[] tag = new byte[4];
				in.readFully(tag);
				if (tag[0] == 'n' && tag[1] == 'a' && tag[2] == 'm' && tag[3] == 'e') {
					in.skipBytes(4);
					tableOffset = in.readInt() & 0xFFFFFFFFL;
					break;
				}
			}
			if (tableOffset < 0) {
				return null;
			}
			in.seek(tableOffset + 2);
			int count = in.readUnsignedShort();
			int stringOffset = in.readUnsignedShort();
			int bestRank = 0;
			String best = null;
			for (int i = 0; i < count; i++) {
				in.seek(tableOffset + 6 + i * 12);
				int platformId = in.readUnsignedShort();
				int encodingId = in.readUnsignedShort();
				int langId = in.readUnsignedShort();
				int nameId = in.readUnsignedShort();
				int length = in.readUnsignedShort();
				int offset = in.readUnsignedShort();
				if (nameId != 1 || length == 0) {
					continue;
				}
				int rank;
				if (platformId == 3 && langId == languageId) {
					rank = 5;
				} else if (platformId == 3 && langId == 0x0409) {
					rank = 4;
				} else if (platformId == 3 || platformId == 0) {
					rank = 3;
				} else if (platformId == 1 && encodingId == 0) {
					rank = 2;
				} else {
					continue;
				}
				if (rank <= bestRank) {
					continue;
				}
				byte[] data = new byte[length];
				in.seek(tableOffset + stringOffset + offset);
				in.readFully(data);
				// Windows and Unicode names are UTF-16BE; Macintosh Roman is close enough to
				// Latin-1 for family names.
				String text = new String(data, platformId == 1 ? "ISO-8859-1" : "UTF-16BE").trim();
				if (text.length() > 0) {
					best = text;
					bestRank = rank;
				}
			}
			return best;
		} finally {
			in.close();
		}
	}
}
