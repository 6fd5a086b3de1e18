/*
 * Tests that FileUtils.getImageForDeviceDisplay turns a plain image path into the path of a
 * density-suffixed file that exists in the current book's folder. The test points PapyrusConst's
 * static base directory, book id and checksum at a JUnit temporary folder, so each image lives
 * under <tmp>/B1/C1/img. Each of the four images exists at just one density, written after "@".
 * Each assertion asks for a plain path at a given density and expects the existing variant, or the
 * plain path itself when none is chosen.
 */
package net.dravafen.velderia.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;

import net.dravafen.velderia.baselibrary.PapyrusConst;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void imageForDeviceDisplayFallsBackThroughOtherDensities() throws Exception {
        // These PapyrusConst fields are static, so they are set before any lookup, and the files
        // below are created to match this base, book id and checksum.
        PapyrusConst.PAPYRUS_BASE_DIRECTORY = tmp.getRoot().getAbsolutePath();
        PapyrusConst.CURRENT_BOOK_ID = "B1";
        PapyrusConst.CURRENT_BOOK_CHECKSUM = "C1";
        new File(tmp.getRoot(), "B1/C1/img").mkdirs();
        for (String name : new String[] {"a@xhdpi.png", "b@ldpi.png", "c@hdpi.png", "d@xxhdpi.png"}) {
            new File(tmp.getRoot(), "B1/C1/img/" + name).createNewFile();
        }
        assertEquals("img/a@xhdpi.png", FileUtils.getImageForDeviceDisplay("xhdpi", "img/a.png"));
        assertEquals("img/a@xhdpi.png", FileUtils.getImageForDeviceDisplay("xxhdpi", "img/a.png"));
        assertEquals("img/b@ldpi.png", FileUtils.getImageForDeviceDisplay("mdpi", "img/b.png"));
        assertEquals("img/d@xxhdpi.png", FileUtils.getImageForDeviceDisplay("xxxhdpi", "img/d.png"));
        assertEquals("img/c@hdpi.png", FileUtils.getImageForDeviceDisplay("xhdpi", "img/c.png"));
        // File b exists only as @ldpi. The mdpi request above reached it, but an xhdpi request
        // does not, so the plain path comes back unchanged.
        assertEquals("img/b.png", FileUtils.getImageForDeviceDisplay("xhdpi", "img/b.png"));
    }
}
