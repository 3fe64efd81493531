/*
 * Holds one tag-length-value record as immutable fields, and toString renders the value as spaced
 * hex for logging.
 */
package com.jd.smartcloudmobilesdk.confignet.ble.base;

import java.io.Serializable;

public class BleTLV implements Serializable {

    public final int mLength;
    public final int mTag;
    public final byte[] mValue;

    public BleTLV(int tag, byte[] value) {
        // Derives the length from the value array, using 0 when it is null.
        this(tag, value == null ? 0 : value.length, value);
    }

    /**
     * Stores the length as given, so it may differ from value.length. The value array is kept as
     * passed, not copied.
     */
    public BleTLV(int tag, int length, byte[] value) {
        this.mTag = tag;
        this.mLength = length;
        this.mValue = value;
    }

    /**
     * Renders bytes as uppercase hex pairs separated by spaces with the trailing space trimmed, so
     * {0x01, 0xAB} becomes "01 AB"; null gives "".
     */
    private String bytesToHexStr(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            sb.append("0123456789ABCDEF".charAt((bytes[i] & 0xFF) >> 4));
            sb.append("0123456789ABCDEF".charAt(bytes[i] & 15));
            sb.append(' ');
        }
        return sb.toString().trim();
    }

    public int getLength() {
        return this.mLength;
    }

    public int getTag() {
        return this.mTag;
    }

    public byte[] getValue() {
        return this.mValue;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BleTLV{mTag = ");
        sb.append(this.mTag);
        sb.append(", mLength = ");
        sb.append(this.mLength);
        sb.append(", mValue = ");
        sb.append(bytesToHexStr(this.mValue));
        sb.append('}');
        return sb.toString();
    }
}
