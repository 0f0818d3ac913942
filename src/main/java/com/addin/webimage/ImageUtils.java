package com.addin.webimage;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ImageUtils {

    /**
     * Saves the image at url in the app's cache folder, under the url encoded as a file name
     * (URLEncoder, UTF-8). Throws when the fetch fails.
     */
    public static void downloadImage(Context context, String url) throws Exception {
        File file = new File(context.getCacheDir(), URLEncoder.encode(url, "UTF-8"));
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
