package ro.dalvetec.exml.editor.pagetext.pairing;

import java.net.URL;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorTemplate;

/**
 * The template document creator.
 */
public interface TemplateDocumentCreator {

  /**
   * Creates a .
   */
  public static void create(DitaMapEditorManager ditaMapEditorManager, DitaMapEditorManager ditaMapEditorManager2, Object object, EditorTemplate editorTemplate, URL url, TemplateContentProcessor templateContentProcessor) {
  }
}
