package ro.dalvetec.exml.modules.graph.schematron;

import org.xml.sax.Attributes;

import ro.dalvetec.exml.modules.graph.ModuleFactory;
import ro.dalvetec.exml.modules.graph.ModuleFinder;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.exml.modules.graph.ModuleParser;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.exml.modules.graph.xml.XmlModuleNode;

/**
 * Builds the modules of Schematron schemas: a schema refers to the files it includes.
 */
public class SchematronModuleFinder extends ModuleFinder {
  /**
   * Constructor.
   *
   * @param parseDependencies Kept for the graph builders: the references of the same type are parsed either way.
   */
  public SchematronModuleFinder(boolean parseDependencies) {
    super(ModuleType.SCHEMATRON_MODULE, parseDependencies);
  }

  @Override
  protected ModuleFactory createFactory() {
    return new ModuleParser() {
      @Override
      protected boolean acceptsNamespace(String rootNamespace) {
        return "http://purl.oclc.org/dsdl/schematron".equals(rootNamespace) || "http://www.ascc.net/xml/schematron".equals(rootNamespace);
      }

      @Override
      public void handleStartElement(String namespaceURI, String localName, String qName, Attributes atts) {
        if ("include".equals(localName) || "extends".equals(localName)) {
          registerConnection(atts.getValue("href"), 13, null);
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
