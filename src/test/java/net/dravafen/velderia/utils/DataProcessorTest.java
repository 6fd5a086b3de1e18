package net.dravafen.velderia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import net.dravafen.velderia.baselibrary.ComponentData;
import net.dravafen.velderia.baselibrary.XMLParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataProcessorTest {
    private static final String XML = "<app><sections><section name='GlobalProperties'>"
            + "<properties><property name='A' value='1'/></properties>"
            + "<objects><object><property name='B'>2</property></object></objects></section></sections>"
            + "<components><component instanceId='1'><sections><section name='MainSection'><objects>"
            + "<object><property name='Caption' value='One'/></object><object><property name='Order' value='1'/></object>"
            + "</objects></section></sections></component></components></app>";

    @Test
    public void propertiesGiveOneMapAndObjectsOneMapEach() {
        XMLParser parser = new XMLParser(new ByteArrayInputStream(XML.getBytes()));
        ArrayList<HashMap<String, String>> global = DataProcessor.parsePropertiesFromNode(
                DataProcessor.parseXMLNode("/app/sections/section[@name='GlobalProperties']", parser));
        assertEquals(2, global.size());
        assertEquals("1", global.get(0).get("A"));
        assertEquals("2", global.get(1).get("B"));

        ComponentData home = new ComponentData();
        home.setComponentData(DataProcessor.parseXMLNode("/app/components/component", parser), "HS05", "1", "Home", parser);
        ArrayList<HashMap<String, String>> items = DataProcessor.parseProperties("/sections/section[@name='MainSection']/objects", home);
        assertEquals("One", items.get(0).get("Caption"));
        assertEquals("1", items.get(1).get("Order"));
        assertNull(DataProcessor.parseProperties("/sections/section[@name='AppBar']/objects", home));
        assertNull(DataProcessor.parseProperties("/sections/section[@name='AppBar']/objects", (ComponentData) null));
    }
}
