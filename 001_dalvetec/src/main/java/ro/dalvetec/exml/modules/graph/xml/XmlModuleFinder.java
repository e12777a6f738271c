package ro.dalvetec.exml.modules.graph.xml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;

import ro.dalvetec.exml.modules.graph.ModuleFactory;
import ro.dalvetec.exml.modules.graph.ModuleFinder;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.exml.modules.graph.ModuleParser;
import ro.dalvetec.exml.modules.graph.ModuleType;

/**
 * Builds the modules of XML documents: a document refers to the schemas and the DTD it names
 * (recorded per namespace too), to the schemas of its <code>xml-model</code> instructions and to
 * the documents it XIncludes.
 */
public class XmlModuleFinder extends ModuleFinder {
  /** The XML Schema instance namespace. */
  private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
  /** The pseudo-attribute <code>href</code> of a processing instruction. */
  private static final Pattern HREF = Pattern.compile("href\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");

  /**
   * Constructor.
   *
   * @param parseDependencies Kept for the graph builders: the references of the same type are parsed either way.
   */
  public XmlModuleFinder(boolean parseDependencies) {
    super(ModuleType.XML_MODULE, parseDependencies);
  }

  @Override
  protected ModuleFactory createFactory() {
    return new XmlModuleParser();
  }

  /**
   * Reads the references of an XML document.
   */
  private final class XmlModuleParser extends ModuleParser implements LexicalHandler {
    /** Schema (index 0) and DTD (index 1) by namespace. */
    private final Map<String, String[]> entries = new LinkedHashMap<>();

    @Override
    protected void configureXMLReader(XMLReader xmlReader) throws SAXNotRecognizedException, SAXNotSupportedException {
      super.configureXMLReader(xmlReader);
      entries.clear();
      xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", this);
      try {
        xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      } catch (SAXNotRecognizedException | SAXNotSupportedException e) {
        // Readers other than Xerces do not know the feature; the DTD is then read.
      }
    }

    @Override
    public void handleStartElement(String namespaceURI, String localName, String qName, Attributes atts) {
      String schemaLocation = atts.getValue(XSI, "schemaLocation");
      if (schemaLocation != null) {
        String[] tokens = schemaLocation.trim().split("\\s+");
        for (int i = 0; i + 1 < tokens.length; i += 2) {
          if (registerConnection(tokens[i + 1], 7, ModuleType.XSD_MODULE) != null) {
            entry(tokens[i])[0] = resolve(tokens[i + 1]);
          }
        }
      }
      String noNamespace = atts.getValue(XSI, "noNamespaceSchemaLocation");
      if (noNamespace != null && registerConnection(noNamespace, 7, ModuleType.XSD_MODULE) != null) {
        entry("")[0] = resolve(noNamespace);
      }
      if ("http://www.w3.org/2001/XInclude".equals(namespaceURI) && "include".equals(localName)) {
        registerConnection(atts.getValue("href"), 9, null);
      }
    }

    @Override
    public void processingInstruction(String target, String data) {
      if ("xml-model".equals(target) && data != null) {
        Matcher m = HREF.matcher(data);
        if (m.find()) {
          registerConnection(m.group(2) != null ? m.group(2) : m.group(3), 7, null);
        }
      }
    }

    @Override
    public void startDTD(String name, String publicId, String systemId) {
      if (systemId != null && registerConnection(systemId, 8, null) != null) {
        entry("")[1] = resolve(systemId);
      }
    }

    /**
     * @param namespace A namespace.
     * @return Its schema and DTD slots.
     */
    private String[] entry(String namespace) {
      return entries.computeIfAbsent(namespace, n -> new String[2]);
    }

    @Override
    protected ModuleNode createModuleNode() {
      XmlModuleNode node = new XmlModuleNode(moduleType, getConnectionsArray(), moduleSource.getSystemId(),
          timestamp(moduleSource.getSystemId()));
      for (Map.Entry<String, String[]> e : entries.entrySet()) {
        node.addNamespaceEntry(e.getKey(), e.getValue()[0], e.getValue()[1]);
      }
      return node;
    }

    @Override
    public void endDTD() {
      // Only the start of the DTD names it.
    }

    @Override
    public void startEntity(String name) {
      // Entities refer to nothing the graph keeps.
    }

    @Override
    public void endEntity(String name) {
      // Entities refer to nothing the graph keeps.
    }

    @Override
    public void startCDATA() {
      // Text refers to nothing.
    }

    @Override
    public void endCDATA() {
      // Text refers to nothing.
    }

    @Override
    public void comment(char[] ch, int start, int length) {
      // Comments refer to nothing.
    }
  }
}
