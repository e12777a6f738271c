package ro.dalvetec.exml.editor.xmleditor;

import java.sql.Time;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.persistance.AuthorExtensionPO;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * The document type listener: told when the detected document type, its CSSs or its author
 * extension change. Each change is ignored unless the listener overrides it.
 */
public interface DocumentTypeListener {

  /**
   * Called when the document type changed.
   */
  default void documentTypeChanged(DocumentTypePO newDT, ExtensionsBundle extensionsBundle, long detectedTime) {
  }

  /**
   * Called when the css changed.
   */
  default void cssChanged( CSSDescriptorPO[] oldCSSs, long detectedTime, boolean addedTemporary) {
  }

  /**
   * Called when the author extension changed.
   */
  default void authorExtensionChanged( AuthorExtensionPO oldAuthorExtension, ExtensionsBundle ext, DocumentTypePO authorExtensionOwner, long detectedTime) {
  }

  /**
   * The schema of the document was set (loaded for its document type or chosen for it).
   *
   * @param schemaManager The schema, <code>null</code> when the document has none.
   */
  default void schemaManagerChanged(ro.dalvetec.contentcompletion.xml.SchemaManager schemaManager) {
  }
}
