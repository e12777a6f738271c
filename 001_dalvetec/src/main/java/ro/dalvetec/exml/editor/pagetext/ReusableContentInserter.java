package ro.dalvetec.exml.editor.pagetext;

import org.apache.lucene.document.Document;
import ro.dalvetec.ecss.dita.DITAImposedReferenceType;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;

/**
 * The reusable content inserter.
 */
public interface ReusableContentInserter {

  /**
   * Inserts the key reference.
   */
  public static void insertKeyReference(KeyInfo keyInfo, WSEditor editor, DITAImposedReferenceType contentType) {
  }

  /**
   * Inserts the reusable component.
   */
  public static void insertReusableComponent(Document document, WSEditor editor, boolean flag, boolean flag2) {
  }
}
