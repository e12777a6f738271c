package ro.dalvetec.exml.project;

/**
 * A listener interface for receiving project change events.
 *
 */
public interface ProjectEventListener {

  
  /**
   * Inform that the project start a refresh
   */
  public void onProjectRefresh();
  
  /**
   * Invoked when a project changed. Performs the insertion of new nodes in project view if possible.
   * 
   * @param  projectEvent The project event.
   */
  public void onProjectChanged (ProjectChangeEvent projectEvent);
  
}
