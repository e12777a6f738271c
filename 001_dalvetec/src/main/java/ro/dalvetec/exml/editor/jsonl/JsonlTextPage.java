/*
 * Provides the JSONL text page: plain editing with JSON schema content completion. Folding,
 * formatting, comment actions, language delimiters and extra dockable viewers are all turned off.
 * Completion depends on the parent editor implementing ContentCompletionSupplier, because its
 * JsonSchemaListener feeds both the SchemaCCManager and the URL hyperlink detector. The completion
 * editor uses JSON completion and paste handlers.
 */
package ro.dalvetec.exml.editor.jsonl;

import java.io.Reader;

import ro.dalvetec.contentcompletion.editor.CCEditor;
import ro.dalvetec.contentcompletion.editor.CCTextComponent;
import ro.dalvetec.contentcompletion.editor.CompletionHandler;
import ro.dalvetec.contentcompletion.editor.ContentCompletionAdapter;
import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.document.fold.FoldModel;
import ro.dalvetec.exml.editor.AdditionalDockableViewer;
import ro.dalvetec.exml.editor.LanguageDelimiters;
import ro.dalvetec.exml.editor.PageComponents;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.page.base.BaseEditorPage;
import ro.dalvetec.exml.editor.json.ContentCompletionSupplier;
import ro.dalvetec.exml.editor.json.completion.JsonCompletionHandler;
import ro.dalvetec.exml.editor.json.completion.JsonPasteHandler;
import ro.dalvetec.exml.editor.json.completion.UrlCompletionProvider;
import ro.dalvetec.exml.editor.validate.XmlValidator;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException2;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * Page for editing JSONL. 
 */
public class JsonlTextPage extends BaseEditorPage {

  /**
   * Constructor.
   * 
   * @param parentEditor parent XML Editor
   * @param breakPointCreator {@link BreakPointCreator}
   * @param editorPanelHost {@link EditorPanelHost}
   */
  public JsonlTextPage(
      final XmlEditor parentEditor,
      final BreakPointCreator breakPointCreator,
      final EditorPanelHost editorPanelHost) {
    
    super(parentEditor
        , breakPointCreator
        , editorPanelHost);
  }
  
  @Override
  protected AdditionalDockableViewer[] createAdditionalDockableViewer() {
    return null;
  }

  @Override
  public String getHelpPageID() {
    return "editing-JSONL";
  }

  @Override
  protected boolean hasFoldingActions() {
    return false;
  }

  @Override
  protected boolean isFoldingEnabled() {
    return false;
  }

  @Override
  protected CCEditor createCompletionEditor() {
    // Only the handler factory is overridden, so each text component gets a JsonCompletionHandler
    // built with this page's indent options.
    ContentCompletionAdapter ccAdapter = new ContentCompletionAdapter(breakPointCreator, editorPanelHost, false, true, new XmlValidator()) {
      @Override
      protected CompletionHandler createCompletionHandler(CCTextComponent textComponent) {
        return new JsonCompletionHandler(textComponent, true, getIndentOptionsProvider());
      }
    };
    // Handle the pasting actions.
    ccAdapter.setProposalHandler(new JsonPasteHandler());
    return ccAdapter;
  }

  @Override
  protected synchronized ro.dalvetec.contentcompletion.CCManager createCCManager() {
    // The cast requires parentEditor to implement ContentCompletionSupplier; JsonlEditor does, and
    // the supplier it returns is null before its initFrame and after an accepted close.
    return new ro.dalvetec.contentcompletion.json.SchemaCCManager(((ContentCompletionSupplier) parentEditor).getContentCompletionSupplier());
  }
  
  @Override
  protected void initPageComponents(PageComponents activePageComponents) {
    // The URL detector is attached after the base components are set up and uses the same
    // completion supplier as the CC manager.
    super.initPageComponents(activePageComponents);
    // Detect the links in the editor.
    getEditorComponent().addHyperlinkDetector(
        new UrlCompletionProvider(
            this,
            ((ContentCompletionSupplier) parentEditor).getContentCompletionSupplier()));
  }
  
  /**
   * Null here together with hasFormatAction returning false means the page offers no formatting.
   */
  @Override
  public String formatContent(Reader input) throws PrettyPrintException2 {
    // There is no formatting for JSONL.
    return null;
  }
  
  @Override
  public LanguageDelimiters[] getLanguageDelimiters() {
    return null;
  }

  @Override
  protected boolean hasFormatAction() {
    return false;
  }

  @Override
  protected FoldModel createFoldModel(HighlightDocument hlDocument) {
    // No fold model is built, in line with isFoldingEnabled and hasFoldingActions both returning
    // false.
    return null;
  }

  @Override
  protected boolean hasCommentActions() {
    return false;
  }

  @Override
  protected boolean hasContentCompletion() {
    return true;
  }
}
