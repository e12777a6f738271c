/*
 * Provides the YAML text page of the editor by extending the validating text page with YAML
 * actions, an outline, content completion, hyperlink detection, formatting and indentation
 * settings. The constructor builds five actions, createActions registers them, and the menu hooks
 * place some of them in the page menu and the pluggable menu. Completion, the completion manager
 * and the hyperlink detector all take their data from the parent editor's content completion
 * provider, so the parent editor must implement ContentCompletionAware. Indentation and hard-wrap
 * width follow the parent editor's detected formatting preferences when these exist and the page
 * is initialized, and the global options otherwise.
 */
package ro.dalvetec.exml.editor.yaml.completion;

import java.io.Reader;
import java.util.List;

import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.contentcompletion.editor.CCEditor;
import ro.dalvetec.contentcompletion.editor.CCTextComponent;
import ro.dalvetec.contentcompletion.editor.CompletionHandler;
import ro.dalvetec.contentcompletion.editor.ContentCompletionAdapter;
import ro.dalvetec.contentcompletion.jsonschema.YamlContentCompletionHandler;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.editor.AdditionalDockableViewer;
import ro.dalvetec.exml.editor.LanguageDelimiters;
import ro.dalvetec.exml.editor.PageComponents;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.formatting.FormattingPreferences;
import ro.dalvetec.exml.editor.outline.OutlineTree;
import ro.dalvetec.exml.editor.outline.OutlineViewer;
import ro.dalvetec.exml.editor.outline2.OutlineTooltipTree;
import ro.dalvetec.exml.editor.pagetext.PageTextMenuBuilder;
import ro.dalvetec.exml.editor.pagetext.pairing.PairingAction;
import ro.dalvetec.exml.editor.gb.schemaactions.AssociateSchemaAction;
import ro.dalvetec.exml.editor.validate.ValidatingTextPage;
import ro.dalvetec.exml.editor.validate.XmlValidator;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException2;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.XmlFormatting;
import ro.dalvetec.exml.editor.yaml.ContentCompletionAware;
import ro.dalvetec.exml.editor.editactions.CopyJsonPointerAction;
import ro.dalvetec.exml.editor.editactions.CopyXpathAction;
import ro.dalvetec.exml.editor.editactions.GoToDefinitionAction;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.FilterField;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Yaml Editor page
 */
public class YamlEditorPage extends ValidatingTextPage {

  /**
   * Registered as a page action in createActions but taken out of the pluggable menu list.
   */
  private PairingAction pageTextAction;
  /**
   * The names differ from the classes: copyAction holds a JSON pointer copy action, copyAllAction
   * an XPath copy action, convertAction a schema association action and modifyAllMatchesAction a
   * go-to-definition action.
   */
  private ToolbarAction copyAction, copyAllAction, convertAction, modifyAllMatchesAction;

  /**
   * Constructor
   *
   * @param xmlEditor  The text editor. 
   * @param breakPointCreator  The break point creator.
   * @param editorPanelHost    The editor panel host.
   */
  public YamlEditorPage(XmlEditor xmlEditor, BreakPointCreator breakPointCreator, EditorPanelHost editorPanelHost) {
    super(xmlEditor, breakPointCreator, editorPanelHost);
    // The actions are only created here; they become part of the page when createActions adds
    // them.
    pageTextAction = new PairingAction(this);
    copyAction = new CopyJsonPointerAction(xmlEditor);
    copyAllAction = new CopyXpathAction(xmlEditor);
    convertAction = new AssociateSchemaAction(xmlEditor);
    modifyAllMatchesAction = new GoToDefinitionAction(xmlEditor);
  }
  
  /**
   * Registers the YAML hyperlink detector on the text editor.
   */
  @Override
  protected void initPageComponents(PageComponents ce) {
    super.initPageComponents(ce);
    // The cast throws ClassCastException if the parent editor is not ContentCompletionAware. The
    // detector uses the same provider as createCCManager.
    getEditorComponent().addHyperlinkDetector(
        new YamlHyperlinkDetector(this, ((ContentCompletionAware) parentEditor).getContentCompletionProvider()));
  }

  
  @Override
  protected PageTextMenuBuilder createMenuBuilder() {
    PageTextMenuBuilder pageActions = super.createMenuBuilder();
    // In restricted mode the menu keeps only what the base builder added.
    if (!EditorSettings.isRestricted()) {
      pageActions.addMenuAction(copyAllAction, "Edit_Copy", "Edit");
      pageActions.addMenuAction(copyAction, "Edit_Copy", "Edit");
      pageActions.addMenuAction(modifyAllMatchesAction, "Modify_all_matches", "Highlights");
      pageActions.removeMenuAction("Modify_all_matches", "Highlights");
    }
    return pageActions;
  }

  @Override
  protected boolean isOutlineSupported() {
    return true;
  }

