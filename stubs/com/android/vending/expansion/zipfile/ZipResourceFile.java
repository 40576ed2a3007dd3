/*
 * Stand-in for Google's APK-expansion zip library (ZipResourceFile), which is not on Maven
 * Central: reads a zip's central directory and hands out file descriptors for its stored
 * (uncompressed) entries, so a media player can play them in place.
 */
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ZipResourceFile {

    private static final int END_OF_DIRECTORY_SIGNATURE = 0x06054b50;
    private static final int END_OF_DIRECTORY_SIZE = 22;
    private static final int DIRECTORY_ENTRY_SIZE = 46;
    private static final int LOCAL_HEADER_SIZE = 30;

    private final File file;
    /** Stored entries by name: the offset of their data in the file, and its length. */
    private final Map<String, long[]> entries = new HashMap<>();

    ZipResourceFile(File file) throws IOException {
        this.file = file;
        try (RandomAccessFile zip = new RandomAccessFile(file, "r")) {
            // The end-of-directory record closes the file, followed by at most 64 KiB of comment.
            int tailLength = (int) Math.min(zip.length(), END_OF_DIRECTORY_SIZE + 0xffff);
            ByteBuffer tail = read(zip, zip.length() - tailLength, tailLength);
            int end = tailLength - END_OF_DIRECTORY_SIZE;
            while (end >= 0 && tail.getInt(end) != END_OF_DIRECTORY_SIGNATURE) {
                end--;
            }
            if (end < 0) {
                throw new IOException("Not a zip file: " + file);
            }
            int count = tail.getShort(end + 10) & 0xffff;
            ByteBuffer directory = read(zip, tail.getInt(end + 16) & 0xffffffffL, tail.getInt(end + 12));

            int position = 0;
            for (int i = 0; i < count; i++) {
                int method = directory.getShort(position + 10) & 0xffff;
                long length = directory.getInt(position + 24) & 0xffffffffL;
                int nameLength = directory.getShort(position + 28) & 0xffff;
                int otherLength = (directory.getShort(position + 30) & 0xffff) + (directory.getShort(position + 32) & 0xffff);
                long localHeader = directory.getInt(position + 42) & 0xffffffffL;
                String name = new String(directory.array(), position + DIRECTORY_ENTRY_SIZE, nameLength, StandardCharsets.UTF_8);
                // Method 0 is "stored": the data lies in the file as it is.
                if (method == 0) {
                    ByteBuffer header = read(zip, localHeader, LOCAL_HEADER_SIZE);
                    long data = localHeader + LOCAL_HEADER_SIZE + (header.getShort(26) & 0xffff) + (header.getShort(28) & 0xffff);
                    entries.put(name, new long[]{data, length});
                }
                position += DIRECTORY_ENTRY_SIZE + nameLength + otherLength;
            }
        }
    }

    /**
     * A descriptor of the stored entry's data, or null when there is no such stored entry.
     */
    public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
        long[] entry = entries.get(assetPath);
        if (entry == null) {
            return null;
        }
        try {
            return new AssetFileDescriptor(
                    ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), entry[0], entry[1]);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Nothing stays open between reads: each descriptor is opened for its read and closed by its
     * reader.
     */
    public void close() {
    }

    private static ByteBuffer read(RandomAccessFile zip, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        zip.seek(offset);
        zip.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
