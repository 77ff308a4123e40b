/*
 * Encrypts and decrypts byte arrays, strings and whole files with AES in CBC mode with PKCS5
 * padding, using one key and IV read once at class initialization. Each method builds its own
 * Cipher from those shared values, and the hex and file methods wrap the same init-then-transform
 * steps.
 */
package com.galnovex.onecloud.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * AES加密解密工具类
 */
public final class CryptUtils {

    private static final String transform = "AES/CBC/PKCS5Padding";

    /**
     * Must stay declared above the static block, because static initializers run in textual order
     * and the block reads both crypt entries from it.
     */
    private final static Properties properties = PropertiesUtils.createProperties("onecloud-secret");

    private static final SecretKeySpec key;

    private static final IvParameterSpec iv;

    private static final int CACHE_SIZE = 1024;

    static {
        try {
            // Hex decodes to half as many bytes, so 32 hex characters give a 16-byte AES-128 key;
            // a wrong length only fails later in cipher.init. A missing property throws
            // NullPointerException here, which escapes the catch and fails class loading.
            key = new SecretKeySpec(Hex.decodeHex(properties.getProperty("onecloud.crypt.password").toCharArray()), "AES");
            // The IV must decode to exactly 16 bytes, the AES block size, or cipher.init throws.
            iv = new IvParameterSpec(Hex.decodeHex(properties.getProperty("onecloud.crypt.init").toCharArray()));
        } catch (DecoderException e) {
            throw new RuntimeException("Invalid crypt string format");
        }
    }

    /**
     * AES方式加密
     * 
     * @param content  加密内容字节数组
     * @return         加密后字节数组
     * @throws Exception
     */
    public static byte[] encrypt(final byte[] content) throws Exception {
        final Cipher cipher = Cipher.getInstance(transform);
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        // Output is a whole number of 16-byte blocks and always longer than the input: 5 bytes
        // give 16, 16 bytes give 32.
        return cipher.doFinal(content);
    }

    /**
     * AES方式解密
     * 
     * @param content  加密内容字节数组
     * @return         解密后字节数组
     * @throws Exception
     */
    public static byte[] decrypt(final byte[] content) throws Exception {
        final Cipher cipher = Cipher.getInstance(transform);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        // Throws if the input is not a multiple of 16 bytes or its padding does not check out.
        return cipher.doFinal(content);
    }

    /**
     * AES方式加密，字节数组转Hex字符串
     * 
     * @param content  加密内容字节数组
     * @return         加密后Hex字符串
     * @throws Exception
     */
    public static String encryptHex(final byte[] content) throws Exception {
        return Hex.encodeHexString(encrypt(content));
    }

    /**
     * AES方式加密，字符串转Hex字符串
     * 
     * @param content  加密内容字符串
     * @return         加密后Hex字符串
     * @throws Exception
     */
    public static String encryptHex(final String content) throws Exception {
        // getBytes() uses the platform default charset, so decoding must use the same one. A
        // 5-character ASCII string gives 16 cipher bytes, which is 32 hex characters.
        return Hex.encodeHexString(encrypt(content.getBytes()));
    }

    /**
     * AES方式加密，文件转文件
     * 
     * @param sourceFile  源文件
     * @return            加密后文件
     * @throws Exception
     */
    public static File encryptFile(final File sourceFile) throws Exception {
        if (!sourceFile.exists() || !sourceFile.isFile()) {
            throw new IllegalArgumentException("Source file does not exist");
        }
        final File destFile = new File(sourceFile.getAbsolutePath() + ".aes");
        // An existing file is left in place here and then truncated by the FileOutputStream below.
        destFile.createNewFile();
        final Cipher cipher = Cipher.getInstance(transform);
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        try (final InputStream in = new FileInputStream(sourceFile);
             final OutputStream out = new FileOutputStream(destFile);
             final CipherInputStream cin = new CipherInputStream(in, cipher);) {
            final byte[] cache = new byte[CACHE_SIZE];
            // read returns -1 only after the final block has been emitted, so every transformed
            // byte is written.
            for (int nRead = 0; (nRead = cin.read(cache)) != -1;) {
                out.write(cache, 0, nRead);
            }
            out.flush();    
        }
        // The streams are already closed in reverse order, so the returned file is complete.
        return destFile;
    }

    /**
     * AES方式解密，文件转文件
     * 
     * @param sourceFile  源文件
     * @return            解密后文件
     * @throws Exception
     */
    public static File decryptFile(final File sourceFile) throws Exception {
        if (!sourceFile.exists() || !sourceFile.isFile()) {
            throw new IllegalArgumentException("Source file does not exist");
        }
        // The suffix is appended, not swapped: report.aes decrypts to report.aes.txt.
        final File destFile = new File(sourceFile.getAbsolutePath() + ".txt");
        destFile.createNewFile();
        final Cipher cipher = Cipher.getInstance(transform);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        try (final InputStream in = new FileInputStream(sourceFile);
             final OutputStream out = new FileOutputStream(destFile);
             final CipherInputStream cin = new CipherInputStream(in, cipher);) {
            final byte[] cache = new byte[CACHE_SIZE];
            for (int nRead = 0; (nRead = cin.read(cache)) != -1;) {
                out.write(cache, 0, nRead);
            }
            out.flush();    
        }
        return destFile;
    }

    private CryptUtils() {
    }
}
