package com.addin.aws;

import android.content.Context;

import com.syvefen.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Holds the backend's address, read from the backend_url setting by Init, for the lambda and
 * analytics holders.
 */
public class AwsHolder {

    private static AwsHolder mInstance = new AwsHolder();

    private String mBackendUrl;

    public static AwsHolder GetInstance() {
        return mInstance;
    }

    public void Init(Context context) {
        mBackendUrl = context.getString(R.string.backend_url);
    }

    /**
     * POSTs the body to the backend path and returns the answer's body. Throws when the call fails
     * or the backend answers with an error status.
     */
    static String Post(String path, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(mInstance.mBackendUrl + path).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            if (conn.getResponseCode() >= 400) {
                throw new IOException("backend answered " + conn.getResponseCode());
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            return answer.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
