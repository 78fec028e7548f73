package com.cysaza.qditorproluno.audio;

import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces by font file path (the text clips keep paths from QditorData.getFontPath), each file
 * loaded once. A null or empty path, or a file that can't be loaded, gives Typeface.DEFAULT.
 */
public class TypefaceCache {
    private final HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

    public synchronized Typeface getTypeface(String fontPath) {
        if (fontPath == null || fontPath.length() == 0)
            return Typeface.DEFAULT;
        Typeface typeface = typefaces.get(fontPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromFile(fontPath);
            } catch (Exception e) {
                typeface = Typeface.DEFAULT;
            }
            typefaces.put(fontPath, typeface);
        }
        return typeface;
    }
}
