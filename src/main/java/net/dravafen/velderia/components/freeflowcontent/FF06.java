/*
 * Reads the PDF component's first properties entry from the current component XML and resolves
 * PdfFile to a path on storage. It then forwards the file URI and the viewer flags to FF06New in a
 * view intent and finishes. The global encryption switch and the current book id travel in the
 * same bundle, so FF06New gets everything it needs from this one intent.
 */
package net.dravafen.velderia.components.freeflowcontent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.dravafen.velderia.baselibrary.BookShelfTheme;
import net.dravafen.velderia.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.velderia.baselibrary.PapyrusConst;
import net.dravafen.velderia.utils.DataProcessor;
import net.dravafen.velderia.utils.FileUtils;

/**
 * PDF component. Its ComponentProperties name the PDF (PdfFile, a path inside the title folder,
 * where RNEncryptionModule encrypts a title's PDFs) and the viewer's options. It opens the file in
 * FF06New and finishes.
 */
public class FF06 extends PapyrusBaseLibraryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts empty, so a missing properties section leaves every get() null and all the flags
        // false, because Boolean.parseBoolean(null) is false.
        HashMap<String, String> properties = new HashMap<String, String>();
        ArrayList<HashMap<String, String>> propertyList = DataProcessor.parseProperties("/sections/section[@name='ComponentProperties']/properties", PapyrusConst.CURRENT_COMPONENT_DATA);
        if (propertyList != null && propertyList.size() > 0) {
            // Only the first entry is used; any later ones are ignored.
            properties = propertyList.get(0);
        }
        File pdfFile = new File(FileUtils.getSDCardPathOf(properties.get("PdfFile")));

        // The keys FF06New reads from its BundleExtra.
        Bundle bundleExtra = new Bundle();
        bundleExtra.putString(PapyrusConst.BOOK_TO_DISPLAY, PapyrusConst.CURRENT_BOOK_ID);
        // Encryption comes from the global BookShelfTheme switch, not from a component property.
        bundleExtra.putBoolean("EncryptionEnabled", BookShelfTheme.ENABLE_ENCRYPTION);
        // parseBoolean is true only for "true" in any letter case, so "yes" or "1" leave the
        // option off.
        bundleExtra.putBoolean("EnableDualMode", Boolean.parseBoolean(properties.get("EnableDualMode")));
        bundleExtra.putBoolean("EnableShare", Boolean.parseBoolean(properties.get("EnableShare")));
        bundleExtra.putBoolean("EnablePrint", Boolean.parseBoolean(properties.get("EnablePrint")));
        bundleExtra.putBoolean("DisableScreenshot", Boolean.parseBoolean(properties.get("DisableScreenshot")));

        Intent intent = new Intent(this, FF06New.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.fromFile(pdfFile));
        intent.putExtra(PapyrusConst.BUNDLE_EXTRAS, bundleExtra);
        startActivity(intent);
        // Finishing right after the start keeps this relay activity off the back stack, so Back
        // from the viewer skips it.
        finish();
    }
}
