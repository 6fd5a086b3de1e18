/*
 * Loads a book's app XML into a shared parser and reads the book's start component and that
 * component's property list. The file is sampleapp.xml or app.xml, found under the base directory,
 * then the book ID, then a checksum. processHolderApp sets PapyrusConst.CURRENT_BOOK_ID right
 * away, then on an io thread runs CreateXMLDoc and getHomeComponentProperties, and delivers the
 * result on the main thread. The static methods share state only through PapyrusConst fields and
 * PapyrusBaseLibraryActivity.mapComponentData, so CreateXMLDoc must run before
 * getHomeComponentProperties. getComponentNodeList and getXMLParser build a new parser for a given
 * checksum and leave the shared one untouched.
 */
package net.dravafen.velderia.repository;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import net.dravafen.velderia.baselibrary.ComponentData;
import net.dravafen.velderia.baselibrary.GlobalProperties;
import net.dravafen.velderia.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.velderia.baselibrary.PapyrusConst;
import net.dravafen.velderia.baselibrary.XMLParser;
import net.dravafen.velderia.utils.DataProcessor;
import net.dravafen.velderia.utils.FileUtils;
import net.dravafen.velderia.utils.Utils;

import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.tree.DefaultAttribute;

public class ParseBookXml {

     Context mContext;
    String bookID;
    String bookName;
    boolean iSample;
    public ParseBookXml (Context context, String id, String name, boolean sample){
        this.mContext=context;
        this.bookID=id;
        this.bookName=name;
        this.iSample = sample;
    }
    public Observable<ArrayList<HashMap<String, String>>> processHolderApp(){
        // This runs when processHolderApp is called, not when the Observable is subscribed, so the
        // node cache in getComponentData already sees the new book ID.
        PapyrusConst.CURRENT_BOOK_ID=bookID;
        return Observable.fromCallable(() -> {
            // CURRENT_BOOK_CHECKSUM is read when the callable runs. The flag picks sampleapp.xml
            // over app.xml, for example base/book1/abc/sampleapp.xml.
            if(iSample)
                CreateXMLDoc(PapyrusConst.PAPYRUS_BASE_DIRECTORY + File.separator + bookID + File.separator + PapyrusConst.CURRENT_BOOK_CHECKSUM + "/sampleapp.xml");
            else
                CreateXMLDoc(PapyrusConst.PAPYRUS_BASE_DIRECTORY + File.separator + bookID + File.separator + PapyrusConst.CURRENT_BOOK_CHECKSUM + "/app.xml");

            // Records which checksum's XML is now loaded in the shared parser.
            PapyrusConst.CURRENT_OPEN_BOOK_CHECKSUM = PapyrusConst.CURRENT_BOOK_CHECKSUM;

            // If the XPath fails, children stays null. RxJava 3's fromCallable then signals an
            // error to the subscriber instead of emitting a value.
            ArrayList<HashMap<String, String>> children = null;
            try {
                children = getHomeComponentProperties(mContext);
            } catch (XPathExpressionException e) {
                e.printStackTrace();
            }
            return children;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * Replaces the process-wide parser and path. If the XMLParser constructor throws, the
     * exception is only printed, and APP_XML_PARSER keeps its previous value while
     * CURR_BOOK_XML_LOC already holds the new path.
     */
    public static void CreateXMLDoc(String xmlpath) {
        try {

            Utils.Logd("_BaseActivity", xmlpath);
            PapyrusConst.CURR_BOOK_XML_LOC = xmlpath;
            PapyrusConst.APP_XML_PARSER = new XMLParser(xmlpath);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<HashMap<String, String>> getHomeComponentProperties(
            Context context) throws XPathExpressionException {
        String startId = (String) PapyrusConst.APP_XML_PARSER.parse("/app/@start", XPathConstants.STRING);
        Utils.storeBookStartID(context, startId);

        // Runs before the component lookup, so global properties reflect this book even when the
        // start component is missing.
        parseGlobalProperties();

        // A null file path makes getComponentData use the shared parser.
        PapyrusConst.CURRENT_COMPONENT_DATA = getComponentData("/app/components/component[@instanceId='"+ startId + "']",null);
        Utils.Logd("_BaseActivity", "getHomeComponentProperties /app/components/component[@instanceId='" + startId + "'] : null" );



        return DataProcessor.parseProperties(
                PapyrusConst.CURRENT_COMPONENT_DATA.getComponentNode(),
                "ComponentProperties",
                "/sections/section[@name='ComponentProperties']/properties");
    }

    /**
     * Global properties are always reset first. A book without a GlobalProperties section
     * therefore leaves them empty, not carrying over the previous book's values.
     */
    private static void parseGlobalProperties() {

        ArrayList<HashMap<String, String>> allGlobalProperties = DataProcessor
                .parsePropertiesFromNode((Node) PapyrusConst.APP_XML_PARSER
                        .parse("/app/sections/section[@name= 'GlobalProperties']", XPathConstants.NODE));

        GlobalProperties.getInstane().resetGlobalProperties();

        // Only the first parsed map is applied. Any further entries are ignored.
        if (allGlobalProperties != null && allGlobalProperties.size() > 0) {
            HashMap<String, String> props = allGlobalProperties.get(0);
            GlobalProperties.getInstane().setGlobalProperties(props);
        }

    }

    /**
     * A cached node is used only when both the xPath key and a marker key equal to CURRENT_BOOK_ID
     * are present. The marker maps to null, and the map holds one book's nodes at a time.
     */
    private static ComponentData getComponentData(String xPath, String strXmlPath) {
        XMLParser tempXMLParser = PapyrusConst.APP_XML_PARSER;
        Node node = null;


        // A non-null path loads a separate parser from the SD card path. The returned
        // ComponentData carries that parser instead of the shared one.
        if (strXmlPath != null) {
            tempXMLParser = new XMLParser(FileUtils.getSDCardPathOf(strXmlPath));
        }

        if (PapyrusBaseLibraryActivity.mapComponentData.containsKey(xPath) && PapyrusBaseLibraryActivity.mapComponentData.containsKey(PapyrusConst.CURRENT_BOOK_ID)) {
            // retrieve stored node from map
            node = PapyrusBaseLibraryActivity.mapComponentData.get(xPath);
        } else {
            // store read node in map; nodes of another book are dropped first, so a hit is always
            // this book's
            if (!PapyrusBaseLibraryActivity.mapComponentData.containsKey(PapyrusConst.CURRENT_BOOK_ID)) {
                // With no marker for the current book, the map holds another book's nodes (or
                // nothing), so it is emptied before this book's first entry.
                PapyrusBaseLibraryActivity.mapComponentData.clear();
            }

            // The parsed node is cached under its XPath even when parse returns null.
            node = (Node) tempXMLParser.parse(xPath, XPathConstants.NODE);
            PapyrusBaseLibraryActivity.mapComponentData.put(xPath, node);

            // With an empty book ID no marker is stored. The check above then never matches, so
            // every call clears the map and re-parses.
            if (!TextUtils.isEmpty(PapyrusConst.CURRENT_BOOK_ID)) {
                // BOOK ID = null set to differentiate between different books
                PapyrusBaseLibraryActivity.mapComponentData.put(PapyrusConst.CURRENT_BOOK_ID, null);
            }
        }
        long mStartTime = System.currentTimeMillis();

        // Stores the converted data as the current instance and returns that same instance.
        ComponentData.setCurrentInstance(
                convertToComponentData(node, tempXMLParser));

        return ComponentData.getInstance();
    }

    /**
     * A null node gives null. Any missing templateId, instanceId or name attribute becomes "", so
     * the null checks below pass for every non-null element. For example, <component
     * templateId="t" instanceId="i"/> yields name "".
     */
    public static ComponentData convertToComponentData(Node componentNode,
                                                       XMLParser xmlParser) {
        Element element = (Element) componentNode;
        if (element != null) {
            String componentTemplate = (element
                    .attribute("templateId") != null) ? element
                    .attribute("templateId").getValue() : "";
            String instanceId = (element
                    .attribute("instanceId") != null) ? element
                    .attribute("instanceId").getValue() : "";
            String componentName = (element
                    .attribute("name") != null) ? element
                    .attribute("name").getValue() : "";

            if (componentNode != null && componentTemplate != null && instanceId != null && componentName != null) {

                ComponentData componentData = new ComponentData();
                componentData.setComponentData(componentNode, componentTemplate, instanceId, componentName, xmlParser);
                return componentData;
            } else {
                return null;
            }

        }
        return null;
    }
    /**
     * Reads the value of the component's ContentFile property and resolves it with
     * DataProcessor.parseXMLNode, using the component's own parser. It returns the instanceId
     * attribute of the resolved node, or null when nothing resolves.
     */
    public static String getInstanceId(ComponentData ff05Component) {
        // get url to be loaded
        Element element = (Element) ff05Component.getComponentNode()
                .selectSingleNode("sections/section[@name='content']/properties/property[@name='ContentFile']");
        String value = element.attributeValue("value");
        Node node = DataProcessor.parseXMLNode(value, ff05Component.getXmlParser());
        if (node == null) return null;

        DefaultAttribute att = (DefaultAttribute) node
                .selectSingleNode("@instanceId");
        return att.getStringValue();
    }
    /**
     * Builds a new parser for the given checksum, using the same sample/app file choice as
     * processHolderApp. Returns only the direct component children of /app/components.
     */
    public List<Node>getComponentNodeList(String checksum) {
        XMLParser xmlParser;
         if(iSample)
              xmlParser = new XMLParser(PapyrusConst.PAPYRUS_BASE_DIRECTORY + File.separator + bookID + File.separator + checksum + "/sampleapp.xml");
        else
              xmlParser = new XMLParser(PapyrusConst.PAPYRUS_BASE_DIRECTORY + File.separator + bookID + File.separator + checksum + "/app.xml");

        Node node = (Node) xmlParser.parse("/app/components", XPathConstants.NODE);
         return node.selectNodes("component");
    }

    /**
     * Returns a new parser on each call. The shared APP_XML_PARSER is not changed.
     */
    public XMLParser getXMLParser(String checksum){
        XMLParser xmlParser;
         if(iSample)
              xmlParser = new XMLParser(PapyrusConst.PAPYRUS_BASE_DIRECTORY + File.separator + bookID + File.separator + checksum + "/sampleapp.xml");
        else
              xmlParser = new XMLParser(PapyrusConst.PAPYRUS_BASE_DIRECTORY + File.separator + bookID + File.separator + checksum + "/app.xml");
         return xmlParser;
    }
}
