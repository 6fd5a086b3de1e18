/*
 * Builds paths under the current book's folder from PapyrusConst's base directory, book id and
 * checksum. It also handles file work around those paths: creating storage folders, checking files
 * and assets, copying assets and files, and writing text. Paths are split on their last "/" or
 * ".", so inputs must contain the character being split on. getImageForDeviceDisplay combines
 * these pieces by testing density-suffixed image names under the current book path.
 */
package net.dravafen.velderia.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.dravafen.velderia.baselibrary.PapyrusConst;

public class FileUtils
{
    public static String getSDCardPathOf(String fileName)
    {
        // For example, with book id 12 and checksum abc, "page.html" becomes the base directory
        // followed by /12/abc/page.html.
        return PapyrusConst.PAPYRUS_BASE_DIRECTORY + File.separator +  PapyrusConst.CURRENT_BOOK_ID + File.separator + PapyrusConst.CURRENT_BOOK_CHECKSUM + File.separator + fileName;
    }

    public static String getSDCardPathWithoutChecksumOf(String fileName)
    {
        if(fileName.equalsIgnoreCase("")){
            // An empty name returns the book folder path ending in the separator.
            return PapyrusConst.PAPYRUS_BASE_DIRECTORY+ File.separator + PapyrusConst.CURRENT_BOOK_ID + File.separator;
        }
        return PapyrusConst.PAPYRUS_BASE_DIRECTORY+ File.separator + PapyrusConst.CURRENT_BOOK_ID + File.separator + fileName;
    }

    public static String getDirectoryName(String filePath)
    {
        // Both helpers split at the last "/": "a/b/c.mp3" gives directory "a/b" and name "c.mp3".
        // With no "/", lastIndexOf is -1, so getDirectoryName throws
        // StringIndexOutOfBoundsException and getFileName returns the whole string.
        int lastIndexPosition = filePath.lastIndexOf("/");
        return filePath.substring(0, lastIndexPosition);
    }

    public static String getFileName(String filePath)
    {
        int lastIndexPosition = filePath.lastIndexOf("/");
        return filePath.substring(lastIndexPosition + 1);
    }

    public static final String createDirectory(Context mContext, String folderPath, String chaptername)
    {
        String type = "external";
        // A saved choice wins. Only when none is saved does the default follow whether external
        // storage is mounted, and saving it below pins later calls to the same location.
        String storageLocation = Utils.getDetails(mContext, "bookStorageLocation", isSdPresent() ? "external" : "internal");

        Utils.Logd("storage location", "storage :"+storageLocation);

        Utils.Logd("storage", "storage external:"+mContext.getExternalFilesDir(folderPath));
        Utils.Logd("storage", "storage internal:"+mContext.getFilesDir());
        // A non-empty chapter name gets a leading dot, so "ch1" becomes ".ch1"; an empty one
        // leaves the base folder itself.
        if(!chaptername.equalsIgnoreCase("")){
            chaptername = "." + chaptername;
        }

        File baseDirectory;
        if (storageLocation.equals(type))
        {
            // folderPath is used only on external storage; the internal branch places the chapter
            // directly under getFilesDir.
            baseDirectory = new File(mContext.getExternalFilesDir(folderPath), chaptername);
        }
        else
            baseDirectory = new File(mContext.getFilesDir(), chaptername);

        Utils.Logd("storage", "storage basedirectory:"+baseDirectory);
        Utils.saveDetails(mContext, "bookStorageLocation", storageLocation);
        if (!baseDirectory.exists())
        {
            baseDirectory.mkdirs();
        }
        return baseDirectory.getAbsolutePath();
    }

