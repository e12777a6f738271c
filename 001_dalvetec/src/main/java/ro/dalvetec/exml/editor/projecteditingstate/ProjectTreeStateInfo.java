/*
 * Configures the inherited tree-state store with a size limit of 3 and its own property key, and
 * hands out one shared instance created on first request.
 */
package ro.dalvetec.exml.editor.projecteditingstate;

import ro.dalvetec.ui.tree.state.TreeStateStore;

public class ProjectTreeStateInfo extends TreeStateStore {

  /**
   * Stays null until the first getInstance call creates it.
   */
  private static ProjectTreeStateInfo INSTANCE;
  
  public static ProjectTreeStateInfo getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new ProjectTreeStateInfo();
    }
    return INSTANCE;
  }
  
  @Override
  protected int getMaxSize() {
    return 3;
  }
 
  @Override
  protected String getPropertyKey() {
    return "project.tree.states.info";
  }

}
