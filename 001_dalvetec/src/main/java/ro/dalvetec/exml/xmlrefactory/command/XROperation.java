package ro.dalvetec.exml.xmlrefactory.command;

import java.util.List;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

import java.io.File;
import ro.dalvetec.i18n.Translator;

/**
 * The xroperation.
 */
public interface XROperation extends IXMLRefactoryOperation {
  /**
   * Make absolute location.
   * @param file The file.
   */
  void makeAbsoluteLocation(File file);

  /**
   * Translate.
   * @param existingTransator The existing transator.
   */
  void translate(Translator existingTransator);

  /**
   * Get operation script.
   * @return The operation script.
   */
  XROperationScript getOperationScript();

  /**
   * Get name.
   * @return The name.
   */
  String getName();
  /**
   * Set operation target document types.
   * @param list The list.
   */
  void setOperationTargetDocumentTypes(List<DocumentTypePO> list);
}
