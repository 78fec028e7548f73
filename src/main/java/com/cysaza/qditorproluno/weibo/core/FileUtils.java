/*
 * Computes MD5 digests as 32-character lowercase hex. It works either over a whole file, read in
 * 64 KiB chunks, or over the first len bytes of a buffer.
 */
package com.cysaza.qditorproluno.weibo.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lowercase hex.
 */
public class FileUtils {

    public static String md5String(File file) throws IOException {
        MessageDigest md5 = newMd5();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) != -1)
                md5.update(buf, 0, n);
        } finally {
            // Closing in finally releases the file even when a read throws; the IOException still
            // reaches the caller.
            in.close();
        }
        return toHex(md5.digest());
    }

    public static String md5OfBytes(byte[] buf, int len) {
        MessageDigest md5 = newMd5();
        md5.update(buf, 0, len);
        return toHex(md5.digest());
    }

    private static MessageDigest newMd5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked because MD5 is an algorithm every Java platform must provide, so
            // callers need not handle it.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        // & 0xff maps a negative byte into 0 to 255, so -1 prints as "ff" and not as a
        // sign-extended value.
        for (byte b : digest)
            sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
