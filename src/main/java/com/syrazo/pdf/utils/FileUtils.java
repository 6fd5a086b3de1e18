package com.syrazo.pdf.utils;

import java.io.File;

public class FileUtils {

    /**
     * Size in bytes; 0 for a missing file.
     */
    public static long getFileSize(File file) {
        return file.length();
    }
}
