package ro.dalvetec.ecss.dita.mapeditor;

import java.net.URL;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.workspace.references.EditorKeyScopeProvider;

/**
 * The map editor.
 */
public interface MapEditor {
  /**
   * Gather keys.
   */
  EditorKeyScopeProvider gatherKeys();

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
  void updateReferences(URL uRL);
}
