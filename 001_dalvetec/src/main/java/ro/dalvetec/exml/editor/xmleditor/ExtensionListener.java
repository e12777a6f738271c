package ro.dalvetec.exml.editor.xmleditor;

import java.security.cert.Extension;
import org.w3c.dom.DocumentType;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.persistance.AuthorExtensionPO;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * The extension listener.
 */
public interface ExtensionListener extends DocumentTypeListener {

  /**
   * Called when the author extension changed.
   */
  void authorExtensionChanged(AuthorExtensionPO currentExtension, ExtensionsBundle extensionsBundle, DocumentTypePO currentDocumentType, long timestamp);

  /**
   * Called when the css changed.
   */
  void cssChanged(CSSDescriptorPO[] csss, long timestamp, boolean top);

  /**
   * Called when the document type changed.
   */
  void documentTypeChanged(DocumentTypePO docType, ExtensionsBundle extensionsBundle, long timestamp);
}
