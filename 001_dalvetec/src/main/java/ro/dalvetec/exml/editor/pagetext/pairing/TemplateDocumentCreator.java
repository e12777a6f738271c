package ro.dalvetec.exml.editor.pagetext.pairing;

import java.net.URL;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.exml.zip.ArchiveBrowser;

/**
 * The template document creator.
 */
public interface TemplateDocumentCreator {

  /**
   * Writes a new document from a template at the target location and opens it (through
   * {@link EditorFileOpener#createFromTemplateWithContent}).
   *
   * @param editorManager The editor manager the document opens in.
   * @param ditaEditorManager The editor manager for DITA maps. May be null.
   * @param archiveBrowser The archive browser. May be null.
   * @param template The template the content comes from.
   * @param targetUrl Where the new document is written.
   * @param contentProcessor Changes the template's content before it is written. May be null.
   */
  public static void create(DitaMapEditorManager editorManager, DitaMapEditorManager ditaEditorManager,
      ArchiveBrowser archiveBrowser, EditorTemplate template, URL targetUrl,
      TemplateContentProcessor contentProcessor) {
    EditorFileOpener.createFromTemplateWithContent(editorManager, ditaEditorManager, archiveBrowser,
        template, targetUrl, contentProcessor == null ? null : contentProcessor::process);
  }
}
