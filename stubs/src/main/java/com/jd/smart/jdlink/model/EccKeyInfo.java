// Stand-in for the joylink native library's ECC key pair (vendor SDK, not served), which the native
// uEccMakeKey fills in.
package com.jd.smart.jdlink.model;

public class EccKeyInfo {
    public byte[] prikey;
    public byte[] pubkey;

    public byte[] getPrikey() {
        return prikey;
    }

    public byte[] getPubkey() {
        return pubkey;
    }
}
