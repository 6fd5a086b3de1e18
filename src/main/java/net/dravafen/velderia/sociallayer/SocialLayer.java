/*
 * Requests a signed audio address by appending the old URL, as is, to a fixed endpoint, returning
 * the response stream or null on any exception.
 */
package net.dravafen.velderia.sociallayer;

import java.io.InputStream;

public class SocialLayer {

    private final static String NEW_AUDIO_API = "https://lambda-http.example/api/GetSignedURL?url=";

    public static InputStream getNewAudioUrl(String oldURL) {

        try {

            return HTTPHandler.getUpdatedWebResponse(NEW_AUDIO_API + oldURL);

        } catch (Exception e) {
            e.printStackTrace();

        }

        return null;
    }
}
