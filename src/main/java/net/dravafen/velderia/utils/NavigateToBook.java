/*
 * Routes a book ID either to a separate installed book app or to the in-app home component.
 * goToBook normalizes the ID, then the global PapyrusConst.IS_STANDALONE_APP flag picks the
 * branch. The standalone path checks whether the per-book package is installed: if it is, it
 * launches that app with the rewritten URL; if not, it opens the package's store listing. The
 * holder path writes the current book into PapyrusConst globals, parses the book XML on an IO
 * thread and hands the result to PapyrusBaseLibraryActivity on the main thread.
 */
package net.dravafen.velderia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import net.dravafen.velderia.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.velderia.baselibrary.PapyrusConst;
import net.dravafen.velderia.repository.ParseBookXml;

public class NavigateToBook {

    private Context mContext = null;
    private String bookID = null;
    private String Url = null;
    private HashMap<String, Object> extras;
    private String instanceID = null;
    private Intent goToMarket = null;
    private boolean isSample;

    /**
     * Per-book package names are this prefix followed directly by the book ID, with no separator.
     */
    private static final String PREFIXPACKAGENAME = "net.dravafen.velderia.book";
    private String packageName;

    public NavigateToBook(Context mContext, String bookID, String Url) {
        this.mContext = mContext;
        this.bookID = bookID;
        this.Url = Url;

        // Built from the ID exactly as passed, so it does not carry the prefix and suffix that
        // goToBook later adds to bookID.
        this.packageName = PREFIXPACKAGENAME + this.bookID;

        if (this.extras == null) {

            this.extras = new HashMap<String, Object>();
        }
    }
    public NavigateToBook(Context mContext, String bookID, String Url,boolean isSample) {

        this.mContext = mContext;
        this.bookID = bookID;
        this.Url = Url;

        this.packageName = PREFIXPACKAGENAME + this.bookID;

        if (this.extras == null) {

            this.extras = new HashMap<String, Object>();
        }
        this.isSample = isSample;
    }

   /**
    * Returns false only for a null or empty ID; every other ID returns true, whichever branch runs
    * and whether or not a launch succeeds.
    */
   public boolean goToBook() {

      if ((this.bookID == null) || (this.bookID.equals(""))) {

          return false;
      }
       // Order matters: the "81" prefix is ensured first, then the indicator suffix is appended
       // when it is missing.
       this.bookID = Utils.getBookIDWithISBN(this.bookID);
       this.bookID = Utils.getISBNBookId(this.bookID);

       if (PapyrusConst.IS_STANDALONE_APP) {

          this.processStandAlone();
       } else {

          this.processHolderApp("");
       }

       return true;
   }

    private void processHolderApp(final String appName) {

        // These globals are set before parsing starts and stay set for later code that reads the
        // current book.
        PapyrusConst.CURRENT_BOOK_ID = this.bookID;
        PapyrusConst.CURRENT_BOOK_NAME = Uri.decode(appName);
        PapyrusConst.APP_NAME = appName;

        ParseBookXml parseBookXml = new ParseBookXml(this.mContext, this.bookID, appName, this.isSample);
        // Parsing runs on the IO scheduler, and the property list is delivered on the main thread;
        // errors are only printed.
        parseBookXml.processHolderApp()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(homeComponentProperties -> startHomeComponent(homeComponentProperties), Throwable::printStackTrace);
    }

    private void startHomeComponent(ArrayList<HashMap<String, String>> homeComponentProperties) {
        Utils.Logd("REACT_NATIVE", "SIZE OF HS :- " + homeComponentProperties.size());
        PapyrusBaseLibraryActivity.startHomeComponent(mContext, homeComponentProperties);
    }

    private boolean processStandAlone() {

        // If the book app is installed, its launch entry is started with the URL as an extra;
        // otherwise its store page is opened.
        if (this.appInstalledOrNot(packageName)) {

             Intent launchIntent = this.mContext.getPackageManager().getLaunchIntentForPackage(packageName);

            // Swaps the "navigatetobook/<bookID>" segment for "navigatetocomponent" using the
            // normalized ID, so the segment only matches when the URL carries that form of the ID.
            this.Url = this.Url.replace("navigatetobook/" + this.bookID, "navigatetocomponent");

            launchIntent.putExtra("appNavigationExtraDataKey", Url);
            this.mContext.startActivity(launchIntent);

        } else {

            // Exceptions from startActivity, such as no app handling market URIs, are printed and
            // swallowed.
            try {

                this.goToMarket = new Intent(Intent.ACTION_VIEW,
                         Uri.parse("market://details?id=" + packageName));
                this.mContext.startActivity(goToMarket);

            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }

        return true;
    }

    private boolean appInstalledOrNot(String uri) {

        PackageManager pm = this.mContext.getPackageManager();
        boolean app_installed = false;

        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // that is the only way this returns false.
        try {

            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {

            app_installed = false;
        }

        return app_installed;
    }
}
