package ro.dalvetec.exml.modules.graph.xsl;

import org.xml.sax.Attributes;

import ro.dalvetec.exml.modules.graph.ModuleFactory;
import ro.dalvetec.exml.modules.graph.ModuleFinder;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.exml.modules.graph.ModuleParser;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.exml.modules.graph.xml.XmlModuleNode;

/**
 * Builds the modules of XSLT stylesheets: a stylesheet refers to the stylesheets it includes and imports.
 */
public class XslModuleFinder extends ModuleFinder {
  /**
   * Constructor.
   *
   * @param parseDependencies Kept for the graph builders: the references of the same type are parsed either way.
   */
  public XslModuleFinder(boolean parseDependencies) {
    super(ModuleType.XSL_MODULE, parseDependencies);
  }

  @Override
  protected ModuleFactory createFactory() {
    return new ModuleParser() {
      @Override
      protected boolean acceptsNamespace(String rootNamespace) {
        return "http://www.w3.org/1999/XSL/Transform".equals(rootNamespace);
      }

      @Override
      public void handleStartElement(String namespaceURI, String localName, String qName, Attributes atts) {
        if ("http://www.w3.org/1999/XSL/Transform".equals(namespaceURI)
            && ("include".equals(localName) || "import".equals(localName))) {
          registerConnection(atts.getValue("href"), "include".equals(localName) ? 4 : 5, ModuleType.XSL_MODULE);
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
