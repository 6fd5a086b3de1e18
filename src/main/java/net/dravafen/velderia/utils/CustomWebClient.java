/*
 * WebViewClient for the app's WebViews. It lets a listener claim URLs first, serves asset URLs
 * through EncryptDecryptUtils, and routes the remaining URLs by scheme. The book and shelf schemes
 * go to processNavigationUrl, and intent URLs are launched only as browsable implicit intents. The
 * most recently constructed client is also kept in a static field, which getInstance hands out.
 * processUrl replaces the held context on each call.
 */
package net.dravafen.velderia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import net.dravafen.velderia.baselibrary.BookShelfTheme;
import net.dravafen.velderia.baselibrary.EncryptDecryptUtils;
import net.dravafen.velderia.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.velderia.baselibrary.PapyrusConst;

/**
 * 
 * Global Webview Client which handles url's and internalLinks
 * 
 */
public class CustomWebClient extends WebViewClient {

	private static final String APP_STORE_KEY ="AppStore";
 	private WeakReference<Context> mContext;
 	private String instanceID;
 	private WebClientListener clientListener = null;
 	/**
 	 * Holds the most recently constructed instance, since each constructor call overwrites it.
 	 */
 	private static CustomWebClient customClient;
 	public static final String CLICK_TARGET_QUIZ = "quiz";
	private static final String play_audio = "playAudio";
	private static final String stop_audio = "stopAudio";
	private static final String pause_audio = "pauseAudio";
	private static final String play_video = "playVideo";
 	
 	public interface WebClientListener {
 		
 		public boolean onCustomOverrideUrl(WebView view, String url);
 		
		public void onCustomPageFinished(WebView view, String url);
		
		public String getInternalLink();
		
		public String getContextName();

		public WebView getWebView();
		
	}
 	
 	public CustomWebClient(Context pContext, boolean convertHtml5ToHref,
 			String instanceID, WebClientListener listener) {
 		
 		customClient = this;
 		
 		try{
	 		// Appends " AppStore/<store name>" to the WebView's user agent. Any exception is only
	 		// printed, so construction still finishes.
	 		if(listener != null && listener.getWebView() != null)
	 			listener.getWebView().getSettings()
	 				.setUserAgentString(listener.getWebView().getSettings().getUserAgentString()
	 						+ " " + APP_STORE_KEY + "/" + PapyrusBaseLibraryActivity
	 						.getAppStoreName(pContext));

 		}catch(Exception e){
 			e.printStackTrace();
 		}
 		
 		if(pContext != null)
 		    this.mContext = new WeakReference<Context>(pContext);
 		this.clientListener = listener;
 		this.instanceID = instanceID;
 	}
 	
	/**
	 * Creates an instance with no context or listener on first use. Later calls reuse the stored
	 * instance and clear its listener, so any earlier listener stops receiving callbacks.
	 */
	public static CustomWebClient getInstance() {

		if (customClient == null) {
			customClient = new CustomWebClient(null, false, null, null);
		} else
			customClient.clientListener = null;
			
		return customClient;
	}
	
	public CustomWebClient setContext(Context context){
		mContext = new WeakReference<Context>(context);;
		
		return this;
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		Utils.Logd("error webview", "error webview : " + description);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

		String urlNew = request.getUrl().toString();
		if(urlNew.startsWith("https://appassets.androidplatform.net/files/")){

			WebResourceResponse webResourceResponse = EncryptDecryptUtils.returnWebResponse(urlNew.substring(urlNew.indexOf("https://appassets.androidplatform.net/files/")+ ("https://appassets.androidplatform.net/files/").length()));
			if(webResourceResponse!=null){
				return webResourceResponse;
			}}
		return super.shouldInterceptRequest(view, request);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// The listener gets the first chance. Returning true from it skips all scheme handling
		// below.
		if( (clientListener != null) && (clientListener.onCustomOverrideUrl(view, url)) ) {
			return true;
		}

		return processUrl(mContext != null ? mContext.get() : null, url, null, instanceID);

	}

