package ro.dalvetec.util.editorvars;

import java.net.URL;

/**
 * Provides the location of the root map file.
 * 
 */
public interface RootMapLocationProvider {

  /**
   * Get the location of the root map file.
   * 
   * @return The root map file location.
   */
  public URL getRootMapLocation();
}
