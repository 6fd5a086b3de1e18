package net.dravafen.velderia.baselibrary;

import org.dom4j.Node;

/**
 * A component of the app XML: its node, its ids and the parser of the file it came from. The last
 * converted component is kept as the current instance.
 */
public class ComponentData {

    private static ComponentData currentInstance;

    private Node componentNode;
    private String templateID;
    private String instanceID;
    private String componentID;
    private XMLParser xmlParser;

    public void setComponentData(Node componentNode, String templateID, String instanceID,
            String componentID, XMLParser xmlParser) {
        this.componentNode = componentNode;
        this.templateID = templateID;
        this.instanceID = instanceID;
        this.componentID = componentID;
        this.xmlParser = xmlParser;
    }

    public static void setCurrentInstance(ComponentData componentData) {
        currentInstance = componentData;
    }

    public static ComponentData getInstance() {
        return currentInstance;
    }

    public String getTemplateID() {
        return templateID;
    }

    public String getInstanceID() {
        return instanceID;
    }

    public Node getComponentNode() {
        return componentNode;
    }

    public XMLParser getXmlParser() {
        return xmlParser;
    }
}
