package ro.dalvetec.exml.project;

import java.net.URL;

/**
 * Listener for project URL changed events.
 */
public interface ProjectUrlListener {

  /**
   * The URL was added.
   * 
   * @param url The added URL.
   */
  public void onUrlAdded(URL url) ;
  
 
  /**
   * The URL was removed.
   * 
   * @param url The removed URL.
   */
  public void onUrlRemoved(URL url) ;


}
