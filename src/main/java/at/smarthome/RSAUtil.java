/*
 * Wraps the JDK's RSA for the cloud sign-in. encryptData and decryptData build a key from the
 * Base64 constants and pass the data through run, which splits it into blocks the cipher can take.
 * getSign makes a SHA1withRSA signature from a caller-supplied PKCS#8 key. All three catch every
 * exception and return null, so callers must check for null rather than catch.
 */
package at.smarthome;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA of the cloud's sign-in: the request is encrypted with the server's public key, the answer
 * decrypted with the private key, block by block (RSA/ECB/PKCS1Padding, 1024 bits); getSign signs
 * the session-key request with a device's own key (SHA1withRSA, Base64). Each call gives null when
 * it fails. The pair below is a placeholder made for this build, which the stand-in server shares.
 */
public class RSAUtil {
    /**
     * An X.509 public key in Base64, split over several literals that join into one string before
     * decoding.
     */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDEVBICuEE74MCxIHdZmbj7/kKNn3d23jBYa/10vHF97Ihyc6PquCM9nvtjzmdg"
            + "oCNGMFPAy+PQc/fnoScwT/9vNluKjamLMjOZfjm5gNMKZmQSQJmzz3brwCO5W7spTgFuJkLYDa9+yCwudOGxNICVTW1wMkaej4ax"
            + "yieLTU9WawIDAQAB";
    private static final String PRIVATE_KEY = "MIICdyEJWIMNMblkddeQ2v7KJRKIHLULQkDtkoPdMgNFUsWPIJTIIlD7NDzmoTJwi9uBuVg+He7tf0poMTen/ZE2tK0hnKPnh+l2"
            + "Iz2e+9SNM0MzW2ThS8BB43Zx8+xzVgMK/159P2tFcQstY6b+QfcQ8gsnYPDAqzKEyyvEQ1vixjzCLG6bOgjXs40NHN510pI3iIBH"
            + "bXAyRl7BcyJAJ6cNA0LkPwIGUDKTrPNTt8W8HWYclZiXVL2I51w7VovxFuQIp/JwpyRGC0adDzsopaH6HFc12FJZVCg2bUKSlvVj"
            + "WhLqgWygRv5L2RhRgAFZ+jOngghIiJ0PatfIN5k1tCDXMg6tHHqS+pTN1MUQaDoNVRwhsMKIYmctOBwAcdodocozq11UARycO7MP"
            + "BEECQXU3rTzh/Eqda8bM+T8KKDf7ZaNUAe+REeddqomxOGBSdVd58e7avAJSeOa0vmdGdoIbMrq9sql3XRNnIqxOFr2VYdLLf5Sd"
            + "isOYik3CxBre+XxqPD+PCqqirHwfYhW/g4TE8BfpaKivd6SITBnmhijuLLkEV4dcZH7U+6bxViIDXpiQhXWPSDRvjNMI0dgHxJb7"
            + "ZMHz/B/QovBJNqXc8B5w31wRNTVEMOMo+RUyyxPNZ7Z+6QmOYnAi2Dd5ZCRchaJ5PTyf3R4NKZzFyXz4J+kPQDX+jzlfEVsAL6tf"
            + "NWWthWrU0u2XoXjePVs3xouSvtxv969oogBdefDnwlG9rxtrUpkPoOPruoBOUJTIykSLyvEHzs8lp5ezDesPnvQiQNjaFSo9waI/"
            + "RP+jfMgN7Jr2vZafvM/SU4RDa/NV39gefNJaMGNIG5n6HLV=";

    public static byte[] encryptData(byte[] data) {
        try {
            // 117 is the largest plaintext block for a 1024-bit key under PKCS#1 v1.5 padding: 128
            // bytes minus 11 of padding. For example, 300 bytes go in as blocks of 117, 117 and 66
            // and come out as 3 × 128 = 384 bytes.
            return run(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Utils.decode(PUBLIC_KEY))), data, 117);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] decryptData(byte[] data) {
        try {
            // Each ciphertext block is exactly 128 bytes, so input whose length is not a multiple
            // of 128 fails on its last block and yields null.
            return run(Cipher.DECRYPT_MODE, privateKey(PRIVATE_KEY), data, 128);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSign(String data, String privateKey) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(privateKey(privateKey));
            signature.update(data.getBytes("UTF-8"));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Expects PKCS#8 DER in Base64, the same form as PRIVATE_KEY.
     */
    private static java.security.PrivateKey privateKey(String base64) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64Utils.decode(base64)));
    }

    private static byte[] run(int mode, Key key, byte[] data, int block) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            // Each doFinal call finishes one slice and resets the cipher, so every block is padded
            // and processed on its own and the outputs are simply joined.
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toByteArray();
    }
}
