/*
 * Fetches a URL with a blocking GET and returns the body as text, turning every failure into an
 * empty string. It does network work on the calling thread, so callers must run it off the main
 * thread, where Android throws NetworkOnMainThreadException.
 */
package com.melnero.qiblafinder.parser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonDownloader {

    /**
     * Returns the body of a GET on url, or "" when the request fails.
     */
    public static String getJSONFromUrl(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status other than 200, including other 2xx codes, gives "" just like a
                // thrown error.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "";
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, read);
                }
                in.close();
                // Decoded as UTF-8 whatever charset the response declares.
                return body.toString("UTF-8");
            } finally {
                // Runs on the early return for a non-200 status too.
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
