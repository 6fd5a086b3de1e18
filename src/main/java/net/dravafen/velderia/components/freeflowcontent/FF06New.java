/*
 * Displays a PDF opened through an ACTION_VIEW intent. When the launch bundle asks for it, the PDF
 * is first decrypted into a cache file, and the last page read is remembered in a
 * SharedPreferences file kept per title and per file. onCreate runs init, which reads the bundle
 * flags, sets up the buttons, loads the file's bookmarks from DBBookmark into mapBookmark (keyed
 * by page), and then hands the file to PDFView starting at the saved page. After that, PDFView
 * callbacks drive the screen: loadComplete builds the horizontal page-preview strip, onPageChanged
 * saves the page and syncs the strip and bookmark icon, and onTap slides the top bar and strip in
 * or out. The bookmark button toggles a bookmark for the current page in both the database and the
 * map.
 */
package net.dravafen.velderia.components.freeflowcontent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewAnimator;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.velderia.pdfutils.BookmarkData;
import com.velderia.pdfutils.DBBookmark;
import com.syrazo.pdf.adapter.PdfGuideAdapter;
import com.syrazo.pdf.utils.FileUtils;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.dravafen.velderia.baselibrary.EncryptDecryptUtils;
import net.dravafen.velderia.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.velderia.utils.Utils;

/**
 * The activity is its own listener for page changes, load completion, page errors and taps, and
 * openPDFFile registers it for each of these by passing this to the PDFView builder.
 */
public class FF06New extends PapyrusBaseLibraryActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener, OnTapListener {
  private PDFView pdfView;

  /**
   * Read from the "bookToDisplay" extra and used only to build the SharedPreferences file name in
   * init.
   */
  private String titleId;
  private boolean enablePrintMode;
  private boolean enableShareMode;
  private boolean enableDualMode;
  private boolean encryptionEnabled;

  /**
   * The file named by the intent URI's path; bookmarks and preferences are keyed on it even when a
   * decrypted copy is what PDFView shows.
   */
  private File downLoadPdfFile;
  private File tempFile = null;

  private SharedPreferences sharedPref;

  private RelativeLayout msearchControlsBar;
  private ViewAnimator mTopBarSwitcher;
  private FrameLayout mfltoplayout;
  private ImageView mOutlineAction;
  private RecyclerView pagePreviewList;
  private ImageButton mSearchTextButton;
  private ImageButton mShareButton;
  private ImageButton mSaveButton;
  private ImageButton mOpenWithButton;
  private ImageButton mCancelButton;
  private ImageButton mBookMarkButton;
  private ImageButton mSearchBack;
  private ImageButton mSearchFwd;
  private ImageButton mPageMode;
  private ImageButton mThumbNailButton;

  private ImageButton mPrintButton;

  /**
   * Starts false, matching the hidden top layout set in initButtonsView; showButtons and
   * hideButtons flip it before animating, so a repeated call in the same state does nothing.
   */
  private boolean mButtonsVisible;


  private final int PRINT_REQUEST = 1;
  private final int FILEPICK_REQUEST = 2;
  private final int PAGE_CHOICE_REQUEST = 3;
  private final int PROOF_REQUEST = 4;

  /**
   * These values are stored as view tags in setListener and read back in onClick to pick the
   * action, so each must stay distinct.
   */
  private static final int BTN_SEARCH_TEXT_ID = 0;
  private static final int BTN_SHARE_ID = 3;
  private static final int BTN_SAVE_ID = 2;
  private static final int BTN_OPEN_WITH_ID = 1;
  private static final int BTN_CANCEL_ID = 4;
  private static final int BTN_SEARCH_NEXT_ID = 5;
  private static final int BTN_SEARCH_PREVIOUS_ID = 6;
  private static final int BTN_OUTLINE_ID = 7;
  private static final int BTN_BOOKMARK_ID = 8;
  private static final int BTN_THUMNAIL_ID = 9;
  private static final int BTN_PAGEMOOD_ID = 10;

