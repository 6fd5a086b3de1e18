package net.dravafen.velderia.baselibrary;

import java.util.HashMap;

/**
 * The GlobalProperties section of the open book's app XML, replaced each time a book is opened.
 */
public class GlobalProperties {

    private static GlobalProperties instance = new GlobalProperties();

    private HashMap<String, String> properties = new HashMap<String, String>();

    private GlobalProperties() {
    }

    public static GlobalProperties getInstane() {
        return instance;
    }

    public void resetGlobalProperties() {
        properties = new HashMap<String, String>();
    }

    public void setGlobalProperties(HashMap<String, String> properties) {
        this.properties.putAll(properties);
    }
}
