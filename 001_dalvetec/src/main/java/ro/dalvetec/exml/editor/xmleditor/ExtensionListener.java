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
public interface ExtensionListener {

  /**
   * Authors the extension changed.
   */
  void authorExtensionChanged(AuthorExtensionPO currentExtension, ExtensionsBundle extensionsBundle, DocumentTypePO currentDocumentType, long timestamp);

  /**
   * Csses the changed.
   */
  void cssChanged(CSSDescriptorPO[] csss, long timestamp, boolean top);

  /**
   * Documents the type changed.
   */
  void documentTypeChanged(DocumentTypePO docType, ExtensionsBundle extensionsBundle, long timestamp);
}
