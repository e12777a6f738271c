package ro.dalvetec.ecss.dita.mapeditor;

import java.net.URL;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * The map editor.
 */
public interface MapEditor {
  /**
   * Gets the current page.
   */
  EditorPage getCurrentPage();

  /**
   * Gets the document type.
   */
  DocumentTypePO getDocumentType();

  /**
   * Update references.
   */
  void updateReferences(URL url);
}
