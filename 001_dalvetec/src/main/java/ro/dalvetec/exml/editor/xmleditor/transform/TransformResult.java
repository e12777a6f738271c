package ro.dalvetec.exml.editor.xmleditor.transform;

import java.net.URL;

/**
 * The transform result.
 */
public interface TransformResult {

  /**
   * Returns the base location.
   */
  URL getBaseLocation();
}
