package net.dravafen.velderia.components.homescreen;

/**
 * What one HS05 row shows: caption, optional sub-caption and optional icon (a path in the book).
 */
class HS05Data {

    private String caption;
    private String subCaption;
    private String iconImage;

    HS05Data(String caption, String subCaption, String iconImage) {
        this.caption = caption;
        this.subCaption = subCaption;
        this.iconImage = iconImage;
    }

    public String getCaption() {
        return caption;
    }

    public String getSubCaption() {
        return subCaption;
    }

    public boolean getIconImageVisibility() {
        return iconImage != null && !iconImage.equals("");
    }

    public String getIconImage() {
        return iconImage;
    }
}
