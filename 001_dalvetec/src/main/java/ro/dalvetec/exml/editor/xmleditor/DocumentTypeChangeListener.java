package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.persistance.AuthorExtensionPO;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.projecteditingstate.State;

/**
 * The document type change listener.
 */
public interface DocumentTypeChangeListener extends DocumentTypeListener {

  /**
   * Called when the document type changed.
   */
  void documentTypeChanged(DocumentTypePO docType, ExtensionsBundle bundle, long stamp);

  /**
   * Called when the css changed.
   */
  void cssChanged(CSSDescriptorPO[] newCss, long style, boolean fullStylesheetUrl);

  /**
   * Called when the author extension changed.
   */
  void authorExtensionChanged(AuthorExtensionPO newExtensions, ExtensionsBundle oldExtensions, DocumentTypePO type, long cacheState);
}
