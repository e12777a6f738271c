package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.persistance.AuthorExtensionPO;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.projecteditingstate.State;

/**
 * The document type change listener.
 */
public interface DocumentTypeChangeListener {

  /**
   * Documents the type changed.
   */
  void documentTypeChanged(DocumentTypePO docType, ExtensionsBundle bundle, long stamp);

  /**
   * Csses the changed.
   */
  void cssChanged(CSSDescriptorPO[] newCss, long style, boolean fullStylesheetUrl);

  /**
   * Authors the extension changed.
   */
  void authorExtensionChanged(AuthorExtensionPO newExtensions, ExtensionsBundle oldExtensions, DocumentTypePO type, long cacheState);
}
