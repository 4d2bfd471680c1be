package com.torbetra.android.utils;

import com.torbetra.android.data.Constants;
import com.torbetra.android.models.SHA1;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * Request signing. signature = lowercase hex SHA-1 of the UTF-8 string time + randomNumber + KEY,
 * where time is in seconds and randomNumber has 6 digits. mobile is left unset.
 */
public class MD5 {
    private static final Random random = new Random();

    public static SHA1 encryptToSHA() {
        SHA1 sh1 = new SHA1();
        sh1.time = System.currentTimeMillis() / 1000;
        sh1.randomNumber = 100000 + random.nextInt(900000);
        sh1.signature = sha1Hex(sh1.time + "" + sh1.randomNumber + Constants.KEY);
        return sh1;
    }

    private static String sha1Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
