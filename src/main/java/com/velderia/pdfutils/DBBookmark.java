/*
 * Stores PDF page bookmarks in one SQLite table, which the nested helper creates the first time
 * the database file is opened. open() puts the writable handle into db, and every query, insert
 * and delete uses that handle, so calling them before open() fails on a null db. Lookups and
 * deletes match a row on file path and page together. getAllFormPath returns every row of one
 * path, ordered by the autoincrement id.
 */
package com.velderia.pdfutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Page bookmarks of PDF files in a SQLite table, keyed by the file's absolute path and the page
 * index. Call open() before any other method and close() when done.
 */
public class DBBookmark {
  private static final String DATABASE_NAME = "pdfbookmark.db";
  private static final int DATABASE_VERSION = 1;
  private static final String TABLE_BOOKMARK = "bookmark";

  private static final String KEY_ID = "_id";
  private static final String KEY_FILE_PATH = "filePath";
  private static final String KEY_BOOK_NAME = "bookName";
  private static final String KEY_PAGE = "page";
  private static final String KEY_MARK_NAME = "markName";
  private static final String KEY_ADD_TIME = "addTime";

  /**
   * Used by isMarkFormPath and deleteBookmarkFromPath, whose arguments go path first, then the
   * page turned into text with String.valueOf.
   */
  private static final String WHERE_PATH_AND_PAGE = KEY_FILE_PATH + " = ? AND " + KEY_PAGE + " = ?";

  private final DatabaseHelper dbHelper;
  /**
   * Null until open() runs.
   */
  private SQLiteDatabase db;

  public DBBookmark(Context context) {
    dbHelper = new DatabaseHelper(context);
  }

  public DBBookmark open() {
    db = dbHelper.getWritableDatabase();
    return this;
  }

  public void close() {
    // Closing the helper also closes the handle in db, so open() must be called again before any
    // further query.
    dbHelper.close();
  }

  /**
   * Reads only the id column because just the row count matters; any match at all gives true.
   */
  public boolean isMarkFormPath(String filePath, int page) {
    Cursor cursor = db.query(TABLE_BOOKMARK, new String[] {KEY_ID}, WHERE_PATH_AND_PAGE,
        new String[] {filePath, String.valueOf(page)}, null, null, null);
    try {
      return cursor.getCount() > 0;
    } finally {
      // In finally, so the cursor is closed even if getCount throws.
      cursor.close();
    }
  }

  public void addBookmark(String filePath, String bookName, int page, String markName, String addTime) {
    ContentValues values = new ContentValues();
    values.put(KEY_FILE_PATH, filePath);
    values.put(KEY_BOOK_NAME, bookName);
    values.put(KEY_PAGE, page);
    values.put(KEY_MARK_NAME, markName);
    values.put(KEY_ADD_TIME, addTime);
    // Nothing checks for duplicates: adding the same path and page twice stores two rows.
    // isMarkFormPath then still answers true, and one deleteBookmarkFromPath call removes both
    // rows.
    db.insert(TABLE_BOOKMARK, null, values);
  }

  public void deleteBookmarkFromPath(String filePath, int page) {
    // Deletes every row with this path and page; if no row matches, nothing changes.
    db.delete(TABLE_BOOKMARK, WHERE_PATH_AND_PAGE, new String[] {filePath, String.valueOf(page)});
  }

  /**
   * All bookmarks of one file, in the order they were added.
   */
  public ArrayList<BookmarkData> getAllFormPath(String filePath) {
    ArrayList<BookmarkData> list = new ArrayList<BookmarkData>();
    // The column order here fixes the indexes 0 to 4 that are read below. Ordering by KEY_ID gives
    // insertion order because the id autoincrements.
    Cursor cursor = db.query(TABLE_BOOKMARK,
        new String[] {KEY_FILE_PATH, KEY_BOOK_NAME, KEY_PAGE, KEY_MARK_NAME, KEY_ADD_TIME},
        KEY_FILE_PATH + " = ?", new String[] {filePath}, null, null, KEY_ID);
    try {
      while (cursor.moveToNext()) {
        BookmarkData data = new BookmarkData();
        data.filePath = cursor.getString(0);
        data.bookName = cursor.getString(1);
        data.page = cursor.getInt(2);
        data.markName = cursor.getString(3);
        data.addTime = cursor.getString(4);
        list.add(data);
      }
    } finally {
      cursor.close();
    }
    // Empty when the path has no bookmarks.
    return list;
  }

  private static class DatabaseHelper extends SQLiteOpenHelper {
    DatabaseHelper(Context context) {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      // filePath and page are NOT NULL, so addBookmark with a null path makes insert fail and
      // store no row.
      db.execSQL("CREATE TABLE " + TABLE_BOOKMARK + " ("
          + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
          + KEY_FILE_PATH + " TEXT NOT NULL, "
          + KEY_BOOK_NAME + " TEXT, "
          + KEY_PAGE + " INTEGER NOT NULL, "
          + KEY_MARK_NAME + " TEXT, "
          + KEY_ADD_TIME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
  }
}
