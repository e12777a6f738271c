package ro.dalvetec.ecss.common;

import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.exml.xinclude.XIncludeReference;

/**
 * This is an internal customizer that modifies the default behavior of the common API.
 */
public interface CommonAccessCustomizer {

  /**
   * Returns the XInclude reference. 
   * @param authorAccess The author access.
   * @return the include reference to the document or of the current external entity 
   * or of a root element that is included.
   */
  XIncludeReference getXIncludeReference(AuthorAccess authorAccess);

}
