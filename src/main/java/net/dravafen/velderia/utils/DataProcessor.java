package net.dravafen.velderia.utils;

import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.xpath.XPathConstants;

import net.dravafen.velderia.baselibrary.ComponentData;
import net.dravafen.velderia.baselibrary.XMLParser;

import org.dom4j.Element;
import org.dom4j.Node;

/**
 * Reads property maps out of the app XML. A "properties" node gives one map of its
 * &lt;property name=".." value=".."/&gt; children; an "objects" node gives one map per object.
 */
public class DataProcessor {

    /**
     * The XPath starts with "/sections/..." and is taken relative to the component's node. Returns
     * null when there is no component or no matching node.
     */
    public static ArrayList<HashMap<String, String>> parseProperties(String xpath, ComponentData componentData) {
        if (componentData == null) {
            return null;
        }
        return parseProperties(componentData.getComponentNode(), null, xpath);
    }

    public static ArrayList<HashMap<String, String>> parseProperties(Node componentNode, String sectionName, String xpath) {
        if (componentNode == null) {
            return null;
        }
        Utils.Logd("DataProcessor", "parseProperties " + sectionName + " : " + xpath);
        // A leading "/" would start from the document root, so it is dropped.
        String relativePath = xpath.startsWith("/") ? xpath.substring(1) : xpath;
        return parsePropertiesFromNode(componentNode.selectSingleNode(relativePath));
    }

    /**
     * A section node gives the maps of all its properties and objects children, in order.
     */
    public static ArrayList<HashMap<String, String>> parsePropertiesFromNode(Node node) {
        if (!(node instanceof Element)) {
            return null;
        }
        Element element = (Element) node;
        ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
        if (element.getName().equals("properties")) {
            result.add(getPropertyMap(element));
        } else if (element.getName().equals("objects")) {
            for (Element object : element.elements()) {
                result.add(getPropertyMap(object));
            }
        } else {
            for (Element child : element.elements()) {
                if (child.getName().equals("properties") || child.getName().equals("objects")) {
                    result.addAll(parsePropertiesFromNode(child));
                }
            }
        }
        return result;
    }

    public static Node parseXMLNode(String xpath, XMLParser xmlParser) {
        return (Node) xmlParser.parse(xpath, XPathConstants.NODE);
    }

    /**
     * A property without a value attribute takes its text.
     */
    private static HashMap<String, String> getPropertyMap(Element element) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (Element property : element.elements("property")) {
            map.put(property.attributeValue("name"), property.attributeValue("value", property.getText()));
        }
        return map;
    }
}
