package net.dravafen.velderia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.xpath.XPathConstants;

import net.dravafen.velderia.baselibrary.ComponentData;
import net.dravafen.velderia.baselibrary.XMLParser;

import org.dom4j.Node;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataProcessorTest {
    private static final String XML = "<app start='1'><sections><section name='GlobalProperties'>"
            + "<properties><property name='A' value='1'/></properties>"
            + "<objects><object><property name='B' value='2'/></object></objects></section></sections>"
            + "<components><component templateId='HS05' instanceId='1' name='Home'><sections>"
            + "<section name='ComponentProperties'><properties><property name='SplashScreen' value='hidden'/>"
            + "<property name='Text'>inner</property></properties></section>"
            + "<section name='MainSection'><objects><object><property name='Caption' value='One'/></object>"
            + "<object><property name='Caption' value='Two'/><property name='Order' value='1'/></object>"
            + "</objects></section></sections></component></components></app>";

    private final XMLParser parser = new XMLParser(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)));

    @Test
    public void propertiesGiveOneMapAndObjectsOneMapPerObject() {
        ComponentData home = new ComponentData();
        home.setComponentData(DataProcessor.parseXMLNode("/app/components/component[@instanceId='1']", parser),
                "HS05", "1", "Home", parser);

        ArrayList<HashMap<String, String>> properties = DataProcessor.parseProperties(
                home.getComponentNode(), "ComponentProperties", "/sections/section[@name='ComponentProperties']/properties");
        assertEquals(1, properties.size());
        assertEquals("hidden", properties.get(0).get("SplashScreen"));
        assertEquals("inner", properties.get(0).get("Text"));

        ArrayList<HashMap<String, String>> items = DataProcessor.parseProperties("/sections/section[@name='MainSection']/objects", home);
        assertEquals(2, items.size());
        assertEquals("One", items.get(0).get("Caption"));
        assertEquals("1", items.get(1).get("Order"));

        assertNull(DataProcessor.parseProperties("/sections/section[@name='AppBar']/objects", home));
        assertNull(DataProcessor.parseProperties("/sections/section[@name='AppBar']/objects", (ComponentData) null));
    }

    @Test
    public void aSectionGivesTheMapsOfItsPropertiesAndObjects() {
        ArrayList<HashMap<String, String>> global = DataProcessor.parsePropertiesFromNode(
                (Node) parser.parse("/app/sections/section[@name= 'GlobalProperties']", XPathConstants.NODE));
        assertEquals(2, global.size());
        assertEquals("1", global.get(0).get("A"));
        assertEquals("2", global.get(1).get("B"));
        assertNull(DataProcessor.parsePropertiesFromNode(null));
    }
}
