package ro.dalvetec.exml.modules.graph.ant;

import org.xml.sax.Attributes;

import ro.dalvetec.exml.modules.graph.ModuleFactory;
import ro.dalvetec.exml.modules.graph.ModuleFinder;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.exml.modules.graph.ModuleParser;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.exml.modules.graph.xml.XmlModuleNode;

/**
 * Builds the modules of Ant build files: a build file refers to the build files it imports and includes.
 */
public class AntModuleFinder extends ModuleFinder {
  /**
   * Constructor.
   *
   * @param parseDependencies Kept for the graph builders: the references of the same type are parsed either way.
   */
  public AntModuleFinder(boolean parseDependencies) {
    super(ModuleType.ANT_MODULE, parseDependencies);
  }

  @Override
  protected ModuleFactory createFactory() {
    return new ModuleParser() {
      @Override
      protected boolean acceptsNamespace(String rootNamespace) {
        return "".equals(rootNamespace);
      }

      @Override
      public void handleStartElement(String namespaceURI, String localName, String qName, Attributes atts) {
        if ("import".equals(localName) || "include".equals(localName)) {
          registerConnection(atts.getValue("file"), 10, ModuleType.ANT_MODULE);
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