    public static boolean isSdPresent()
    {
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    public static String getContentPath(Context mcontext , String path)
    {
        File destination = new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY + File.separator , PapyrusConst.CURRENT_BOOK_ID + File.separator + PapyrusConst.CURRENT_BOOK_CHECKSUM + File.separator + path);
        CustomLog.writeCustomLog("getContentPath, file://"+destination.getAbsolutePath());
        // The path logged above uses CURRENT_BOOK_CHECKSUM, while the returned URL is rebuilt with
        // CURRENT_OPEN_BOOK_CHECKSUM.
        destination = new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY + File.separator , PapyrusConst.CURRENT_BOOK_ID + File.separator + PapyrusConst.CURRENT_OPEN_BOOK_CHECKSUM  + File.separator + path);
        return "file://" + destination.getAbsolutePath();
    }

    public static boolean fileExistsInAsset(final Context mContext, final String folderName, final String fileName)
    {
        try
        {
            final AssetManager assetManager = mContext.getResources().getAssets();
            // Only the folder's direct entries are compared, by exact name; an IOException from
            // list gives false.
            final String[] files = assetManager.list(folderName);

            final List<String> fileList = Arrays.asList(files);

            return fileList.contains(fileName);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean fileExists(final String filePath)
    {
        return new File(filePath).exists();
    }

    public static final String getFFHtmlFilePath(final Context mContext, final HashMap<String, String> mapPageDetails)
    {
        String htmlFilePath = "";

        if (mapPageDetails != null)
        {
            // A map without "type" takes its path from "url"; type "FCItem", in any case, takes it
            // from "Url". Any other type, or a null map, leaves the empty string.
            String contentType = mapPageDetails.get("type");
            if(contentType == null) {
                htmlFilePath = getContentPath(mContext, mapPageDetails
                        .get("url"));
            } else if (contentType
                    .equalsIgnoreCase("FCItem"))
            {
                    htmlFilePath = getContentPath(mContext, mapPageDetails
                        .get("Url"));
            }
        }
        CustomLog.writeCustomLog("HTML Path --> " + htmlFilePath);
        return htmlFilePath;
    }

    public static void copy(File src, File dst) throws IOException {
        // Both streams close on exit even when a read or write throws; the destination is
        // overwritten, not appended to.
        try (FileInputStream is = new FileInputStream(src); FileOutputStream os = new FileOutputStream(dst)) {
            byte[] buffer = new byte[4096];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        }
    }

    public static boolean copyAssetFolder(AssetManager assetManager, String fromAssetPath, String toPath)  {

        try {
            String[] files = assetManager.list(fromAssetPath);

            new File(toPath).mkdirs();
            // res &= keeps copying after a failure, but any single failed file or sub folder makes
            // the result false. A failure listing this folder returns false at once.
            boolean res = true;
            // Entries with a dot are treated as files, others as sub folders
            for (String file : files)
                if (file.contains("."))
                    res &= copyAsset(assetManager, fromAssetPath + "/" + file, toPath + "/" + file);
                else
                    res &= copyAssetFolder(assetManager, fromAssetPath + "/" + file, toPath + "/" + file);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean copyAsset(AssetManager assetManager, String fromAssetPath, String toPath) {
        try (InputStream in = assetManager.open(fromAssetPath)) {
            // Parent folders are created first so nested asset paths can be written.
            new File(toPath).getParentFile().mkdirs();
            new File(toPath).createNewFile();
            try (OutputStream out = new FileOutputStream(toPath)) {
                copyFile(in, out);
                out.flush();
            }
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1 KB chunks until read returns -1; neither stream is closed here, as the
        // callers own them.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    public static void writeTextToFile(String text, File destinationFile) throws IOException {
        // FileOutputStream without append truncates the file, so the text replaces any old content
        // and ends with a line separator.
        destinationFile.createNewFile();
        try (BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destinationFile), "UTF-8"))) {
            bufferedWriter.append(text);
            bufferedWriter.newLine();
        }
    }

    public static String getImageForDeviceDisplay(String displayType, String path)
    {
    	// Split at the last dot: "img/cover.png" gives "img/cover" and ".png". A path with no dot
    	// makes lastIndexOf -1, and substring throws.
    	String[] pathParts = {path.substring(0,path.lastIndexOf('.')), path.substring(path.lastIndexOf('.'))};
    	String newPath = pathParts[0] + "@" + displayType + pathParts[1]; 
    	// Existence is checked under the current book folder, but the relative name is what gets
    	// returned.
    	if(FileUtils.fileExists(getSDCardPathOf(newPath)))
    	{
    		return newPath;
    	}
    	else
    	{
    		// Fall back through other densities, ending with hdpi
    		switch (displayType) 
    		{
			// Cases without break fall through. "mdpi" tries @ldpi, then @xhdpi, then @xxhdpi;
			// "xxhdpi" tries @xhdpi, then @xxhdpi; "xxxhdpi" tries @xxhdpi. Every other name, such
			// as "hdpi" or "xhdpi", goes straight to the @hdpi check.
			case "mdpi":
				{
					newPath = pathParts[0] + "@ldpi" + pathParts[1]; 
	    	    	if(FileUtils.fileExists(FileUtils.getSDCardPathOf(newPath)))
	    	    	{
	    	    		return newPath;
	    	    	}
				}
			case "xxhdpi":
				{
					newPath = pathParts[0] + "@xhdpi" + pathParts[1]; 
	    	    	if(FileUtils.fileExists(FileUtils.getSDCardPathOf(newPath)))
	    	    	{
	    	    		return newPath;
	    	    	}
				}
			case "xxxhdpi":
				{
					newPath = pathParts[0] + "@xxhdpi" + pathParts[1]; 
	    	    	if(FileUtils.fileExists(FileUtils.getSDCardPathOf(newPath)))
	    	    	{
	    	    		return newPath;
	    	    	}
					break;
				}
			default:
				break;
			}

			newPath = pathParts[0] + "@hdpi" + pathParts[1]; 
			if(FileUtils.fileExists(FileUtils.getSDCardPathOf(newPath)))
	    	{
	    		return newPath;
	    	}
    	}
    	
    	// When no variant exists, the original path is returned unchanged.
    	return path;
    }
}
