/*
 * Lets JavaScript, under the name VelderiaCommunication, open a downloaded title in the native
 * reader and copy bundled sample books from the app's assets into the books directory. Both
 * methods write static fields in PapyrusConst, so whichever call ran last sets the values that are
 * read afterwards.
 */
package com.velderia.reactmodules;

import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import net.dravafen.velderia.baselibrary.PapyrusConst;
import net.dravafen.velderia.utils.FileUtils;
import net.dravafen.velderia.utils.NavigateToBook;
import net.dravafen.velderia.utils.SharedPref;
import net.dravafen.velderia.utils.Utils;

public class VelderiaCommunicationModule extends ReactContextBaseJavaModule{

    ReactApplicationContext rContext;

    public VelderiaCommunicationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        rContext = reactContext;
    }

    @Override
    public String getName() {
        return "VelderiaCommunication";
    }

    @ReactMethod
    public void openTitle(String titleId, String checkSum, boolean isSample){

        // The ID and checksum are set before NavigateToBook runs, so anything that reads
        // PapyrusConst during navigation sees this title.
        PapyrusConst.CURRENT_BOOK_ID = titleId;
        PapyrusConst.CURRENT_BOOK_CHECKSUM = checkSum;

        // Points the base directory at the Books folder, as encryptTitle does.
        PapyrusConst.PAPYRUS_BASE_DIRECTORY = FileUtils.createDirectory(rContext, null, "Books");
        NavigateToBook navigateToBook = new NavigateToBook(rContext, titleId, "", isSample);
        navigateToBook.goToBook();
    }

    @ReactMethod
    public void startTitleCopy(){

        // Once a copy succeeds, the SAMPLE_UNZIPPED flag stops it from running again. A failed
        // copy stores false, so the next call tries again.
        boolean isTocCopied = SharedPref.getBoolValueBookShelf(rContext, "SAMPLE_UNZIPPED", false);
            Utils.Logd("UNZIPPED", "TITLE UNZIPPED :- " + isTocCopied);

            if (!isTocCopied) {

                // The checksum here goes into CURRENT_OPEN_BOOK_CHECKSUM, a different field from
                // the one openTitle sets.
                PapyrusConst.CURRENT_BOOK_ID = "81005835976040";
                PapyrusConst.CURRENT_OPEN_BOOK_CHECKSUM = "4532F7EA08033EFD00F067CBF02807F2";

                PapyrusConst.PAPYRUS_BASE_DIRECTORY = FileUtils.createDirectory(rContext, null, "Books");


                // Copies the "books" asset folder into the base directory, so the base directory
                // must be set on the line above first.
                boolean isTocCopyOperationCompleted = FileUtils.copyAssetFolder(rContext.getAssets(),
                        "books",
                        PapyrusConst.PAPYRUS_BASE_DIRECTORY);

                // A toast shows the copy result on screen before the flag is saved.
                Toast.makeText(rContext, "UNZIPPED STATUS :- " + isTocCopyOperationCompleted, Toast.LENGTH_SHORT).show();
                SharedPref.setBooleanValueBookShelf(rContext, "SAMPLE_UNZIPPED",
                        isTocCopyOperationCompleted);


            }else {
                Toast.makeText(rContext, "ALREADY UNZIPPED", Toast.LENGTH_SHORT).show();
            }




    }




}
