/*
 * Edits documents of the "text/json-schema" content type by extending the JSON editor. It replaces
 * the text page with a completion-aware JSON page, adds a Design page after the base pages, and
 * sends reference navigation to the diagram when Design is the current page. New documents start
 * from text built around the draft-07 meta-schema URI, and documentation generation is turned on.
 */
package ro.dalvetec.exml.editor.json;

import java.awt.Frame;
import java.util.List;

import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.JsonEditorUtil;
import ro.dalvetec.exml.editor.LargeDocumentMode;
import ro.dalvetec.exml.editor.diagram.DesignEditorPage;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.json.diagram.JsonDiagramPage;
import ro.dalvetec.ui.SwingTasks;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * JSON Schema Editor
 */
public class JsonSchemaEditor extends JsonEditor{

  /**
   * 
   * @param ownerFrame The owner frame.
   * @param ditaMapEditorManager The manager.
   * @param systemID The editor location.
   * @param breakPointCreator The break point creator.
   * @param eph EditorPanelHost.
   * 
   */
  public JsonSchemaEditor(
      Frame ownerFrame,
      DitaMapEditorManager ditaMapEditorManager,
      String systemID,
      BreakPointCreator breakPointCreator,
      EditorPanelHost eph) {
    super(ownerFrame, ditaMapEditorManager, "text/json-schema", systemID, breakPointCreator, eph);
  }

  @Override
  protected PageTextEditor createTextPage() {
    // An anonymous subclass makes the text page report the same help ID as the editor.
    PageTextEditor jsonTextEditor = new ro.dalvetec.exml.editor.json.completion.JsonEditorPage(this, breakPointCreator, editorPanelHost) {
      @Override
      public String getHelpPageID() {
        return "editing-JSON-schema";
      }
    };
    return jsonTextEditor;
  }

  @Override
  public String getHelpPageID() {
    return "editing-JSON-schema";
  }
  
  @Override
  protected void goToReferenceInternal(String reference) {
    if (reference != null) {
      // Only the Design page handles references itself; every other page, and any null reference,
      // goes through the base behaviour.
      if ("Design".equals(getCurrentPageID())) {
        // The diagram lookup and scroll run on the Swing thread because they touch UI components.
        SwingTasks.runInSwingThread(
            () -> {
              // The cast assumes the page shown under the "Design" ID is a JsonDiagramPage.
              JsonDiagramPage diagramEditorManager = (JsonDiagramPage) getCurrentPage();
              diagramEditorManager.showReference(null, reference, false);
            }
        );
      } else {
        super.goToReferenceInternal(reference);
      }
    }
  }
  
  @Override
  protected List<EditorPage> createEditorPages() {
    List<EditorPage> editorPageList = super.createEditorPages();
    // The Design page is added only outside huge-file mode and only if the settings accept the
    // "Design" page ID.
    if (getLargeDocumentMode() != LargeDocumentMode.HUGE_FILE_SIZE) {
      if (EditorSettings.getInstance().validateEditorPage("Design")) {
        editorPageList.add(new DesignEditorPage(this));
      }
    }
    return editorPageList;
  }


  @Override
  public String getTextForEmptyDocument() {
    return JsonEditorUtil.buildEmptyDocumentText("http://json-schema.org/draft-07/schema");
  }
  
  @Override
  protected boolean isGenerateDocumentationSupported() {
    return true;
  }
  
  @Override
  protected boolean isDetectionDisabled() {
    return true;
  }
}
