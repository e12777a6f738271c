package ro.dalvetec.exml.editor;

import java.net.URL;

/**
 * Listen for new resources saved.
 */
public interface ResourceSaveListener { 

  /**
   * New resource was saved.
   * 
   * @param newResourceLocation The new resource.
   */
  void newResourceSaved(URL newResourceLocation);
  
}
