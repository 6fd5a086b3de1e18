package net.dravafen.velderia.baselibrary;

/**
 * Text and item sizes for the current screen, taken from the PapyrusConst screen values when
 * built.
 */
public class LayoutHeights {

    private int bookNameFontSize;
    private int menuFontSize;
    private int hs05IconSize;

    public LayoutHeights() {
        // Font sizes are in sp, the icon size in px (72 dp on phones, 96 dp on tablets).
        bookNameFontSize = PapyrusConst.IS_TABLET ? 24 : 20;
        menuFontSize = PapyrusConst.IS_TABLET ? 20 : 18;
        float density = PapyrusConst.DISPLAY_DENSITY > 0 ? PapyrusConst.DISPLAY_DENSITY : 1;
        hs05IconSize = (int) ((PapyrusConst.IS_TABLET ? 96 : 72) * density);
    }

    public int getBookNameFontSize() {
        return bookNameFontSize;
    }

    public int getMenuFontSize() {
        return menuFontSize;
    }

    public int getHS05IconSize() {
        return hs05IconSize;
    }
}
