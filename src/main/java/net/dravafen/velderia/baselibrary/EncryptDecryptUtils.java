package net.dravafen.velderia.baselibrary;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.dravafen.velderia.utils.Utils;

/**
 * Encrypts book content in place with AES and decrypts it for the viewers. An encrypted file is
 * MAGIC, a random IV and the AES/CBC cipher text, so a file that already starts with MAGIC is
 * never encrypted again, and a file without it is read as it is.
 */
public class EncryptDecryptUtils
{
    private static final String KEY_PREFERENCE = "contentEncryptionKey";
    private static final byte[] MAGIC = "VLDENC01".getBytes(StandardCharsets.US_ASCII);
    private static final int IV_LENGTH = 16;
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * The install's key, set by readToSharedPreferences. Static, so returnWebResponse can decrypt
     * without a context.
     */
    private static SecretKeySpec secretKey;

    private Context mContext;

    public EncryptDecryptUtils(Context context)
    {
        mContext = context;
    }

    /**
     * Reads the install's key from shared preferences. The first call makes a random 128-bit key
     * and saves it there.
     */
    public void readToSharedPreferences(Context context)
    {
        String storedKey = Utils.getDetails(context, KEY_PREFERENCE, null);
        if (storedKey == null)
        {
            byte[] key = new byte[16];
            new SecureRandom().nextBytes(key);
            storedKey = Base64.encodeToString(key, Base64.NO_WRAP);
            Utils.saveDetails(context, KEY_PREFERENCE, storedKey);
        }
        secretKey = new SecretKeySpec(Base64.decode(storedKey, Base64.NO_WRAP), "AES");
    }

    /**
     * Encrypts every PDF under titleDir, in place.
     */
    public void encryptPdfFiles(File titleDir, boolean isRecursiveCall)
    {
        syncFilesToOldFolder(titleDir, ".pdf", isRecursiveCall);
    }

    /**
     * Encrypts, in place, every file under dir whose lower-case name ends with nameEnding ("" takes
     * every file, e.g. all the pages, styles and images of an unzipped ePub). isRecursiveCall is
     * true for the walk's own calls into sub folders.
     */
    public void syncFilesToOldFolder(File dir, String nameEnding, boolean isRecursiveCall)
    {
        File[] files = dir.listFiles();
        if (files == null)
        {
            return;
        }
        for (File file : files)
        {
            if (file.isDirectory())
            {
                syncFilesToOldFolder(file, nameEnding, true);
            }
            else if (file.getName().toLowerCase().endsWith(nameEnding))
            {
                encryptInPlace(file);
            }
        }
    }

    /**
     * Encrypts a downloaded audio file in place.
     */
    public void encryptMp3File(File file)
    {
        encryptInPlace(file);
    }

    /**
     * Encrypts through a temporary file beside file, which then replaces it. Errors are logged and
     * leave the file as it was.
     */
    private void encryptInPlace(File file)
    {
        File tempFile = new File(file.getPath() + ".tmp");
        try
        {
            if (readHeader(file) != null)
            {
                return;
            }
            if (secretKey == null)
            {
                readToSharedPreferences(mContext);
            }
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));

            try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(tempFile))
            {
                out.write(MAGIC);
                out.write(iv);
                OutputStream cipherOut = new CipherOutputStream(out, cipher);
                copy(in, cipherOut);
                // Closing writes the last padded block.
                cipherOut.close();
            }
            if (!tempFile.renameTo(file))
            {
                throw new IOException("Could not replace " + file);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            tempFile.delete();
        }
    }

    /**
     * Writes the plain content of in to out.
     */
    public void concealDecryptFile(File in, File out)
    {
        if (secretKey == null)
        {
            readToSharedPreferences(mContext);
        }
        try (InputStream input = openDecrypted(in); OutputStream output = new FileOutputStream(out))
        {
            copy(input, output);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Answers the decrypted file at path, relative to the files folder that holds the books
     * folder, with the MIME type of its extension. Returns null when there is no such file or it
     * cannot be read, so the request loads as usual.
     */
    public static WebResourceResponse returnWebResponse(String path)
    {
        try
        {
            File file = new File(new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY).getParentFile(), Uri.decode(path));
            if (!file.isFile())
            {
                return null;
            }
            String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
            return new WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension),
                    "UTF-8", openDecrypted(file));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The first MAGIC.length + IV_LENGTH bytes of file, or null when it is not encrypted.
     */
    private static byte[] readHeader(File file) throws IOException
    {
        byte[] head = new byte[MAGIC.length + IV_LENGTH];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file)))
        {
            in.readFully(head);
        }
        catch (EOFException e)
        {
            return null;
        }
        return Arrays.equals(Arrays.copyOf(head, MAGIC.length), MAGIC) ? head : null;
    }

    private static InputStream openDecrypted(File file) throws IOException, GeneralSecurityException
    {
        byte[] head = readHeader(file);
        if (head == null)
        {
            return new FileInputStream(file);
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(head, MAGIC.length, IV_LENGTH));
        InputStream in = new FileInputStream(file);
        in.skip(head.length);
        return new CipherInputStream(in, cipher);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[64 * 1024];
        int count;
        while ((count = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, count);
        }
    }
}
