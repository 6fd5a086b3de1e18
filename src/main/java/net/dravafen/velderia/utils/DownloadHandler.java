/*
 * Downloads a list of URLs to matching destination paths on an AsyncTask and reports each step to
 * a DownloadFileListener. A partly written file is resumed with an HTTP Range request.
 * doInBackground walks the URLs in order, re-signs audio URLs from other hosts, and has
 * downloadFile stream each one, publishing event-id pairs that onProgressUpdate handles on the UI
 * thread. The static mapProgress, keyed by the constructor's key and shared by all instances,
 * holds the latest percent and is read through getProgress and isFileDownloading. setSongID and
 * showNotification belong before execute().
 */
package net.dravafen.velderia.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import net.dravafen.velderia.baselibrary.BookShelfTheme;
import net.dravafen.velderia.baselibrary.EncryptDecryptUtils;
import net.dravafen.velderia.baselibrary.R;
import net.dravafen.velderia.sociallayer.SocialLayer;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadHandler extends AsyncTask<Void, Integer, Void>
{
    /**
     * Event ids sent as the first publishProgress value; the second value is a percent for
     * PROGRESS_DOWNLOADING and a URL index for the other two.
     */
    private static final int PROGRESS_DOWNLOADING = 0xAAAAAA;
    private static final int PROGRESS_COMPLETED_URL = 0xAAAAAB;
    private static final int PROGRESS_FAILED_URL = 0xAAAAAC;

    public static final String KEY_DOWNLOAD_STAUS = "downloadStatus";

    /**
     * Latest percent per download key, shared across instances; in this class it is written and
     * removed only in onProgressUpdate, on the UI thread.
     */
    private static HashMap<String, Integer> mapProgress = new HashMap<>();

    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_COMPLETED = 2;
    public static final int STATUS_CANCELLED = 3;
    public static final int STATUS_START_DOWNLOAD = 4;
    public static final int STATUS_WAITING_DOWNLOAD = 5;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder mBuilder;
    private PendingIntent mContentIntent;
    private boolean shouldOpenActivity;
    Context mContext;
    private String[] arrDownloadUrls;
    /**
     * Parallel to arrDownloadUrls: index i of one pairs with index i of the other, so it must be
     * at least as long.
     */
    private String[] arrDestinationPath;
    private DownloadFileListener fileDownloadListener;
    private String caption;
    /**
     * Random value from 0 to 999, set in showNotification and used to post, update and cancel the
     * notification.
     */
    private int NOTIFICATION_ID;

    private boolean showNotification = false;
    private int progress = 0;
    private String key;
    private boolean isAudioFiles;
    private EncryptDecryptUtils edUtils;
    String songId;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Only stores its arguments and builds the encryption helper; no work starts until execute().
     */
    public DownloadHandler(Context context, String[] downloadUrls, String[] destinationPath, DownloadFileListener downloadListener, String key, boolean isAudioFiles)
    {
        mContext = context;
        arrDownloadUrls = downloadUrls;
        arrDestinationPath = destinationPath;
        fileDownloadListener = downloadListener;
        this.key = key;
        this.isAudioFiles = isAudioFiles;
        edUtils = new EncryptDecryptUtils(context);


    }

    public void updateListener(DownloadFileListener downloadListener)
    {
        fileDownloadListener =downloadListener;
    }
    /**
     * songId prefixes the SharedPreferences key that holds the expected total size; left unset,
     * the key is built from the string "null".
     */
    public void setSongID(String id)
    {
        songId = id;
    }

    /**
     * Must be called before execute(): onPreExecute is the only place the notification builder and
     * manager are created, and progress updates and onPostExecute use them whenever this flag is
     * set.
     */
    public void showNotification(String caption, boolean shouldOpenActivity)
    {
        this.showNotification = true;
        this.shouldOpenActivity = shouldOpenActivity;
        this.caption = caption;
        NOTIFICATION_ID = (int) (Math.random()  * 1000);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        // Runs on the UI thread once every URL has been tried, whether each succeeded or failed.
        fileDownloadListener.onTaskComplete();

        if(showNotification)
        {
            // Clears the progress bar from the builder, then removes the notification by its id.
            mBuilder.setProgress(0, 0, false);
            notificationManager.cancel(NOTIFICATION_ID);
        }


    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        if(showNotification)
        {
            initNotifaction();
        }
    }

    private void initNotifaction()
    {
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setContentTitle(caption)
                .setContentText(mContext.getResources().getString(R.string.str_loader_downloading_msg) + " " + progress + "%")
                .setSmallIcon(android.R.drawable.stat_sys_download);

        if(shouldOpenActivity)
        {
            // The tap action reopens the context's own class, which only resolves to a screen when
            // the context is an Activity.
            Intent resultIntent = new Intent(mContext, mContext.getClass());
            mContentIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        }
        else
        {
            // From Ice Cream Sandwich on, no content intent is set; older versions get a
            // PendingIntent wrapping an empty Intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                mContentIntent =null;
            }
            else
            {
                Intent resultIntent = new Intent();
                mContentIntent = PendingIntent.getActivity(mContext,0, resultIntent, PendingIntent.FLAG_IMMUTABLE);
            }
        }

        mBuilder.setContentIntent(mContentIntent);
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected Void doInBackground(Void... params)
    {
        // The editor is shared with downloadFile, which runs on this same background thread.
        pref = mContext.getSharedPreferences("AudioPref", Context.MODE_PRIVATE);
        editor = pref.edit();
        // A failure on one URL is reported and the loop moves on, so no URL stops the others.
        for (int i = 0; i < arrDownloadUrls.length; i++)
        {
            try
            {
                // A URL with no host makes getHost return null; the resulting exception is caught
                // below and reported as a failed URL.
                String downloadUrl = arrDownloadUrls[i];

                // Audio files outside this host need a freshly signed url
                if(isAudioFiles && !Uri.parse(arrDownloadUrls[i]).getHost().equalsIgnoreCase("cdn.example"))
                {
                    // Returns null when the signing call fails or answers without success, which
                    // leads to the failed branch below.
                    downloadUrl = getNewDownloadUrl(downloadUrl);
                }

                if(downloadUrl != null)
                {
                    downloadFile(downloadUrl, arrDestinationPath[i]);
                    // Sent only after downloadFile returns normally; any exception from it reaches
                    // the catch and reports failure instead.
                    publishProgress(PROGRESS_COMPLETED_URL, i);
                }
                else
                {
                    publishProgress(PROGRESS_FAILED_URL, i);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();

                publishProgress(PROGRESS_FAILED_URL, i);
            }
        }
        return null;
    }

    @SuppressWarnings("ConstantConditions")
    private void downloadFile(String downloadUrl, String destinationPath) throws Exception
    {
        try
        {
            String directoryName = FileUtils.getDirectoryName(destinationPath);
            File directory = new File(directoryName);
            if(!directory.exists())
            {
                directory.mkdirs();
            }
            File file = new File(directory, FileUtils.getFileName(destinationPath));

            // Bytes already on disk from an earlier attempt; a positive count triggers the Range
            // header below.
            int downloadedSize = (int) file.length();
            HttpURLConnection urlConnection = (HttpURLConnection)new URL(downloadUrl).openConnection();
            if(downloadedSize > 0)
            {
                // Resume from the bytes already on disk
                Utils.Logv("DownloadHandler", "file size:" +downloadedSize);
                // An open-ended range: with 40000 bytes on disk the header is "bytes=40000-",
                // asking for everything from that offset on.
                String byteRange = downloadedSize + "-";
                urlConnection.setRequestProperty("Range", "bytes="+byteRange);
            }
            urlConnection.setConnectTimeout(15000);
            urlConnection.setDoInput(true);
            urlConnection.connect();
            // getContentLength returns -1 when the server sends no length.
            int lenghtOfFile = urlConnection.getContentLength();
            Utils.Logv("DownloadHandler", "conn length:" +lenghtOfFile);

            // The first answer's length is stored once per songId, even when it is -1. The next
            // check replaces a stored value of 0 or less with a later positive length.
            if(!pref.contains(songId + "totalLength")) {
                editor.putInt(songId +"totalLength",lenghtOfFile);
                editor.commit();
            }

            if(pref.getInt(songId+"totalLength",0) <= 0 && lenghtOfFile >0) {

                editor.putInt(songId +"totalLength",lenghtOfFile);
                editor.commit();
            }

            InputStream inputStream = urlConnection.getInputStream();
            InputStream input = new BufferedInputStream(inputStream);
            FileOutputStream output;

            // An empty file is opened fresh. A file with data is appended to only when the server
            // sends the requested range; a full answer replaces it.
            if(file.length() == 0 || urlConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
            {
                output = new FileOutputStream(file);
            }
            else
            {
                output = new FileOutputStream(file, true);
            }

            byte data[] = new byte[50 * 1024];
            // Read after the output stream is opened: a non-append stream has already truncated
            // the file to 0, so counting restarts, while an appended file counts its existing
            // bytes.
            long total = file.length();

            int count;
            while ((count = input.read(data)) != -1)
            {
                // Checked for every chunk of up to 50 KB; losing the network aborts this URL
                // through the catch below.
                if(!Utils.checkNetworkStatus(mContext))
                {
                    throw new Exception();
                }
                if(!fileDownloadListener.getIsDownloadCancelled())
                {
                    total += count;
                    // Percent of the stored total. For example, 2,500,000 bytes of 5,000,000 gives
                    // 50.
                    // An unknown total leaves the progress where it was.
                    if(pref.getInt(songId + "totalLength",0) > 0)
                        progress = (int) ((double) (total * 100) / pref.getInt(songId + "totalLength",0));
                    // The percent is published before the chunk is written to disk.
                    publishProgress(PROGRESS_DOWNLOADING, progress);
                    output.write(data, 0, count);
                    Utils.Logd("downloading file", "downloading file :progress :" +progress);
                }
                else
                {
                    // Chunks read after cancellation are not written, and the connection is
                    // disconnected; the check after the loop then reports the URL as failed.
                    Utils.Logd("download cancelled", "download cancelled");
                    urlConnection.disconnect();
                }
            }
            // A cancelled download is not complete, even when its stream ends without an error.
            if(fileDownloadListener.getIsDownloadCancelled())
            {
                throw new Exception();
            }

            // The stored total is dropped once the file reaches it, so a later download under the
            // same songId stores a fresh one. A file that is still short keeps its total for
            // resuming.
            if(pref.getInt(songId+"totalLength",0) == file.length()) {
                editor.remove(songId + "totalLength");
                editor.commit();
            }
            output.flush();
            output.close();
            input.close();
            inputStream.close();

            if(BookShelfTheme.ENABLE_ENCRYPTION && isAudioFiles)
            {
                // Encryption runs on the finished file, after the streams are closed.
                edUtils.encryptMp3File(file);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Utils.Logv("DownloadHandler", " fail to start");
            // Every failure is rethrown as a bare Exception, so doInBackground reports it as
            // PROGRESS_FAILED_URL.
            throw new Exception();
        }

    }

    /**
     * AsyncTask calls these instead of onPostExecute for a cancelled task, so onTaskComplete is
     * not sent then.
     */
    @Override
    protected void onCancelled()
    {
        super.onCancelled();

    }

    @Override
    protected void onCancelled(Void aVoid)
    {
        super.onCancelled(aVoid);
    }

    @Override
    protected void onProgressUpdate(Integer... values)
    {
        super.onProgressUpdate(values);
        // values[0] is the event id; values[1] is a percent or a URL index depending on it.
        int eventId = values[0];
        if(eventId == PROGRESS_DOWNLOADING)
        {
            mapProgress.put(key, values[1]);
            fileDownloadListener.onProgressDownloading(values[1]);

            if(showNotification)
            {
                mBuilder.setContentText(mContext.getResources().getString(R.string.str_loader_downloading_msg) + " " + progress + "%");
                mBuilder.setProgress(100, progress, false);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                {
                    notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
                }
				else
				{
					// From Lollipop on, the notification is reposted only at multiples of 20
					// percent (0, 20, 40 and so on), so a jump from 19 to 21 posts nothing.
					// Earlier versions repost on every update.
					if(progress % 20 == 0)
					{
						notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
					}
				}
            }
        }
        else if(eventId == PROGRESS_COMPLETED_URL)
        {
            // Removed after every URL, here on the UI thread after the URL's progress puts.
            // isFileDownloading therefore stays false until the next URL publishes progress.
            mapProgress.remove(key);
            // values[1] indexes arrDownloadUrls, so the listener receives the URL string itself.
            fileDownloadListener.onCompletedUrl(arrDownloadUrls[values[1]]);
        }
        else if(eventId == PROGRESS_FAILED_URL)
        {
            mapProgress.remove(key);
            fileDownloadListener.onErrorDownloadingUrl(arrDownloadUrls[values[1]]);
        }
    }

    public DownloadFileListener getDownloadListener()
    {
        return fileDownloadListener;
    }

    /**
     * Returns 0 both for an unknown key and for a download at 0 percent; isFileDownloading tells
     * them apart.
     */
    public static int getProgress(String key) {
        if (mapProgress.containsKey(key)) {
            return mapProgress.get(key);
        }
        return 0;
    }

    public void setFileDownloadListener(DownloadFileListener downloadListener) {
        this.fileDownloadListener = downloadListener;
    }

    public static boolean isFileDownloading(final String key) {
        // True only between a URL's first progress event and its completion or failure event.
        return mapProgress.containsKey(key);
    }

    /**
     * Asks SocialLayer for a new URL and reads the JSON answer. A null stream, a false "success",
     * or a missing field or unparseable text that throws JSONException all give null.
     */
    private String getNewDownloadUrl(String downloadUrl) {
        InputStream inputStream = SocialLayer.getNewAudioUrl(downloadUrl);
        String signedUrl = null;

        if(inputStream != null)
        {
            try
            {
                String response = Utils.convertStreamToString(inputStream);
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.getBoolean("success")) {
                    signedUrl = jsonObject.getString("signed_url");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return signedUrl;
    }
}
