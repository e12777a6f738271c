package ro.dalvetec.ecss.common;

import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.exml.xinclude.XIncludeReference;
import ro.dalvetec.exml.xinclude.XIncludeReferenceProvider;

/**
 * Default implementation for the customizer.
 */
public class DefaultCommonAccessCustomizer implements CommonAccessCustomizer {

  /**
   * Returns the XInclude reference for the edited document location.
   */
  @Override
  public XIncludeReference getXIncludeReference(AuthorAccess authorAccess) {
    // The reference is derived only from the editor location; the caret and selection are not
    // used.
    return XIncludeReferenceProvider.getInstance().getReference(
        authorAccess.getEditorAccess().getEditorLocation(), 
        true);
  }
}