  @Override
  public OutlineTree createOutlineTree(OutlineViewer outlineViewer) {
    return new OutlineTooltipTree(this, outlineViewer);
  }

  @Override
  protected AdditionalDockableViewer[] createAdditionalDockableViewer() {
    final OutlineViewer outlineViewer = new OutlineViewer(this);
    FilterField filterField = outlineViewer.getFilterField();
    if (filterField != null) {
      filterField.getTextField().setHint(messages.getString("Filter_hint"));
    }
    return new AdditionalDockableViewer[] {outlineViewer};
  }

  @Override
  protected void createActions() {
    super.createActions();
    addAction(pageTextAction);
    addAction(copyAction);
    addAction(copyAllAction);
    addAction(convertAction);
    addAction(modifyAllMatchesAction);
  }

  @Override
  public List getPluggableMenuActions() {
    // The list returned by the base class is changed in place: the pairing action is removed, and
    // the two copy actions and the go-to-definition action are added. The schema association
    // action is not added here.
    List plugableMenuActions = super.getPluggableMenuActions();
    plugableMenuActions.remove(pageTextAction);
    plugableMenuActions.add(copyAction);
    plugableMenuActions.add(copyAllAction);
    plugableMenuActions.add(modifyAllMatchesAction);
    return plugableMenuActions;
  }
  
  @Override
  protected CCManager createCCManager() {
    // Uses the same provider as the hyperlink detector, so completion and links draw on one schema
    // source.
    return new YamlContentCompletionHandler(((ContentCompletionAware) parentEditor).getContentCompletionProvider());
  }
  
  @Override
  protected CCEditor createCompletionEditor() {
    // The anonymous subclass keeps the adapter's behaviour and only swaps in YamlCompletionHandler
    // as the handler for each text component.
    return new ContentCompletionAdapter(breakPointCreator, editorPanelHost, false, true, new XmlValidator()) {
      @Override
      protected CompletionHandler createCompletionHandler(CCTextComponent textComponent) {
        return new YamlCompletionHandler(textComponent);
      }
    };
  }
  
  @Override
  public String getHelpPageID() {
    return "editing-yaml";
  }
  
  @Override
  protected boolean hasCommentActions() {
    return true;
  }

  @Override
  public String getLineCommentStart() {
    // Used by the comment actions that hasCommentActions turns on.
    return "#";
  }

  @Override
  public LanguageDelimiters[] getLanguageDelimiters() {
    return null;
  }

  @Override
  public String formatContent(Reader r) throws PrettyPrintException2 {
    return XmlFormatting.formatYaml(r, parentEditor.getPrettyPrintAnalyser());
  }
  
  @Override
  public void applyIndentSettings(boolean xslHighlightEnabled) {
    super.applyIndentSettings(xslHighlightEnabled);

    // Before initialization only the base class settings apply, and the text area is not touched.
    if (pageInitialized) {
      FormattingPreferences fp = parentEditor.getPrettyPrintAnalyser();
      if (xslHighlightEnabled && fp != null && fp.isDetected()) {
        // Use the detected indentation mode
        switch (fp.getIndentMode()) {
          // Mode 0 follows the global tabs option, mode 1 forces tabs and mode 2 forces spaces.
          // Any other mode keeps the current choice but still takes the detected tab size below.
          // For example, mode 2 with an indent size of 4 gives four-space indents.
          case 0:
            textArea.setUseSpacesInsteadTab(!Options.getInstance().getBooleanProperty("editor.use.tabs")); 
            break;
          case 1:
            textArea.setUseSpacesInsteadTab(false); 
            break;
          case 2:
            textArea.setUseSpacesInsteadTab(true); 
            break;
          default:
            break;
        }

        textArea.setTabSize(fp.getIndentSize());
      } else {
        // Used when detection failed, no preferences exist or the flag is off. Both values come
        // from the global options.
        textArea.setUseSpacesInsteadTab(!Options.getInstance().getBooleanProperty("editor.use.tabs"));
        textArea.setTabSize(Options.getInstance().getIntegerProperty("editor.indent.size.v9.2"));
      }
    }
  }

  @Override
  public void applyWordWrap(boolean hardLineWrap) {
    super.applyWordWrap(hardLineWrap);
    if (pageInitialized) {
      FormattingPreferences fp = parentEditor.getPrettyPrintAnalyser();
      // This is gated by the word wrap option, not by a method parameter as the indentation
      // setting is.
      if (wordWrap && fp != null && fp.isDetected()) {
        // For example, a detected width of 100 sets the hard wrap at 100, whatever the global line
        // width option says.
        textArea.setHardWrapLineWidth(fp.getLineWidth());
      } else {
        textArea.setHardWrapLineWidth(Options.getInstance().getIntegerProperty("editor.line.width"));
      }
    }
  }
}