  /**
   * Zero-based index of the page on screen: loaded from "LastReadPage", updated by onPageChanged,
   * and used as the bookmark key.
   */
  int pageNumber = 0;
  final String TAG = FF06New.class.getName();
  /**
   * The same map object is passed to PdfGuideAdapter, so after bookmarkAction changes it,
   * notifyDataSetChanged lets the strip show the new state.
   */
  private HashMap<Integer, BookmarkData> mapBookmark = new HashMap<Integer, BookmarkData>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.ff06_new);

    pdfView = findViewById(R.id.pdfView);
    pdfView.setBackgroundColor(Color.BLACK);

    // init must run before setListener, because setListener uses the button fields that
    // initButtonsView assigns inside init.
    init();
    setListener();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The decrypted copy of an encrypted PDF lives only as long as the screen that shows it.
    if (tempFile != null) {
      tempFile.delete();
    }
  }

  void initButtonsView() {
    mBookMarkButton = findViewById(R.id.bookMarkButton);
    mOutlineAction = findViewById(R.id.showOutlineAction);
    msearchControlsBar = findViewById(R.id.searchControlsBar);
    mfltoplayout = findViewById(R.id.fltoplayout);
    mSearchTextButton = findViewById(R.id.searchTextButton);
    mOpenWithButton = findViewById(R.id.openWithButton);
    mThumbNailButton = findViewById(R.id.thumbNailButton);
    mPageMode = findViewById(R.id.pageMode);
    mShareButton = findViewById(R.id.shareButton);
    mPrintButton = findViewById(R.id.printButton);
    mSaveButton = findViewById(R.id.saveButton);
    mCancelButton = findViewById(R.id.cancel);
    mTopBarSwitcher = (ViewSwitcher) findViewById(R.id.switcher);
    mSearchBack = findViewById(R.id.searchBack);
    mSearchFwd = findViewById(R.id.searchForward);
    // Thumbnail, outline, search, open-with and save controls start hidden; the top layout only
    // appears when a tap runs showButtons.
    mThumbNailButton.setVisibility(View.GONE);
    mOutlineAction.setVisibility(View.INVISIBLE);
    mfltoplayout.setVisibility(View.INVISIBLE);
    msearchControlsBar.setVisibility(View.GONE);
    mOpenWithButton.setVisibility(View.GONE);
    mSaveButton.setVisibility(View.GONE);

    if (!enableDualMode) {
      mPageMode.setVisibility(View.GONE);
    } else {
      mPageMode.setVisibility(View.VISIBLE);
    }

    if (!enablePrintMode) {
      mPrintButton.setVisibility(View.GONE);
    } else {
      mPrintButton.setVisibility(View.GONE);
    }

    if (!enableShareMode) {
      mShareButton.setVisibility(View.GONE);
    } else {
      mShareButton.setVisibility(View.VISIBLE);
    }
  }

  private void init() {
    // Extras are read before initButtonsView because the page-mode, print and share visibility
    // depend on these flags; without a bundle every flag stays false.
    Bundle bundleExtra = this.getIntent().getBundleExtra("BundleExtra");
    if (bundleExtra != null) {
      this.titleId = bundleExtra.getString("bookToDisplay", null);
      this.enableDualMode = bundleExtra.getBoolean("EnableDualMode", false);
      this.encryptionEnabled = bundleExtra.getBoolean("EncryptionEnabled", false);
      this.enableShareMode = bundleExtra.getBoolean("EnableShare", false);
      this.enablePrintMode = bundleExtra.getBoolean("EnablePrint", false);
      bundleExtra.getBoolean("DisableScreenshot", false);
      // Screenshots are blocked whenever extras are present
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }
    initButtonsView();

    // Only ACTION_VIEW opens a document; an empty or other action returns with no preferences and
    // no file loaded.
    String intentAction = getIntent().getAction();
    if (TextUtils.isEmpty(intentAction)) {
      return;
    }
    switch (intentAction) {
      case Intent.ACTION_VIEW:
        Uri uri = this.getIntent().getData();

        downLoadPdfFile = new File(uri.getPath());
        // The preference file is named "PDFActivity" + titleId + the file name without its
        // extension, so "/x/book.pdf" with titleId "T1" gives "PDFActivityT1book", and a name
        // without a dot is taken whole. A null titleId becomes the text "null", so last-read
        // pages are kept separately per title and per file.
        String fileName = downLoadPdfFile.getName();
        sharedPref = this.getSharedPreferences("PDFActivity" + this.titleId + (fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName), MODE_PRIVATE);
        // A missing or empty file stops here, after sharedPref is set but before bookmarks are
        // read or PDFView gets any file.
        if (!downLoadPdfFile.exists() || (FileUtils.getFileSize(downLoadPdfFile) <= 0)) {
          return;
        }

        ReadBookmark();
        loadPDF();
        break;
      default:
        break;
    }
  }

  //region Button Actions
  protected void setListener() {
    mSearchTextButton.setOnClickListener(onClickListener);
    mShareButton.setOnClickListener(onClickListener);
    mSaveButton.setOnClickListener(onClickListener);
    mOpenWithButton.setOnClickListener(onClickListener);
    mCancelButton.setOnClickListener(onClickListener);
    mSearchBack.setOnClickListener(onClickListener);
    mSearchFwd.setOnClickListener(onClickListener);
    mOutlineAction.setOnClickListener(onClickListener);
    mThumbNailButton.setOnClickListener(onClickListener);
    mBookMarkButton.setOnClickListener(onClickListener);
    mPageMode.setOnClickListener(onClickListener);

    mSearchTextButton.setTag(BTN_SEARCH_TEXT_ID);
    mShareButton.setTag(BTN_SHARE_ID);
    mSaveButton.setTag(BTN_SAVE_ID);
    mOpenWithButton.setTag(BTN_OPEN_WITH_ID);
    mCancelButton.setTag(BTN_CANCEL_ID);
    mSearchBack.setTag(BTN_SEARCH_PREVIOUS_ID);
    mSearchFwd.setTag(BTN_SEARCH_NEXT_ID);
    mOutlineAction.setTag(BTN_OUTLINE_ID);
    mThumbNailButton.setTag(BTN_THUMNAIL_ID);
    mBookMarkButton.setTag(BTN_BOOKMARK_ID);
    mPageMode.setTag(BTN_PAGEMOOD_ID);
  }

  private View.OnClickListener onClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      // Every listened button carries an Integer tag from setListener; of these, only the bookmark
      // tag leads to an action here.
      int action = (int) v.getTag();
      v.setFocusable(true);

      if (action == BTN_BOOKMARK_ID) {
        bookmarkAction();
      }
    }
  };
  //endregion

  private void initPagePreviewList() {
    pagePreviewList = findViewById(R.id.lvGuide);
    pagePreviewList.setVisibility(View.GONE);

    // The adapter gets pdfView and mapBookmark so its items can show page previews and which pages
    // are bookmarked.
    PdfGuideAdapter pdfGuideAdapter = new PdfGuideAdapter(this, pdfView, mapBookmark);

    pdfGuideAdapter.setOnItemClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Each preview item carries its page index as its tag, and jumpTo with true moves there
        // with animation.
        pdfView.jumpTo((int) view.getTag(), true);
      }
    });

    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
    pagePreviewList.setLayoutManager(layoutManager);
    pagePreviewList.setAdapter(pdfGuideAdapter);
  }

  //region Loading PDF, PdfView Listener Callbacks
  private void loadPDF() {
    if (this.encryptionEnabled) {
      EncryptDecryptUtils encryptDecryptUtils = new EncryptDecryptUtils(FF06New.this);
      // The decrypted copy always goes to the same cache path and is deleted first, so each load
      // writes a fresh file; onDestroy deletes it too. Bookmarks and preferences stay keyed on
      // downLoadPdfFile, not on this copy.
      tempFile = new File(FF06New.this.getCacheDir(), "temp.pdf");
      if (tempFile.exists()) {
        tempFile.delete();
      }
      encryptDecryptUtils.concealDecryptFile(downLoadPdfFile, tempFile);
      openPDFFile(tempFile);
    } else {
      openPDFFile(downLoadPdfFile);
    }
  }

  private void openPDFFile(File file) {
    // The start page is read on every open, and defaults to 0 when this title and file has never
    // been read.
    this.pageNumber = sharedPref.getInt("LastReadPage", 0);
    Log.d("OPENPDF", file.getAbsolutePath());

    if ((file != null) && (file.exists())) {
      Log.d("OPENPDF", "LOADFILE");
    }

    // Horizontal swiping with page snap and fling moves one page per swipe, FitPolicy.BOTH fits
    // each page into the view, and after rendering fitToWidth is applied to the page held in
    // pageNumber at that moment.
    pdfView.fromFile(file)
      .onError(t -> Log.e("PDFERROR", t.toString()))
      .defaultPage(pageNumber)
      .onPageChange(this)
      .swipeHorizontal(true)
      .pageSnap(true)
      .autoSpacing(true)
      .pageFling(true)
      .enableAnnotationRendering(true)
      .onLoad(this)
      .scrollHandle(new DefaultScrollHandle(this))
      .onPageError(this)
      .pageFitPolicy(FitPolicy.BOTH)
      .onRender(nbPages -> pdfView.fitToWidth(pageNumber))
      .onTap(this)
      .load();
  }

  @Override
  public void onPageChanged(int page, int pageCount) {
    // The page is recorded, highlighted and scrolled to in the strip, reflected in the bookmark
    // icon, then saved with apply, which writes in the background so paging is not blocked. The
    // strip is the one initPagePreviewList creates when loading completes.
    pageNumber = page;
    ((PdfGuideAdapter) pagePreviewList.getAdapter()).setStatePosition(pageNumber);
    pagePreviewList.smoothScrollToPosition(pageNumber);
    setCurrentPageBookMarkStatus();
    pdfView.getPageCount();
    SharedPreferences.Editor editor = sharedPref.edit();
    editor.putInt("LastReadPage", pageNumber);
    editor.apply();
  }

  @Override
  public void loadComplete(int nbPages) {
    // Logs the document metadata, then builds the preview strip only once the document has loaded.
    PdfDocument.Meta meta = pdfView.getDocumentMeta();
    Log.e(TAG, "title = " + meta.getTitle());
    Log.e(TAG, "author = " + meta.getAuthor());
    Log.e(TAG, "subject = " + meta.getSubject());
    Log.e(TAG, "keywords = " + meta.getKeywords());
    Log.e(TAG, "creator = " + meta.getCreator());
    Log.e(TAG, "producer = " + meta.getProducer());
    Log.e(TAG, "creationDate = " + meta.getCreationDate());
    Log.e(TAG, "modDate = " + meta.getModDate());

    initPagePreviewList();
  }

  @Override
  public void onPageError(int page, Throwable t) {
    Log.e(TAG, "Cannot load page " + page);
  }

  @Override
  public boolean onTap(MotionEvent e) {
    // A tap toggles the top bar and strip; returning false leaves the tap unconsumed for PDFView.
    if (mButtonsVisible) {
      hideButtons();
    } else {
      showButtons();
    }

    return false;
  }
  private void showButtons() {
    if (!mButtonsVisible) {
      mButtonsVisible = true;

      // The top layout slides down from its own height above its resting place, for example from
      // -120 px when it is 120 px tall, and becomes visible as the slide starts so it is seen
      // moving in.
      TranslateAnimation animation = new TranslateAnimation(0, 0,
        -mfltoplayout.getHeight(), 0);
      animation.setDuration(200);
      animation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
          mTopBarSwitcher.setVisibility(View.VISIBLE);
          mfltoplayout.setVisibility(View.VISIBLE);
        }
      });
      mfltoplayout.setAnimation(animation);
      mfltoplayout.startAnimation(animation);

      // The strip slides up from one strip height below and is set VISIBLE only when the slide
      // ends.
      animation = new TranslateAnimation(0, 0, 0 + pagePreviewList.getHeight(), 0);
      animation.setDuration(200);
      animation.setAnimationListener(new Animation.AnimationListener() {


        @Override
        public void onAnimationEnd(Animation animation) {
          pagePreviewList.setVisibility(View.VISIBLE);
        }


        @Override
        public void onAnimationRepeat(Animation animation) {
        }


        @Override
        public void onAnimationStart(Animation animation) {
        }
      });


      pagePreviewList.setAnimation(animation);
      pagePreviewList.startAnimation(animation);
    }
  }

  private void hideButtons() {
    if (mButtonsVisible) {
      mButtonsVisible = false;

      // The reverse of showButtons: the top layout moves up by the switcher's height, and it, the
      // switcher and the outline action are hidden once the slide ends.
      TranslateAnimation animation = new TranslateAnimation(0, 0,
        0, -mTopBarSwitcher.getHeight());
      animation.setDuration(200);
      animation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
          mTopBarSwitcher.setVisibility(View.INVISIBLE);
          mfltoplayout.setVisibility(View.INVISIBLE);
          mOutlineAction.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
      });
      mfltoplayout.setAnimation(animation);
      mfltoplayout.startAnimation(animation);

      // The strip moves down by its own height and becomes GONE at the end, so it no longer takes
      // up layout space.
      animation = new TranslateAnimation(0, 0, 0, pagePreviewList.getHeight());
      animation.setDuration(200);
      animation.setAnimationListener(new Animation.AnimationListener() {


        @Override
        public void onAnimationEnd(Animation animation) {
          pagePreviewList.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
      });
      pagePreviewList.setAnimation(animation);
      pagePreviewList.startAnimation(animation);
    }
  }
  //endregion

  //region Bookmark
  private void bookmarkAction() {
    // Toggles the bookmark for the current file path and page. In each branch the database is
    // closed before the in-memory map is changed, so the map mirrors what was just written.
    DBBookmark mBookmarkDBmanager = new DBBookmark(this).open();
    if (!mBookmarkDBmanager.isMarkFormPath(downLoadPdfFile.getAbsolutePath(), pageNumber)) {
      // The current time from Utils is stored as text by concatenating it onto an empty string.
      String addedTime = "" + Utils.getCurrentTiem();
      mBookmarkDBmanager.addBookmark(downLoadPdfFile.getAbsolutePath(), downLoadPdfFile.getName(),
        pageNumber, "-", addedTime);
      mBookmarkDBmanager.close();

      BookmarkData data = new BookmarkData();
      data.filePath = downLoadPdfFile.getAbsolutePath();
      data.bookName = downLoadPdfFile.getName();
      data.page = pageNumber;
      data.markName = "-";
      data.addTime = addedTime;

      mapBookmark.put(pageNumber, data);

      // pageNumber is zero-based, so index 4 is reported as "Page 5".
      Toast.makeText(this, "Page " + (pageNumber + 1) + " bookmark added", Toast.LENGTH_LONG).show();
    } else {
      mBookmarkDBmanager.deleteBookmarkFromPath(downLoadPdfFile.getAbsolutePath(),
        pageNumber);
      mBookmarkDBmanager.close();
      mapBookmark.remove(pageNumber);
    }

    setCurrentPageBookMarkStatus();
    // Redraws the strip so its bookmark marks match the map.
    pagePreviewList.getAdapter().notifyDataSetChanged();
  }

  private void setCurrentPageBookMarkStatus() {
    // The filled icon shows only when the current page is a key in the map; a null or empty map
    // always gives the outline icon.
    if ((mapBookmark != null) && mapBookmark.size() > 0 && mapBookmark.containsKey(pageNumber)) {
      this.mBookMarkButton.setImageResource(R.drawable.ic_action_bookmark_after);
    } else {
      this.mBookMarkButton.setImageResource(R.drawable.ic_action_bookmark_before);
    }
  }

  /**
   * Loads every bookmark stored for this file path into mapBookmark; clearing first drops pages
   * that are no longer stored, and if two entries share a page, the later one in the list wins.
   */
  public void ReadBookmark() {
    DBBookmark mBookmarkDBmanager = new DBBookmark(this).open();

    ArrayList<BookmarkData> bookmarkDataList = mBookmarkDBmanager.getAllFormPath(downLoadPdfFile.getAbsolutePath());
    mBookmarkDBmanager.close();

    if (mapBookmark == null) {
      mapBookmark = new HashMap<Integer, BookmarkData>();
    }
    mapBookmark.clear();
    for (BookmarkData item : bookmarkDataList) {
      mapBookmark.put(item.page, item);
    }
  }
  //endregion
}
