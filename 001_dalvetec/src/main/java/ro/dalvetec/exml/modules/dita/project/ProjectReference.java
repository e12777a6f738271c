package ro.dalvetec.exml.modules.dita.project;

import java.util.ArrayList;

import ro.dalvetec.exml.modules.graph.Connection2;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.exml.modules.graph.ModuleType;

/**
 * Connection whose target module type is chosen per reference, for example a DITA module for an
 * input or a project for an include.
 */
public class ProjectReference extends Connection2 {

  private ModuleType moduleType;
  
  /**
   * Create a connection found in a DITA-OT project.  
   * 
   * @param systemId
   *          The system identifier where the node is pointing to.
   *          
   * @param type
   *          The connection type.
   *          
   * @param moduleType
   *          The type of the referenced module.
   */
  public ProjectReference(String systemId, int type, ModuleType moduleType) {
    super(systemId, type);
    this.moduleType = moduleType; 
  }
  
  @Override
  public ModuleType getTargetType() {
    return moduleType;
  }

  @Override
  public Connection2 createReverse(ModuleNode parent) {
    // The reverse always targets the project module because the referrer is a project file;
    // locations go into a new list.
    ProjectReference dest = new ProjectReference(parent.getSystemId(), this.connectionType, ModuleType.DITA_OT_PROJECT_MODULE);
    dest.setLocations(new ArrayList<>(this.getLocations()));
    return dest;
  }

}
