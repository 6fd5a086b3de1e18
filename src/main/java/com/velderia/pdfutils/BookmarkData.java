package com.velderia.pdfutils;

/**
 * One stored page bookmark of a PDF file; page is the zero-based page index.
 */
public class BookmarkData {
  public String filePath;
  public String bookName;
  public int page;
  public String markName;
  public String addTime;
}
