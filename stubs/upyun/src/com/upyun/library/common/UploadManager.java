/*
 * Stands in for the UpYun upload SDK, which no registry serves: a form upload stores the file
 * under its save-key in a local folder (system property upyun.dir, default
 * ${java.io.tmpdir}/upyun) instead of sending it to the UpYun service.
 */
package com.upyun.library.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.upyun.library.listener.SignatureListener;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class UploadManager {
    private static final UploadManager INSTANCE = new UploadManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    /**
     * On a background thread: builds the policy (the params as JSON, then Base64, with an
     * expiration added when missing), has it signed, copies the file to the folder under the
     * params' "save-key" reporting progress, and answers on the main thread with JSON holding the
     * stored file's url ("file://" + absolute path), or with a failure message.
     */
    public void formUpload(final File file, final Map<String, Object> params, final SignatureListener signatureListener,
                           final UpCompleteListener completeListener, final UpProgressListener progressListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    complete(completeListener, true, upload(file, params, signatureListener, progressListener));
                } catch (IOException | JSONException e) {
                    complete(completeListener, false, e.getMessage());
                }
            }
        }, "upyun-form-upload").start();
    }

    private String upload(File file, Map<String, Object> params, SignatureListener signatureListener,
                          final UpProgressListener progressListener) throws IOException, JSONException {
        if (file == null || !file.isFile() || !file.canRead()) {
            throw new IOException("file not readable: " + file);
        }
        Object saveKey = params.get("save-key");
        if (saveKey == null || saveKey.toString().isEmpty()) {
            throw new IOException("save-key missing");
        }
        JSONObject policyJson = new JSONObject(params);
        if (!policyJson.has("expiration")) {
            policyJson.put("expiration", System.currentTimeMillis() / 1000 + 1800);
        }
        String policy = Base64.encodeToString(policyJson.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        String signature = signatureListener.getSignature(policy + "&");
        if (signature == null || signature.isEmpty()) {
            throw new IOException("signature missing");
        }

        File root = new File(System.getProperty("upyun.dir", System.getProperty("java.io.tmpdir") + File.separator + "upyun"));
        File target = new File(root, saveKey.toString().replaceFirst("^/+", ""));
        File parent = target.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        final long length = file.length();
        long written = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                written += n;
                if (progressListener != null) {
                    final long done = written;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressListener.onRequestProgress(done, length);
                        }
                    });
                }
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("code", 200);
        reply.put("message", "ok");
        reply.put("url", "file://" + target.getAbsolutePath());
        reply.put("time", System.currentTimeMillis() / 1000);
        return reply.toString();
    }

    private void complete(final UpCompleteListener completeListener, final boolean isSuccess, final String result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                completeListener.onComplete(isSuccess, result);
            }
        });
    }
}
