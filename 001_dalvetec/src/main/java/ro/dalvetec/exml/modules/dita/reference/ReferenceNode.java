/*
 * Connection whose target type is always a referenced resource module; createReverse builds the
 * opposite connection toward the parent's system id, keeping the connection type and a copied
 * location list.
 */
package ro.dalvetec.exml.modules.dita.reference;

import java.util.ArrayList;

import ro.dalvetec.exml.modules.graph.Connection2;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.exml.modules.graph.ModuleType;

public class ReferenceNode extends Connection2 {

  public ReferenceNode(String href, int type) {
    super(href, type);
  }

  @Override
  public ModuleType getTargetType() {
    return ModuleType.DITA_REFERENCED_RESOURCE_MODULE;
  }

  @Override
  public Connection2 createReverse(ModuleNode parent) {
    ReferenceNode dest = new ReferenceNode(parent.getSystemId(), this.connectionType);
    dest.setLocations(new ArrayList<>(this.getLocations()));
    return dest;
  }

  
}
