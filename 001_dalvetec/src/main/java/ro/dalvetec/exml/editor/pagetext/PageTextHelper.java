package ro.dalvetec.exml.editor.pagetext;

import java.net.URL;
import ro.dalvetec.ecss.dita.DITAImposedReferenceType;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;

/**
 * The page text helper.
 */
public interface PageTextHelper {

  /**
   * Inserts the key reference.
   */
  public static void insertKeyReference(KeyInfo keyInfo, WSEditor wSEditor, DITAImposedReferenceType dITAImposedReferenceType) {
  }

  /**
   * Shows the key definition.
   */
  public static void showKeyDefinition(KeyInfo ki, WSEditor editorAccess, URL selectedUrl) {
  }
}
