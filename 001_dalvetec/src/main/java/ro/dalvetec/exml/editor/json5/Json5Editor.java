/*
 * Sets up a text-only JSON5 editor on top of the shared XML editor base. It gives the base
 * constructor the "text/json5" content type and opens on the "Text" page, which Json5Page builds.
 * It answers the base class's hooks with no schema manager, no document type and no validation
 * options, and it asks for neither a validate action nor a configure-validation action. Its only
 * extra action is one EditorAction, which is added to the toolbar list and also registered in the
 * document menu.
 */
package ro.dalvetec.exml.editor.json5;

import java.awt.Frame;
import java.util.List;

import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.base.AbstractXmlEditorPage;
import ro.dalvetec.exml.editor.json52.Json5Page;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.actions.EditorAction;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * Controller class for the generic JSON 5 editor.
 */
public class Json5Editor extends AbstractXmlEditorPage {

  /**
   * Constructor.
   * 
   * @param parentFrame The parent frame which holds the editor.
   */
  public Json5Editor(
      final Frame parentFrame
      , final DitaMapEditorManager editorLocation
      , final String editorId
      , final BreakPointCreator ccList
      , final EditorPanelHost editorPanelHost) {
    super(parentFrame, editorLocation, "text/json5", editorId, ccList, editorPanelHost);
  }

  @Override
  public String getHelpPageID() {
    return "editing-JSON5";
  }

  /**
   * Left empty, so following a reference does nothing in this editor.
   */
  @Override
  protected void goToReferenceInternal(String reference) {

  }

  @Override
  protected PageTextEditor createTextPage() {
    return new Json5Page(this, breakPointCreator, editorPanelHost);
  }
  
  @Override
  protected String getValidationOptionPageID() {
    return null;
  }

  @Override
  public SchemaManager getDefaultSchemaManager() {
    return null;
  }
  
  @Override
  public String getDefaultJavaEncoding() {
    return "UTF8";
  }

  @Override
  protected boolean addConfigureValidationAction() {
    return false;
  }

  @Override
  public String getTextForEmptyDocument() {
    // A new JSON5 document starts with no text at all.
    return "";
  }

  @Override
  protected String getInitialPage() {
    return "Text";
  }

  @Override
  protected List<ToolbarAction> createEditorActions() {
    List<ToolbarAction> actionsList = super.createEditorActions();
    
    EditorAction editorAction = new EditorAction(this, this);
    actionsList.add(editorAction);
    // The same action instance goes into the document menu list as well as into the toolbar list
    // returned below.
    documentMenuActions.add(editorAction);
    
    return actionsList;
  }

  @Override
  public DocumentTypePO getDocumentType() {
    return null;
  }

  @Override
  protected boolean addValidate() {
    return false;
  }
}
