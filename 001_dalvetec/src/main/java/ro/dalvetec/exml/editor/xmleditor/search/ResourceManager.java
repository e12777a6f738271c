package ro.dalvetec.exml.editor.xmleditor.search;

import java.util.Iterator;
import ro.dalvetec.exml.resource.DocumentResource;

/**
 * The resource manager.
 */
public interface ResourceManager {

  /**
   * Returns the resources.
   */
  Iterator<DocumentResource> getResources(Object object, int value, boolean flag, Object object2);
}
