package com.jd.smartcloudmobilesdk.confignet.ble.base;

import java.io.Serializable;

/**
 * A tag-length-value record. The length is stored separately from the value, so it need not match
 * the array size.
 */
public class BleTLV implements Serializable {

    public final int mLength;
    public final int mTag;
    public final byte[] mValue;

    public BleTLV(int i, byte[] bArr) {
        // A null value gets length 0.
        this(i, bArr == null ? 0 : bArr.length, bArr);
    }

    public BleTLV(int i, int i2, byte[] bArr) {
        this.mTag = i;
        this.mLength = i2;
        this.mValue = bArr;
    }

    private String bytesToHexStr(byte[] bArr) {
        if (bArr == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bArr.length; i++) {
            // Hex dump with one space between bytes, for example "0A 1B"; trim removes the
            // trailing space.
            sb.append("0123456789ABCDEF".charAt((bArr[i] & 0xFF) >> 4));
            sb.append("0123456789ABCDEF".charAt(bArr[i] & 15));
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
