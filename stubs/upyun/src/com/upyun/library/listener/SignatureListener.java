/*
 * Stands in for the UpYun upload SDK, which no registry serves: the signing callback of a form
 * upload.
 */
package com.upyun.library.listener;

public interface SignatureListener {
    /**
     * Signs the raw text of a form upload (the Base64 policy followed by "&").
     */
    String getSignature(String raw);
}
