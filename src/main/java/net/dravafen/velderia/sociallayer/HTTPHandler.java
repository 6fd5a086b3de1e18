package net.dravafen.velderia.sociallayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HTTPHandler {

    /**
     * GETs the url without the HTTP cache and returns the response body. An error status throws.
     */
    public static InputStream getUpdatedWebResponse(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setUseCaches(false);
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        return connection.getInputStream();
    }
}
