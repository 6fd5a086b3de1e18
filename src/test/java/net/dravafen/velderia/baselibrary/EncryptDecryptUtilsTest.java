/*
 * Checks that a file encrypted in place by one EncryptDecryptUtils instance can be decrypted by a
 * new instance. Both instances call readToSharedPreferences, so the key must carry over through
 * preferences rather than instance state.
 */
package net.dravafen.velderia.baselibrary;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncryptDecryptUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aLaterStartDecryptsWithTheKeyKeptInPreferences() throws Exception {
        EncryptDecryptUtils utils = new EncryptDecryptUtils(context);
        utils.readToSharedPreferences(context);
        // 100,000 bytes from a Random seeded with 1 give repeatable binary content.
        byte[] plain = new byte[100_000];
        new Random(1).nextBytes(plain);
        File song = new File(context.getFilesDir(), "song.mp3");
        Files.write(song.toPath(), plain);
        // The file is encrypted in place. Its decrypted copy goes to the cache directory, leaving
        // the encrypted source unchanged.
        utils.encryptMp3File(song);

        // The fresh instance has only what readToSharedPreferences loads, as on a later start.
        EncryptDecryptUtils later = new EncryptDecryptUtils(context);
        later.readToSharedPreferences(context);
        File out = new File(context.getCacheDir(), "song.mp3");
        later.concealDecryptFile(song, out);
        assertArrayEquals(plain, Files.readAllBytes(out.toPath()));
    }
}
