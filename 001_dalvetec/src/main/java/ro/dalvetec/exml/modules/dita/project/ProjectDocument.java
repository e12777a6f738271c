package ro.dalvetec.exml.modules.dita.project;

import ro.dalvetec.exml.modules.graph.Connection2;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.exml.modules.graph.ModuleType;

/**
 * Node for a DITA-OT project file. Besides its connections it keeps the contexts defined in it,
 * which a rebuild may replace in place.
 */
public class ProjectDocument extends ModuleNode {
  
  /**
   * Contexts list.
   */
  MasterFileTopic[] contexts;

  /**
   * Create a new ProjectDocument object.
   * 
   * @param contexts The list of contexts used in project
   * @param connections The connections to other modules
   * @param systemId The system ID
   * @param timestamp The current timestamp
   */
  public ProjectDocument(MasterFileTopic[] contexts, Connection2[] connections, final String systemId, final long timestamp) {
    super(connections, systemId, timestamp);
    // Stored as given, without copying; may be null.
    this.contexts = contexts;
  }
  
  @Override
  public ModuleType getModuleType() {
    return ModuleType.DITA_OT_PROJECT_MODULE;
  }

  /**
   * The used contexts.
   * 
   * @return  The contexts used.
   */
  public MasterFileTopic[] getContexts() {
    return contexts;
  }

  /**
   * Set the list of used contexts.
   * @param contexts  The contexts used, might be <code>null</code>.
   */
  public void setContexts(MasterFileTopic[] contexts) {
    this.contexts = contexts;
  }
}
