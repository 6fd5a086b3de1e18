package net.dravafen.velderia.baselibrary;

import android.graphics.Bitmap;

/**
 * Settings shared by the bookshelf and the book screens.
 */
public class BookShelfTheme {

    /**
     * Header image of the open book's home screen, kept for the screens opened from it.
     */
    public static Bitmap CURRENT_HEADER_FOREGROUND_IMAGE;

    public static String DEFAULT_BOOKSHELF_ID;

    /**
     * Whether downloaded audio is encrypted and the PDF viewer decrypts its file first.
     */
    public static boolean ENABLE_ENCRYPTION = true;
}
