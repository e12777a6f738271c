package ro.dalvetec.exml.editor.xmleditor;

import java.sql.Time;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.persistance.AuthorExtensionPO;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * The document type listener.
 */
public class DocumentTypeListener {

  /**
   * Called when the document type changed.
   */
  public void documentTypeChanged(DocumentTypePO newDT, ExtensionsBundle extensionsBundle, long detectedTime) {
  }

  /**
   * Called when the css changed.
   */
  public void cssChanged( CSSDescriptorPO[] oldCSSs, long detectedTime, boolean addedTemporary) {
  }

  /**
   * Called when the author extension changed.
   */
  public void authorExtensionChanged( AuthorExtensionPO oldAuthorExtension, ExtensionsBundle ext, DocumentTypePO authorExtensionOwner, long detectedTime) {
  }
}
