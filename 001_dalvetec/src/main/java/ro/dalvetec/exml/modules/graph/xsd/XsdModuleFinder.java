package ro.dalvetec.exml.modules.graph.xsd;

import org.xml.sax.Attributes;

import ro.dalvetec.exml.modules.graph.ModuleFactory;
import ro.dalvetec.exml.modules.graph.ModuleFinder;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.exml.modules.graph.ModuleParser;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.exml.modules.graph.xml.XmlModuleNode;

/**
 * Builds the modules of XML Schemas: a schema refers to the schemas it includes, redefines, overrides and imports.
 */
public class XsdModuleFinder extends ModuleFinder {
  /** <code>true</code> to follow the imports of other namespaces too. */
  private final boolean followLinks;

  /**
   * Constructor.
   *
   * @param parseDependencies Kept for the graph builders: the references of the same type are parsed either way.
   * @param followLinks <code>true</code> to follow the imports of other namespaces, not only the
   * includes, redefinitions and overrides.
   */
  public XsdModuleFinder(boolean parseDependencies, boolean followLinks) {
    super(ModuleType.XSD_MODULE, parseDependencies);
    this.followLinks = followLinks;
  }

  @Override
  protected ModuleFactory createFactory() {
    return new ModuleParser() {
      @Override
      protected boolean acceptsNamespace(String rootNamespace) {
        return "http://www.w3.org/2001/XMLSchema".equals(rootNamespace);
      }

      @Override
      public void handleStartElement(String namespaceURI, String localName, String qName, Attributes atts) {
        if ("http://www.w3.org/2001/XMLSchema".equals(namespaceURI)) {
          String location = atts.getValue("schemaLocation");
          if ("include".equals(localName) || "redefine".equals(localName) || "override".equals(localName)) {
            registerConnection(location, "include".equals(localName) ? 1 : 3, ModuleType.XSD_MODULE);
          } else if ("import".equals(localName) && followLinks) {
            registerConnection(location, 2, ModuleType.XSD_MODULE);
          }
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
