package ro.dalvetec.exml.modules.dita.reference;

import ro.dalvetec.exml.modules.graph.Connection2;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.exml.modules.graph.ModuleType;

public class ReferenceDocument extends ModuleNode {

  /**
   * Zero-length, so one instance can be shared by every node; referenced resources never have
   * outgoing connections.
   */
  private static final Connection2[] EMPTY_NODES = new Connection2[0];
  
  /**
   * Create a referenced resource document, without connections.
   * 
   * @param systemId    The system identifier.
   * @param timestamp   The time stamp recorder when constructing this object. 
   */
  public ReferenceDocument(final String systemId, final long timestamp) {
    super(EMPTY_NODES, systemId, timestamp);
  }

  
  @Override
  public ModuleType getModuleType() {
    return ModuleType.DITA_REFERENCED_RESOURCE_MODULE;
  }
}
