/*
 * Round-trip tests for CryptUtils: bytes, hex strings and files that are encrypted and then
 * decrypted must give back the input. A truncated encrypted file must fail with IOException, and a
 * missing source file is refused. Encrypting a file appends .aes to its path, and decrypting
 * appends .txt to the encrypted path.
 */
package com.galnovex.onecloud.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.commons.codec.binary.Hex;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CryptUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void bytesAndHexRoundTrip() throws Exception {
        byte[] plain = "onecloud 密文".getBytes(StandardCharsets.UTF_8);
        byte[] encrypted = CryptUtils.encrypt(plain);
        // ISO-8859-1 maps every byte to one char, so any ciphertext becomes a string, and the
        // plain ASCII word must not appear in it.
        assertFalse(new String(encrypted, StandardCharsets.ISO_8859_1).contains("onecloud"));
        assertArrayEquals(plain, CryptUtils.decrypt(encrypted));
        // encryptHex returns hex text, so it is decoded back to bytes before decrypt.
        assertArrayEquals("abc".getBytes(), CryptUtils.decrypt(Hex.decodeHex(CryptUtils.encryptHex("abc"))));
    }

    @Test
    public void fileRoundTrip() throws Exception {
        File source = folder.newFile("data");
        byte[] content = new byte[3000];
        for (int i = 0; i < content.length; i++) {
            // The byte cast wraps, so the content cycles through all 256 values across the 3000
            // bytes.
            content[i] = (byte) i;
        }
        Files.write(source.toPath(), content);
        File encrypted = CryptUtils.encryptFile(source);
        assertEquals(source.getPath() + ".aes", encrypted.getPath());
        File decrypted = CryptUtils.decryptFile(encrypted);
        assertEquals(encrypted.getPath() + ".txt", decrypted.getPath());
        assertArrayEquals(content, Files.readAllBytes(decrypted.toPath()));
        // Keeps only the first 3000 bytes of the encrypted file; Arrays.copyOf would pad with
        // zeros if the file were shorter. Decrypting the cut file must then end in IOException.
        Files.write(encrypted.toPath(), Arrays.copyOf(Files.readAllBytes(encrypted.toPath()), 3000));
        try {
            CryptUtils.decryptFile(encrypted);
            fail("a truncated file must not decrypt");
        } catch (IOException expected) {
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void missingFileIsRefused() throws Exception {
        CryptUtils.encryptFile(new File(folder.getRoot(), "missing"));
    }
}
