package ro.dalvetec.ecss.component.editor;

import java.util.Map;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorExtensionActionProvider;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;

/**
 * The inplace editing support.
 */
public class InplaceEditingSupport {
  /**
   * Build inplace context.
   */
  public AuthorInplaceContext buildInplaceContext(ContainerNode containerNode, Map<String,Object> map, int value, AuthorDocumentControllerImpl authorDocumentControllerImpl, AuthorExtensionActionProvider authorExtensionActionProvider, Styles styles, AuthorAccess authorAccess, Object value2, ExtensionsBundle extensionsBundle) {
    return null;
  }
}
