/*
 * Tests the HS05 home component under Robolectric, mostly against small app.xml files that
 * openHome writes for one book id at a time. Each file holds an HS05 component with instanceId 1,
 * with ComponentProperties, MainSection objects and an optional AppBar, plus FF06 components with
 * instanceIds 2 and 3. openHome also points the PapyrusConst globals at that book, clears
 * mapComponentData and can mark the book as already visited. waitForItems then idles the main
 * looper until the list has an adapter. Started activities are read back through
 * JsBridge.nextStarted, and tearDown resets the process-wide home properties between tests.
 */
package net.dravafen.velderia.components.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velderia.JsBridge;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.dravafen.velderia.baselibrary.HomeComponentProperties;
import net.dravafen.velderia.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.velderia.baselibrary.PapyrusConst;
import net.dravafen.velderia.baselibrary.XMLParser;
import net.dravafen.velderia.utils.FileUtils;
import net.dravafen.velderia.utils.SharedPref;
import net.dravafen.velderia.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HS05Test {
    /**
     * Every book directory here uses this checksum as its second path level, and openHome also
     * stores it as both the current and the open checksum.
     */
    private static final String CHECKSUM = "4532F7EA08033EFD00F067CBF02807F2";
    /**
     * XPath of the HS05 component in every app.xml written here; it is passed to initIntent and to
     * the splash.
     */
    private static final String HOME = "/app/components/component[@instanceId='1']";
    /**
     * Compared against the class name of each started component intent.
     */
    private static final String FF06 = "net.dravafen.velderia.components.freeflowcontent.FF06";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The home properties are process-wide and keep a FirstTimePopup or StartUpComponent until a
        // map names another.
        HashMap<String, String> none = new HashMap<String, String>();
        // Both keys get empty values, because a map that leaves a key out keeps the old value.
        none.put("FirstTimePopup", "");
        none.put("StartUpComponent", "");
        HomeComponentProperties.getInstance().setHomeComponentProperties(none);
    }

    @Test
    public void openTitleShowsTheHeaderAndTheIncludedItemsInOrder() throws Exception {
        HS05 home = openSampleTitle();
        TextView header = home.findViewById(R.id.tvHeader);
        assertEquals("The Sample Book", header.getText().toString());
        assertEquals(View.VISIBLE, header.getVisibility());

        ListView items = home.findViewById(R.id.lvMainItems);
        assertEquals(2, items.getAdapter().getCount());
        View first = row(items, 0);
        View second = row(items, 1);
        assertEquals("Read the book", caption(first));
        assertEquals("Chapter One and...", caption(second));
        assertEquals(View.GONE, first.findViewById(R.id.tvSubCaption).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.ivIcon).getVisibility());
        assertEquals(0xc83f51b5, color(first.findViewById(R.id.ivBackground)));
        // Gradient lining: every row a little darker than the one above.
        assertEquals(0x10000000, color(first.findViewById(R.id.falternateColors)));
        assertEquals(0x1a000000, color(second.findViewById(R.id.falternateColors)));

        LinearLayout appBar = home.findViewById(R.id.llAppBar);
        // The sample title has exactly one app bar item, and it is captioned "Book".
        assertEquals(1, appBar.getChildCount());
        assertEquals("Book", ((TextView) appBar.getChildAt(0)).getText().toString());
    }

    @Test
    public void tappingARowOrAnAppBarItemOpensItsComponent() throws Exception {
        HS05 home = openSampleTitle();
        ListView items = home.findViewById(R.id.lvMainItems);
        // Row 1 opens instanceId 2; the extra key really is spelled "instnaceId", and a corrected
        // spelling here would read null.
        items.performItemClick(row(items, 1), 1, 1);
        Intent component = JsBridge.nextStarted(500);
        assertEquals(FF06, component.getComponent().getClassName());
        assertEquals("2", component.getStringExtra("instnaceId"));

        ((LinearLayout) home.findViewById(R.id.llAppBar)).getChildAt(0).performClick();
        assertEquals(FF06, JsBridge.nextStarted(500).getComponent().getClassName());

        // A row whose component is missing opens nothing, and the failed start is handled.
        List<Throwable> unhandled = new ArrayList<>();
        // Any error that reaches RxJava's global handler is collected; the reset comes before the
        // check so the default handler is back even though the assertion can fail.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        // The only row points at instanceId 9, which no component in the written app.xml has. The
        // app bar keeps HS05 from opening anything on its own, so any start would have to come
        // from the tap.
        ListView gone = openHome("81000000000850", "", item("1", "Gone", "9", null), APP_BAR, true).findViewById(R.id.lvMainItems);
        gone.performItemClick(row(gone, 0), 0, 0);
        assertNull(JsBridge.nextStarted(100));
        RxJavaPlugins.reset();
        assertEquals(Arrays.asList(), unhandled);
    }

    @Test
    public void firstVisitHandsTheFirstTimePopupToTheWebClient() throws Exception {
        // A fake browser is registered for both target pages so that the intent links resolve;
        // CustomWebClientTest shows that an unresolvable intent link starts nothing.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        for (String page : new String[] {"https://popup", "https://start"}) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(page)).addCategory(Intent.CATEGORY_BROWSABLE);
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);
        }

        String link = "intent://popup#Intent;scheme=https;action=android.intent.action.VIEW;end";
        // visited is false, so the "FirstTime" flag for this book is left unset and HS05 treats
        // this as the first load.
        openHome("81000000000140", prop("FirstTimePopup", link), TWO_ITEMS, null, false);
        assertEquals(Uri.parse("https://popup"), JsBridge.nextStarted(500).getData());

        // The second visit shows no popup again.
        openHome("81000000000140", prop("FirstTimePopup", link), TWO_ITEMS, null, false);
        assertNull(JsBridge.nextStarted(100));

        // A later visit opens the startup component.
        openHome("81000000000150", prop("StartUpComponent", link.replace("popup", "start")), TWO_ITEMS, null, true);
        assertEquals(Uri.parse("https://start"), JsBridge.nextStarted(500).getData());
    }

    @Test
    public void laterVisitResumesTheLastReadComponentOfThisBookOnly() throws Exception {
        // Records instance "2" as the last component read in book 240, which HS05 resumes by its
        // xpath.
        Utils.storelastFFReadDetails(app, "81000000000240", "Book", "2", false, null, null);
        openHome("81000000000240", "", TWO_ITEMS, APP_BAR, true);
        Intent resumed = JsBridge.nextStarted(500);
        assertEquals(FF06, resumed.getComponent().getClassName());
        assertEquals("/app/components/component[@instanceId='2']", resumed.getStringExtra("xpath"));

        // Another book's last read is passed over: its single item opens instead, at once.
        openHome("81000000000340", "", item("1", "Only", "3", null), null, true);
        Intent single = JsBridge.nextStarted(500);
        assertEquals(FF06, single.getComponent().getClassName());
        assertEquals("3", single.getStringExtra("instnaceId"));

        // With an app bar, nothing opens by itself.
        openHome("81000000000440", "", item("1", "Only", "3", null), APP_BAR, true);
        assertNull(JsBridge.nextStarted(100));
    }

    @Test
    public void itemsAreFilteredByIncludeInFullAndSortedByOrder() throws Exception {
        // The items, in written order, are Order 3 with IncludeInFull "TRUE", Order 1 with
        // IncludeInFull "false", an empty Order, no Order, and an Order 2 object with
        // IncludeInSample false and a Source image.
        String items = item("3", "Third", "2", "TRUE") + item("1", "Left out", "2", "false")
                + item("", "Empty order", "2", null) + item(null, "No order", "2", null)
                + "<object><property name=\"Order\" value=\"2\"/><property name=\"Caption\" value=\"Sample only\"/>"
                + "<property name=\"IncludeInSample\" value=\"false\"/><property name=\"Source\" value=\"icon.png\"/></object>";
        // The icon goes into the same base/bookId/checksum folder that openHome creates, so HS05
        // finds icon.png relative to the book.
        File bookDir = new File(FileUtils.createDirectory(app, null, "Books"), "81000000000640/" + CHECKSUM);
        bookDir.mkdirs();
        Files.copy(new File("src/main/res/drawable/icon_audio.png").toPath(), new File(bookDir, "icon.png").toPath());
        HS05 home = openHome("81000000000640", prop("Lining", "Alternating"), items, null, true);
        // "Left out" is dropped, because IncludeInFull is "false". The empty and missing orders
        // come first in their written order, then Order 2 ahead of Order 3, and IncludeInSample
        // does not filter here.
        String[] captions = {"Empty order", "No order", "Sample only", "Third"};
        assertEquals(captions.length, home.menuList.size());
        for (int i = 0; i < captions.length; i++) {
            assertEquals(captions[i], home.menuList.get(i).caption);
        }
        // The Source property of "Sample only" ends up as that item's bgImage.
        assertEquals("icon.png", home.menuList.get(2).bgImage);

        // Alternating lining in portrait: every other row has the overlay.
        ListView list = home.findViewById(R.id.lvMainItems);
        // The overlay is shown on odd positions only, starting with the second row.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.falternateColors).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.falternateColors).getVisibility());
        ImageView icon = row(list, 2).findViewById(R.id.ivIcon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The icon loads asynchronously, so the loop idles the main looper and sleeps 10 ms, up to
        // 500 times (about 5 s).
        for (int i = 0; i < 500 && icon.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void splashShowsThenOpensTheHomeComponent() throws Exception {
        // Opens book 740 with two items and no app bar; nextStarted then takes any start left over
        // from that before the splash runs.
        openHome("81000000000740", "", TWO_ITEMS, null, true);
        JsBridge.nextStarted(100);
        PapyrusBookSplash splash = Robolectric.buildActivity(PapyrusBookSplash.class,
                new Intent(app, PapyrusBookSplash.class).putExtra("xpath", HOME)).setup().get();
        // The splash starts nothing during setup. Only after two seconds of main-looper time does
        // it start HS05 with instanceId 1 and finish.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HS05.class.getName(), home.getComponent().getClassName());
        assertEquals("1", home.getStringExtra("instnaceId"));
        assertTrue(splash.isFinishing());
    }

    /**
     * Items with orders 1 and 2 that open components 2 and 3; neither sets IncludeInFull.
     */
    private static final String TWO_ITEMS = item("1", "One", "2", null) + item("2", "Two", "3", null);
    /**
     * One app bar item with no order that opens component 2.
     */
    private static final String APP_BAR = item(null, "Bar", "2", null);

    /**
     * Values are pasted in without escaping, so they must not contain a double quote or an
     * ampersand.
     */
    private static String prop(String name, String value) {
        return "<property name=\"" + name + "\" value=\"" + value + "\"/>";
    }

    /**
     * Action is always the xpath of the given instanceId; Order and IncludeInFull are left out
     * entirely when null, which is different from an empty value.
     */
    private static String item(String order, String caption, String instanceId, String includeInFull) {
        return "<object>" + (order == null ? "" : prop("Order", order)) + prop("Caption", caption)
                + prop("Action", "/app/components/component[@instanceId='" + instanceId + "']")
                + (includeInFull == null ? "" : prop("IncludeInFull", includeInFull)) + "</object>";
    }

    /**
     * Clears the bookshelf preferences first, because SharedPref keeps them in a static field that
     * outlives each test.
     */
    private HS05 openSampleTitle() throws Exception {
        JsBridge js = new JsBridge();
        // SharedPref keeps its preferences object in a static field, across tests.
        SharedPref.getBookShelfSharedPref(app).edit().clear().commit();
        js.ci.callFromJs("VelderiaCommunication.startTitleCopy()");
        return js.openSampleTitle();
    }

    /** Writes a small app.xml for the book and opens its home component HS05. */
    private HS05 openHome(String bookId, String properties, String mainItems, String appBar, boolean visited) throws Exception {
        // Resetting the base directory here means an earlier test cannot leave HS05 reading books
        // from somewhere else; the book directory is base/bookId/CHECKSUM.
        PapyrusConst.PAPYRUS_BASE_DIRECTORY = FileUtils.createDirectory(app, null, "Books");
        File dir = new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY, bookId + "/" + CHECKSUM);
        dir.mkdirs();
        String xml = "<app start=\"1\"><components><component templateId=\"HS05\" instanceId=\"1\" name=\"Home\"><sections>"
                + "<section name=\"ComponentProperties\"><properties>" + properties + "</properties></section>"
                + "<section name=\"MainSection\"><objects>" + mainItems + "</objects></section>"
                + (appBar == null ? "" : "<section name=\"AppBar\"><objects>" + appBar + "</objects></section>")
                + "</sections></component><component templateId=\"FF06\" instanceId=\"2\" name=\"Two\"/>"
                + "<component templateId=\"FF06\" instanceId=\"3\" name=\"Three\"/></components></app>";
        File appXml = new File(dir, "app.xml");
        Files.write(appXml.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        PapyrusConst.CURRENT_BOOK_ID = bookId;
        PapyrusConst.CURRENT_BOOK_CHECKSUM = CHECKSUM;
        PapyrusConst.CURRENT_OPEN_BOOK_CHECKSUM = CHECKSUM;
        // A new parser for this file, and the cleared mapComponentData, keep HS05 from using
        // anything loaded by an earlier openHome.
        PapyrusConst.APP_XML_PARSER = new XMLParser(appXml.getPath());
        PapyrusBaseLibraryActivity.mapComponentData.clear();
        // With visited true, the first-load flag for this book is written as false. With visited
        // false, whatever value is already stored stays as it is.
        if (visited) {
            app.getSharedPreferences("FirstTime", 0).edit().putBoolean("HS_LOADING_FOR_FIRST_TIME_" + bookId, false).commit();
        }
        Intent intent = PapyrusBaseLibraryActivity.initIntent(app, HOME, null);
        return waitForItems(Robolectric.buildActivity(HS05.class, intent).setup().get());
    }

    private static HS05 waitForItems(HS05 home) throws InterruptedException {
        ListView items = home.findViewById(R.id.lvMainItems);
        // The adapter is set asynchronously, so the loop polls in 10 ms steps up to 500 times and
        // returns the activity even if the adapter never came.
        for (int i = 0; i < 500 && items.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return home;
    }

    private static View row(ListView items, int position) {
        // A null convertView makes the adapter build a fresh row each time, so each row shows only
        // its own position.
        return items.getAdapter().getView(position, null, items);
    }

    private static String caption(View row) {
        return ((TextView) row.findViewById(R.id.tvCaption)).getText().toString();
    }

    private static int color(View view) {
        // Throws ClassCastException if the background is not a plain ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
