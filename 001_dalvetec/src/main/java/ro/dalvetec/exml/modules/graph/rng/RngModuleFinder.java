package ro.dalvetec.exml.modules.graph.rng;

import org.xml.sax.Attributes;

import ro.dalvetec.exml.modules.graph.ModuleFactory;
import ro.dalvetec.exml.modules.graph.ModuleFinder;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.exml.modules.graph.ModuleParser;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.exml.modules.graph.xml.XmlModuleNode;

/**
 * Builds the modules of Relax NG schemas in XML syntax: a schema refers to the schemas it includes and to its external references.
 */
public class RngModuleFinder extends ModuleFinder {
  /**
   * Constructor.
   *
   * @param parseDependencies Kept for the graph builders: the references of the same type are parsed either way.
   */
  public RngModuleFinder(boolean parseDependencies) {
    super(ModuleType.RNG_MODULE, parseDependencies);
  }

  @Override
  protected ModuleFactory createFactory() {
    return new ModuleParser() {
      @Override
      protected boolean acceptsNamespace(String rootNamespace) {
        return "http://relaxng.org/ns/structure/1.0".equals(rootNamespace);
      }

      @Override
      public void handleStartElement(String namespaceURI, String localName, String qName, Attributes atts) {
        if ("http://relaxng.org/ns/structure/1.0".equals(namespaceURI)
            && ("include".equals(localName) || "externalRef".equals(localName))) {
          registerConnection(atts.getValue("href"), 6, ModuleType.RNG_MODULE);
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
