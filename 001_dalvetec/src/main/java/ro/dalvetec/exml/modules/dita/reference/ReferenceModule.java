/*
 * Module finder for referenced resources: its nodes are ReferenceDocument objects with no
 * connections, created by ReferenceDocumentFactory or as empty nodes from a path.
 */
package ro.dalvetec.exml.modules.dita.reference;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.modules.graph.Connection2;
import ro.dalvetec.exml.modules.graph.ModuleFactory;
import ro.dalvetec.exml.modules.graph.ModuleFinder;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.exml.modules.graph.ModuleType;

public class ReferenceModule extends ModuleFinder {

  /**
   * Create a new Reference Module, initially enabled.
   */
  public ReferenceModule() {
    this(true);
  }
  
  
  /**
   * Create a new Reference Module.
   * 
   * @param enabled  true if the module should be enabled, false otherwise.
   */
  public ReferenceModule(boolean enabled) {
    super(ModuleType.DITA_REFERENCED_RESOURCE_MODULE, enabled);
  }

  /**
   * Does nothing, so unlike ProjectModule no copy of the reference is added to the target node.
   */
  @Override
  protected void registerDependence(ModuleNode node, Connection2 reference,
      ModuleNode targetNode, boolean found) {
  }

  @Override
  protected void processReferrer(ModuleNode node, ModuleNode mn) {
  }

  @Override
  protected ModuleNode createEmptyNode(String path) {
    return new ReferenceDocument(path, ApplicationContext.getInstance().getTimeStamp(path));
  }

  @Override
  protected ModuleFactory createFactory() {
    return new ReferenceDocumentFactory();
  }

  /**
   * Returns false, marking these resources as not needing parsing; the factory reads only the
   * system id anyway.
   */
  @Override
  protected boolean isParsingRequired() {
    return false;
  }

}
