package ro.dalvetec.exml.modules.graph.wsdl;

import org.xml.sax.Attributes;

import ro.dalvetec.exml.modules.graph.ModuleFactory;
import ro.dalvetec.exml.modules.graph.ModuleFinder;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.exml.modules.graph.ModuleParser;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.exml.modules.graph.xml.XmlModuleNode;

/**
 * Builds the modules of WSDL documents: a document refers to the WSDL documents it imports and
 * includes, and to the schemas that its embedded schemas import and include.
 */
public class WsdlModuleFinder extends ModuleFinder {
  /** The WSDL 1.1 namespace. */
  private static final String WSDL11 = "http://schemas.xmlsoap.org/wsdl/";
  /** The WSDL 2.0 namespace. */
  private static final String WSDL20 = "http://www.w3.org/ns/wsdl";
  /** <code>true</code> to follow the imports of schemas of other namespaces too. */
  private final boolean followLinks;

  /**
   * Constructor.
   *
   * @param parseDependencies Kept for the graph builders: the references of the same type are parsed either way.
   * @param followLinks <code>true</code> to follow the schema imports, not only the includes.
   */
  public WsdlModuleFinder(boolean parseDependencies, boolean followLinks) {
    super(ModuleType.WSDL_MODULE, parseDependencies);
    this.followLinks = followLinks;
  }

  @Override
  protected ModuleFactory createFactory() {
    return new ModuleParser() {
      @Override
      protected boolean acceptsNamespace(String rootNamespace) {
        return WSDL11.equals(rootNamespace) || WSDL20.equals(rootNamespace);
      }

      @Override
      public void handleStartElement(String namespaceURI, String localName, String qName, Attributes atts) {
        if ((WSDL11.equals(namespaceURI) || WSDL20.equals(namespaceURI))
            && ("import".equals(localName) || "include".equals(localName))) {
          registerConnection(atts.getValue("location"), 14, ModuleType.WSDL_MODULE);
        } else if ("http://www.w3.org/2001/XMLSchema".equals(namespaceURI)
            && ("include".equals(localName) || ("import".equals(localName) && followLinks))) {
          registerConnection(atts.getValue("schemaLocation"), "include".equals(localName) ? 1 : 2,
              ModuleType.XSD_MODULE);
        }
      }

      @Override
      protected ModuleNode createModuleNode() {
        return new XmlModuleNode(moduleType, getConnectionsArray(), moduleSource.getSystemId(),
            timestamp(moduleSource.getSystemId()));
      }
    };
  }
}
