/*
 * Holds one home screen item's display and action fields as package-private fields that the home
 * screen classes read directly. Items sort in ascending order number.
 */
package net.dravafen.velderia.components.homescreen;

/**
 * One item of a home screen (main section or app bar), as read from the component's XML. Items
 * sort by order.
 */
class MenuList implements Comparable<MenuList> {

    int order;
    String caption;
    String bgImage;
    String captionBG;
    String textColor;
    String action;
    String actionParams;
    String internalLink;
    String xmlFile;
    String overlay;

    MenuList(int order, String caption, String bgImage, String captionBG, String textColor,
            String action, String actionParams, String internalLink, String xmlFile) {
        // The nine-argument form leaves overlay null.
        this(order, caption, bgImage, captionBG, textColor, action, actionParams, internalLink, xmlFile, null);
    }

    MenuList(int order, String caption, String bgImage, String captionBG, String textColor,
            String action, String actionParams, String internalLink, String xmlFile, String overlay) {
        this.order = order;
        this.caption = caption;
        this.bgImage = bgImage;
        this.captionBG = captionBG;
        this.textColor = textColor;
        this.action = action;
        this.actionParams = actionParams;
        this.internalLink = internalLink;
        this.xmlFile = xmlFile;
        this.overlay = overlay;
    }

    @Override
    public int compareTo(MenuList another) {
        // Integer.compare cannot overflow the way order minus another.order would, for example
        // with Integer.MIN_VALUE against 1. Equal orders give 0, so the sort used decides how tied
        // items are ordered.
        return Integer.compare(order, another.order);
    }
}