	public boolean processUrl(Context pContext,
							  String url, String openMode, String webViewInstanceId) {

		// Replaces the held context even when pContext is null.
		this.mContext = new WeakReference<Context>(pContext);

		Utils.Logd("url processUrl", "url processUrl" + url);
		URI uri = null;
		String host = "";
		String scheme = "";
		try {
			if (url != null && url.toLowerCase().startsWith("www.")) {
				url = "http://" + url;
			}
			if (!TextUtils.isEmpty(url)) {
				// URI.create rejects '|', so it is percent-encoded first.
				url = url.replace("|", "%7C");
			}

			// a null url fails here and is reported as not handled
			if (url.length() > 0 && url != null) {
				uri = URI.create(url);
				scheme = uri.getScheme();
				host = uri.getHost();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

        Utils.Logd("scheme ", "scheme "+ scheme + ": host :"+ host + "::url :" + url);
		// No scheme, for example a relative path, counts as handled, so the WebView does not load
		// it.
		if (TextUtils.isEmpty(scheme)) {
			return true;
		} else if (scheme.equalsIgnoreCase("velderia")) {
			return processNavigationUrl(pContext, url, host, uri, openMode, webViewInstanceId);
		}else if (scheme.equalsIgnoreCase("velderia"+ getIdWithoutHyphen(PapyrusConst.CURRENT_BOOK_ID))) {
			return processNavigationUrl(pContext, url, host, uri, openMode, webViewInstanceId);
		}  else if (scheme.equalsIgnoreCase("velderia"+ getIdWithoutHyphen(PapyrusConst.BOOK_SHELF_ID))) {
			return processNavigationUrl(pContext, url, host, uri, openMode, webViewInstanceId);
		} else if (scheme.equalsIgnoreCase("velderia"+ getIdWithoutHyphen(BookShelfTheme.DEFAULT_BOOKSHELF_ID))) {
			return processNavigationUrl(pContext, url, host, uri, openMode, webViewInstanceId);
		} else if (scheme.equalsIgnoreCase("intent")) {
			Intent intent = null;
			try {
				// A malformed intent URI leaves intent null, and the method still returns true.
				intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			if (intent != null) {
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				// Clearing the component, selector and URI-grant flags leaves a browsable implicit
				// intent. It is started only if an activity resolves for it.
				intent.setComponent(null);
				intent.setSelector(null);
				intent.setFlags(intent.getFlags()
						& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
						| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
						| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
			}
			if (intent != null && pContext != null) {
                PackageManager packageManager = pContext.getPackageManager();
             if(packageManager.resolveActivity(intent,PackageManager.MATCH_DEFAULT_ONLY)!=null){
                     pContext.startActivity(intent);
                }
			}

		}
		// Every branch that reaches here, including http and https, reports the URL as handled, so
		// the WebView itself does not navigate.
		return true;
	}

	private String getIdWithoutHyphen(String Id) {
		if(Id != null) {
            return Id.replaceAll("[-]", "");
        }
		return  Id;
	}

    /**
     * Returns the first path segment. For example, "/open/x" splits into "", "open", "x" and gives
     * "open". Null or single-segment input gives "".
     */
    private static String getPath(String path) {
        if(path==null){
            return "";
        }
        String[] strArr = path.split("/");
        return strArr.length > 1? strArr[1].trim() : "";
    }
    /**
     * Releases the shared static player and clears it, so a later release call does nothing.
     */
    public static void releaseAudio(){
		try {

			if (mAudioPlayer != null) {
				mAudioPlayer.release();
			}
			mAudioPlayer = null;
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	private static MediaPlayer mAudioPlayer;

	/**
	 * mUri must be non-null, because its path is read before any check. processUrl only calls this
	 * after parsing a URI with a non-empty scheme. It returns true in every case.
	 */
	public boolean processNavigationUrl(Context pContext, String url,
										String host, URI mUri, String openMode, String webViewInstanceId) {

		String action = getPath(mUri.getPath());

		if (host != null) {
			Map<String, String> params = MapUtils.convertToMapUriInString(mUri);
			if (params != null && params.size() > 0) {
				if (params.containsKey("shelfId")) {
					String shelfId = params.get("shelfId");
					if (params.containsKey("shelfname")) {
						String shelfName = params.get("shelfname");
					}
				}
				if (params.containsKey("startdownload")) {
					params.get("startdownload").toString();
				}
			}
		}
		return true;
	}

}
