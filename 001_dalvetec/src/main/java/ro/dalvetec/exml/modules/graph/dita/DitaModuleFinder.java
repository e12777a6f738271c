package ro.dalvetec.exml.modules.graph.dita;

import org.xml.sax.Attributes;

import ro.dalvetec.exml.modules.graph.ModuleFactory;
import ro.dalvetec.exml.modules.graph.ModuleFinder;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.exml.modules.graph.ModuleParser;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.exml.modules.graph.xml.XmlModuleNode;

/**
 * Builds the modules of DITA maps and topics: a document refers to the maps and topics its
 * <code>href</code> and <code>conref</code> attributes point to, and to the other resources
 * (images, media) as referenced resources. External references are left out.
 */
public class DitaModuleFinder extends ModuleFinder {

  /**
   * Constructor.
   *
   * @param parseDependencies Kept for the graph builders: the references of the same type are parsed either way.
   */
  public DitaModuleFinder(boolean parseDependencies) {
    super(ModuleType.DITA_MODULE, parseDependencies);
  }

  @Override
  protected ModuleFactory createFactory() {
    return new ModuleParser() {
      @Override
      public void handleStartElement(String namespaceURI, String localName, String qName, Attributes atts) {
        if ("external".equals(atts.getValue("scope")) || "peer".equals(atts.getValue("scope"))) {
          return;
        }
        register(atts.getValue("href"), 11);
        String conref = atts.getValue("conref");
        register(conref, 12);
      }

      /**
       * @param reference A reference.
       * @param connectionType Its connection type.
       */
      private void register(String reference, int connectionType) {
        if (reference != null && !reference.startsWith("#")) {
          String systemId = resolve(reference);
          if (systemId != null) {
            registerConnection(reference, connectionType, ModuleType.DITA_MODULE.accepts(systemId)
                ? ModuleType.DITA_MODULE : ModuleType.DITA_REFERENCED_RESOURCE_MODULE);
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
