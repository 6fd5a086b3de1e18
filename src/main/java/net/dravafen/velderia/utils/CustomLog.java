package net.dravafen.velderia.utils;

import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * All methods share the static file. Every create or delete call repoints it.
 */
public class CustomLog {
	
	public static File file;
	
    /**
     * Writes a new Base64-encoded line to the custom log file.
     * 
     * @param str	- Custom Log to be written into text file.
     */
    public static void writeCustomLog(final String str){
    	
    	// Nothing is written until a file exists at the current path. Each call appends one Base64
    	// entry, and DEFAULT mode wraps long entries over several lines.
    	if(file != null && file.exists()){
    		FileOutputStream pFileOutputStream = null;
    		PrintWriter pPrintWriter = null;
    		
			try {
				pFileOutputStream = new FileOutputStream(file, true);
				pPrintWriter = new PrintWriter(pFileOutputStream);
								
				pPrintWriter.println(Base64.encodeToString(str.getBytes("UTF-8"), Base64.DEFAULT));
				pPrintWriter.flush();
				pPrintWriter.close();
				
				pFileOutputStream.close();
				
			} catch (IOException e) {				
				e.printStackTrace();
			}
    	}
    }    
    
    /**
     * Creates an empty text file to store Custom Logs.
     * 
     * @param directory	- Directory in which file need to be created.
     * @return	Boolean value containing true if the file exists afterwards or else false.
     */
    public static boolean createCustomLogFile(File directory){
    	
    	// The file name is always TrellLog.txt inside the given directory.
    	file = new File(directory + "/" +"TrellLog.txt");
    	if(!file.exists()){
    		try {
				file.createNewFile();
			} catch (IOException e) {				
				e.printStackTrace();
			}
    	}
    	
    	return file.exists();
    }
    
    /**
     * Deletes the existing custom log file.
     * 
     * @return boolean value containing true if the file still exists or else false.
     */
	public static boolean deleteCustomLogFile() {
		// This targets the external storage root, not the directory passed to createCustomLogFile.
		// Later writes use this path. Returning true means the delete failed.
		file = new File(Environment.getExternalStorageDirectory() + "/" + "TrellLog.txt");
		if (file.exists()) {
			try {
				file.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file.exists();
	}

	/**
	 * Deletes the exported log zip and the PapyrusDB backup.
	 */
	public static void deleteLogFiles() {
	    // Afterwards file points at the backup database path, so writeCustomLog does nothing until
	    // createCustomLogFile runs again, unless a delete failed.
	    file = new File(Environment.getExternalStorageDirectory() + "/TrellLog.zip");
		if (file.exists()) {
			try {
				file.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		file = new File(FileUtils.getSDCardPathWithoutChecksumOf("PapyrusDb_backup.db"));
		if (file.exists()) {
			try {
				file.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reverses only the Base64 step of writeCustomLog. The bytes are read with the platform
	 * default charset.
	 */
	public static String decrypt(String encString) {
        return new String(Base64.decode(encString, Base64.DEFAULT));
	}
	/**
	 * Recursive. A null list, for a non-directory or unreadable path, ends silently. A
	 * subdirectory's contents are logged before its own entry.
	 */
	public static void listFiles(String directoryName) {
        File directory = new File(directoryName);

        // get all the files from a directory
        File[] fList = directory.listFiles();
        if(fList == null)
            return;
        for (File file : fList) {
            if (file.isDirectory()) {
                listFiles(file.getAbsolutePath());
                Utils.Logd("DIR","Dir:" + file.getAbsoluteFile());
                writeCustomLog("Crash Log, Directory"+ "   ----> " + file.getAbsoluteFile());
            } else {
                Utils.Logd("FILE", "File:" + file.getAbsoluteFile());
                writeCustomLog("Crash Log, File"+ "  ----> " + file.getAbsoluteFile());
            }
        }
    }



}
