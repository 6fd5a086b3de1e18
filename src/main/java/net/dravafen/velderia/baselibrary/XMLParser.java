/*
 * Loads one XML document with dom4j when constructed and answers XPath queries against it until
 * clear() releases it. A parse failure only prints the stack trace and leaves the document null,
 * after which queries return null or "". Files named "sampleapp.xml" in any case mark the parser
 * as a sample.
 */
package net.dravafen.velderia.baselibrary;

import java.io.File;
import java.io.InputStream;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathConstants;

import net.dravafen.velderia.utils.Utils;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultAttribute;
import org.xml.sax.SAXException;

public class XMLParser {
	
	private Document xmlDocument = null;
	private boolean isSample =false;
	
	/**
	 * The stream is not closed here, so the caller still owns it.
	 */
	public XMLParser(InputStream inputStream) {
		SAXReader reader = createReader();
		try {
			xmlDocument = reader.read(inputStream);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		
	}
	
	public XMLParser(String  filePath) {
		File file = new File(filePath);
		if(file.getName().equalsIgnoreCase("sampleapp.xml"))
		{
			isSample =true;
		}
		SAXReader reader = createReader();
		try {
			xmlDocument = reader.read(file);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * If a feature cannot be set, the reader is still returned with its default features.
	 */
	private static SAXReader createReader() {
		SAXReader reader = new SAXReader();
		try {
			// Keep external entities out of the parsed documents
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return reader;
	}
	
	/**
	 * Call once: afterwards the document is null, so queries return null and a second clear()
	 * throws.
	 */
	public void clear(){
		xmlDocument.clearContent();
		xmlDocument=null;
	}
	
	/**
	 * STRING expects the XPath to select an attribute; NODE gives the first match; any other type,
	 * no match or any error gives null.
	 */
	public Object parse(String xpath, QName outputType) {
		Object returnVal = null;
		try {
			if (outputType == XPathConstants.STRING)
				returnVal = (String) ((DefaultAttribute)xmlDocument.selectObject(xpath)).getData();
			else if (outputType == XPathConstants.NODE)
				returnVal = xmlDocument.selectNodes(xpath).get(0);
			else if (outputType == XPathConstants.NODESET)
				returnVal = xmlDocument.selectNodes(xpath);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnVal;
	}
	
	/**
	 * Returns "" when the selected object is not a String or the query throws.
	 */
	public String getValue(Node inputNode, String xpath) {
		String returnVal = "";

		try {
			returnVal = (String) inputNode.selectObject(xpath);
		} catch (Exception e) {
			Utils.Logd("Error",e.toString()+"Error");

		}

		return returnVal;

	}
	
	
	public static String nodeToString(Node node) {
	    
	    if (node == null) {
	    	return null;
	    }	    
	    return node.asXML();
	}

	public boolean isSample() {
		return isSample;
	}

	public void setSample(boolean isSample) {
		this.isSample = isSample;
	}

}
