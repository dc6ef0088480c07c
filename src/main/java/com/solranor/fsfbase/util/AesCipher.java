/*
 * Encrypts and decrypts strings with AES in CBC mode, using the SHA-256 digest of the key text as
 * the key. encrypt draws a fresh random 16-byte IV on every call and puts it before the ciphertext
 * before Base64 encoding. decrypt splits that same layout back apart.
 */
package com.solranor.fsfbase.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC com a chave dada (SHA-256 do texto). O texto cifrado e o IV seguido dos dados, em
 * Base64.
 */
public class AesCipher {

    private final String key;

    public AesCipher(String key) {
        this.key = key;
    }

    private Cipher cipher(int mode, byte[] iv) throws Exception {
        // The key is hashed again on every call. The 32-byte digest gives an AES-256 key whatever
        // the key text's length.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(hash, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    public String encrypt(String text) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] data = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes("UTF-8"));
        byte[] out = new byte[iv.length + data.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(data, 0, out, iv.length, data.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String text) throws Exception {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        byte[] iv = new byte[16];
        // The first 16 decoded bytes are the IV and the rest, from offset 16, is the padded
        // ciphertext. Input that decodes to fewer than 16 bytes makes this copy throw.
        System.arraycopy(in, 0, iv, 0, 16);
        return new String(cipher(Cipher.DECRYPT_MODE, iv).doFinal(in, 16, in.length - 16), "UTF-8");
    }
}
