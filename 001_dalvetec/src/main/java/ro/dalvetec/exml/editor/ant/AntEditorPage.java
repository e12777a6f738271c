/*
 * Ant build-file text page that extends the XML text editor page with search, find/replace,
 * text-mode, modify-all-matches and go-to-definition actions, then places them on the toolbar, the
 * context menu and the pluggable menu list. createActions fills the action fields, which hold null
 * until it runs, and createToolbar, createContextMenu and getPluggableMenuActions only read them.
 * initPageComponents creates the occurrences marker, the references quick-assist processor and the
 * declaration hyperlink provider, all scoped to the Ant module type. loadPage then has the marker
 * compute syntax information, and the color and occurrence setters forward to the marker once it
 * exists. Content completion comes from an Ant reference completion built on the parent editor's
 * document type provider.
 */
package ro.dalvetec.exml.editor.ant;

import java.awt.Color;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.List;

import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.contentcompletion.ant.AntReferenceCompletion;
import ro.dalvetec.exml.editor.AdditionalDockableViewer;
import ro.dalvetec.exml.editor.PageContainer;
import ro.dalvetec.exml.editor.PageContext;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.finders.FinderSettings;
import ro.dalvetec.exml.editor.finders.FinderSettings.ScanMode;
import ro.dalvetec.exml.editor.finders.actions.FindAction;
import ro.dalvetec.exml.editor.finders.actions.FindReplaceAction;
import ro.dalvetec.exml.editor.finders.actions.GoToDefinitionAction;
import ro.dalvetec.exml.editor.finders.actions.QuickFindAction;
import ro.dalvetec.exml.editor.outline.ComponentsNodeFilter;
import ro.dalvetec.exml.editor.outline.ComponentsOutline;
import ro.dalvetec.exml.editor.outline.Outline;
import ro.dalvetec.exml.editor.outline.actions.OutlineActionProvider;
import ro.dalvetec.exml.editor.pagetext.PageToolbar;
import ro.dalvetec.exml.editor.quickassist.component.ReferencesQuickAssistProcessor;
import ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage;
import ro.dalvetec.exml.editor.xmleditor.text.actions.TextModeAction;
import ro.dalvetec.exml.editor.xmleditor.hyperlink.DeclarationHyperlinkProvider;
import ro.dalvetec.exml.editor.xsdeditor.page.actions.ModifyAllMatchesAction;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.menu.ActionMenu;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * Ant editor.
 */
public class AntEditorPage extends XmlTextEditorPage {
  /**
   * Cut/Paste in text mode action. 
   */
  private TextModeAction antTextAction;
  /**
   * Cut/Paste in text mode action.
   */
  private TextModeAction antTextActionAlt;

  /**
   * Occurrences marker handler.
   */
  private AntMarkOccurrencesHandler occurrencesMarker;
  /**
   * Search references action. 
   */
  private FindAction searchReferencesAction = null;
  /**
   * Search references in action. 
   * 
   */
  private FindAction searchReferencesInAction = null;
  /**
   * Search declarations action. 
   */
  private FindAction searchDeclarationsAction = null;
  /**
   * Search declarations in action. 
   */
  private FindAction searchDeclarationsInAction = null;
  /**
   * Search references and declarations in current file.
   */
  private FindAction searchOccurrencesInFileAction = null;
  /**
   * Find/Replace action.
   */
  public FindReplaceAction findAction = null;
  /**
   * Quick find action.
   */
  private QuickFindAction quickFindAction = null;

  /**
   * Modify all matches action.
   */
  private ModifyAllMatchesAction modifyAllMatchesAction;
  
  /**
   * Go to definition action. 
   */
  private GoToDefinitionAction goToDefinitionAction;
  
  /**
   * Declaration hyperlink detector.
   */
  private DeclarationHyperlinkProvider hyperlinkDetector;
  
  /**
   * Creates the Ant editor.
   * 
   * @param parentEditor The parent editor.
   * @param breakPointCreator The break point creator.
   * @param eph The panel host.
   */
  public AntEditorPage(XmlEditor parentEditor, BreakPointCreator breakPointCreator, EditorPanelHost eph) {
    // Only the superclass is set up here: the action fields stay null until createActions, and the
    // occurrences marker and hyperlink provider stay null until initPageComponents.
    super(parentEditor, breakPointCreator, eph);
  }
  
  /**
   * @see ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage#createActions()
   */
  @Override
  protected void createActions(){
    // Superclass actions are created first; the inherited quickAssistAction is registered at the
    // end of this method next to the Ant actions.
    super.createActions();
    
    // Search references.
    searchReferencesAction = 
        new FindAction(
            this, 
            "Search_references", 
            Icons.getIcon("/images/SearchReferences24.png"), 
            Icons.getIcon("/images/SearchReferences16.png"), 
            FinderSettings.SearchMode.MODE_FIND_REFERENCES,
            this,
            FinderSettings.ScopeType.SCOPE_PREVIOUS, 
            false, 
            messages.getString("Search_component_references"), 
            ScanMode.USED_FROM_REFERENCES);
    // The search actions come in pairs. This plain variant has 24 and 16 pixel icons, the
    // SCOPE_PREVIOUS scope and the flag false.
    addAction(searchReferencesAction);
    
    // Search references in.
    searchReferencesInAction = 
        new FindAction(
            this, 
            "Search_references_in", 
            null, 
            null, 
            FinderSettings.SearchMode.MODE_FIND_REFERENCES,
            this,
            FinderSettings.ScopeType.SCOPE_UNDEFINED, 
            true, 
            messages.getString("Search_component_references"), 
            ScanMode.USED_FROM_REFERENCES);
    // The "in" variant has no icons, the SCOPE_UNDEFINED scope and the flag true. Its mode,
    // message key and scan mode match the plain variant, so both share one label resource.
    addAction(searchReferencesInAction);
    
    // Search declarations.
    searchDeclarationsAction = 
        new FindAction(
                  this, 
                  "Search_declarations", 
                  Icons.getIcon("/images/SearchDeclarations24.png"), 
                  Icons.getIcon("/images/SearchDeclarations16.png"), 
                  FinderSettings.SearchMode.MODE_FIND_DECLARATIONS,
                  this,
                  FinderSettings.ScopeType.SCOPE_PREVIOUS, 
                  false, 
                  messages.getString("Search_component_declaration"), 
                  ScanMode.USED_FROM_DECLARATIONS);
    // The declarations pair mirrors the references pair but uses MODE_FIND_DECLARATIONS and
    // USED_FROM_DECLARATIONS.
    addAction(searchDeclarationsAction);
    
    // Search declararations in..
    searchDeclarationsInAction = 
        new FindAction(
                  this, 
                  "Search_declarations_in", 
                  null, 
                  null, 
                  FinderSettings.SearchMode.MODE_FIND_DECLARATIONS,
                  this,
                  FinderSettings.ScopeType.SCOPE_UNDEFINED, 
                  true, 
                  messages.getString("Search_component_declaration"), 
                  ScanMode.USED_FROM_DECLARATIONS);
    addAction(searchDeclarationsInAction);
    
    // Search occurrences in current file.
    searchOccurrencesInFileAction = 
        new FindAction(
                  this, 
                  "Search_occurrences_in_file", 
                  null, 
                  Icons.getIcon("/images/OccurrencesInFile16.png"), 
                  FinderSettings.SearchMode.MODE_FIND_REFERENCES_AND_DECLARATIONS,
                  this,
                  FinderSettings.ScopeType.SCOPE_CURRENT_FILE, 
                  false, 
                  messages.getString("Search_component_occurrences_in_current_file"), 
                  ScanMode.USED_FROM_SEARCH_OCCURENCES_IN_CURRENT_FILE);
    // Finds references and declarations together, with the scope fixed to the current file. Only a
    // 16 pixel icon is given, so this action has no large icon.
    addAction(searchOccurrencesInFileAction);
    
    // The page is passed as both constructor arguments, as it is for the quick find,
    // modify-all-matches and go-to-definition actions below.
    findAction = new FindReplaceAction(this, this);
    addAction(findAction);
    
    quickFindAction = new QuickFindAction(this, this);
    addAction(quickFindAction);
    // The two text-mode actions both use the "text/ant" content type and differ only in the
    // boolean. Both go to the toolbar and the pluggable list.
    antTextAction = new TextModeAction(this, false, "text/ant");
    addAction(antTextAction);
    antTextActionAlt = new TextModeAction(this, true, "text/ant");
    addAction(antTextActionAlt);
    
    modifyAllMatchesAction = new ModifyAllMatchesAction(this, this);
    addAction(modifyAllMatchesAction);
    
    goToDefinitionAction = new GoToDefinitionAction(this, this);
    addAction(goToDefinitionAction);
    
    // Registers the inherited quick-assist action with this page. It is also added to the
    // toolbar's "Refactoring" group and to the pluggable list.
    addAction(quickAssistAction);
  }   

  /**
   * @see ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage#getModuleTypes()
   */
  @Override
   public ModuleType[] getModuleTypes() {
    // Marks this page as an Ant module. The same single-element array is used by the quick-assist
    // processor, the hyperlink provider and the occurrences marker.
    return new ModuleType[] {ModuleType.ANT_MODULE};
  }
    
  /**
   * @see ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage#getPluggableMenuActions()
   */
  @Override
  public List getPluggableMenuActions() {
    // Appends to the superclass list in the order below, followed by the inherited
    // searchMenuAction and quickAssistAction. createActions must have run first, because the
    // fields added here are null until then.
    List pluggableActions = super.getPluggableMenuActions();
    pluggableActions.add(searchReferencesAction);
    pluggableActions.add(searchReferencesInAction);
    pluggableActions.add(searchDeclarationsAction);
    pluggableActions.add(searchDeclarationsInAction);
    pluggableActions.add(searchOccurrencesInFileAction);
    pluggableActions.add(findAction);
    pluggableActions.add(quickFindAction);
    pluggableActions.add(antTextAction);
    pluggableActions.add(antTextActionAlt);
    pluggableActions.add(modifyAllMatchesAction);
    pluggableActions.add(goToDefinitionAction);
    pluggableActions.add(searchMenuAction);
    pluggableActions.add(quickAssistAction);
    return pluggableActions;
  }
  
  /**
   * @see ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage#createContentCompletionManager()
   */
  @Override
  protected CCManager createContentCompletionManager() {
    // A new completion manager is built on each call from the parent editor's document type
    // provider.
    return new AntReferenceCompletion(parentEditor.getDocumentTypeProvider());
  }

  
  /**  
   * @see ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage#createToolbar()
   */
  @Override
  protected PageToolbar createToolbar() {
    // The Search submenu holds the references pair, a separator, the declarations pair, another
    // separator and the occurrences-in-file action. It is placed under the toolbar's "Refactoring"
    // key.
    PageToolbar toolbar = super.createToolbar();
    ActionMenu searchMenu = new ActionMenu(messages.getString("Search"), null);
    searchMenu.add(searchReferencesAction);
    searchMenu.add(searchReferencesInAction);
    searchMenu.addSeparator();
    searchMenu.add(searchDeclarationsAction);
    searchMenu.add(searchDeclarationsInAction);
    searchMenu.addSeparator();
    searchMenu.add(searchOccurrencesInFileAction);
    toolbar.addMenu(searchMenu, "Refactoring");
    
    // The remaining actions go into named toolbar groups. Each call pairs an action with an id and
    // the group it joins.
    toolbar.addAction(searchMenuAction, "Search");
    toolbar.addActionToGroup(quickAssistAction, "Quick_assist_fix", "Refactoring");
    toolbar.addActionToGroup(modifyAllMatchesAction, "Modify_all_matches", "Highlights");
    toolbar.addActionToGroup(goToDefinitionAction, "Go_to_definition", "Schema");

    // A separator follows modify-all-matches in the "Highlights" group. The two text-mode actions
    // are appended after all the groups.
    toolbar.addSeparatorToGroup("Modify_all_matches", "Highlights");
    toolbar.add(antTextAction);
    toolbar.add(antTextActionAlt);
    return toolbar;
  }
  
  /**
   * Create the context menu.
   */
  @Override
  protected ActionMenu createContextMenu() {
    ActionMenu menu = super.createContextMenu();
    // Inserting at indexes 0, 1 and 2 puts quick find, find/replace and a separator at the top,
    // ahead of every item from the superclass menu.
    int index = 0;
    
    menu.insert(quickFindAction, index ++);
    menu.insert(findAction, index ++);
    menu.insertSeparator(index ++);
    
    return menu;
  }
  
  /**
   * @see ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage#getGenericHelpPageID()
   */
  @Override
  protected String getGenericHelpPageID() {
    // This id selects the help page for Ant build files.
    return "editing-ant-build-files";
  }
  
  /**
   * @see ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage#createOutlineViewer()
   */
  @Override
  protected AdditionalDockableViewer createOutlineViewer() {
    // The components outline is bound to the "outline.ant.show.components" option key and shares
    // the page's outlineContext.
    ComponentsOutline componentsOutline =
        new ComponentsOutline(
            this, 
            "outline.ant.show.components",
            true, 
            outlineContext);
    
    // The anonymous provider returns this same outline, so outline actions work on it. The local
    // variable is captured, which works because it is never reassigned.
    componentsOutline.setActionProvider(
        new OutlineActionProvider(this) {
              @Override
              protected Outline getOutline() {
                return componentsOutline;
              }
            });
    // The components node filter decides which nodes the outline tree shows.
    componentsOutline.getTree().setNodeFilter(new ComponentsNodeFilter());
    
    return componentsOutline;
  }
  
  /**
   * @see ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage#isCodeFoldingEnabled()
   */
  @Override
  protected boolean isCodeFoldingEnabled() {
    // Code folding, spell checking and breadcrumbs are all turned off for Ant pages.
    return false;
  }

  /**
   * @see ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage#isSpellCheckEnabled()
   */
  @Override
  protected boolean isSpellCheckEnabled() {
    return false;
  }

  /**
   * @see ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage#isBreadcrumbsEnabled()
   */
  @Override
  public boolean isBreadcrumbsEnabled() {
    return false;
  }

  /**
   * @see ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage#loadPage(java.net.URL, java.io.Reader, ro.dalvetec.exml.editor.PageContext)
   */
  @Override
  public void loadPage(URL url, Reader reader, final PageContext pageContext)
      throws IOException {
    // The superclass loads the content first, so the marker works on the loaded text.
    // initPageComponents must have run before this, because that is where occurrencesMarker is
    // created.
    super.loadPage(url, reader, pageContext);
    // Let's compute the syntax information upfront in order to allow marking of occurrences:
    occurrencesMarker.computeSyntaxInformation();
  }

  /**
   * @see ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage#setForegroundColor(java.awt.Color)
   */
  @Override
  public void setForegroundColor(Color fg) {
    // The null check covers calls made before initPageComponents. The superclass version is not
    // called, so the color goes only to the marker.
    if (occurrencesMarker != null) {
      // Update the colors used by the occurrences marker.
      occurrencesMarker.setForegroundColor(fg);
    }
  }
  
  /**
   * @see ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage#setBackgroundColor(java.awt.Color)
   */
  @Override
  public void setBackgroundColor(Color bg) {
    // The same pattern as the foreground setter: skipped when there is no marker yet, and the
    // superclass is not called.
    if (occurrencesMarker != null) {
      // Update the colors used by the occurrences marker.
      occurrencesMarker.setBackgroundColor(bg);
      
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage#setOccurrencesEnabled(boolean)
   */
  @Override
  public void setOccurrencesEnabled(boolean markOccurrences) {
    // Forwards only the flag to the marker. Without a marker the call has no effect here.
    if (occurrencesMarker != null) {
      // Update the mark occurrence option.
      occurrencesMarker.setMarkOccurrences(markOccurrences);
    }
  }
  
  /**
   * @see ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage#initPageComponents(PageContainer)
   */
  @Override
  public void initPageComponents(PageContainer page) {
    // Superclass setup runs first, and the Ant-specific parts below are added on top of it.
    super.initPageComponents(page);
    // The references quick-assist processor is limited to the Ant module and reports through the
    // page's markers manager.
    quickAssistManager.addProcessor(
        new ReferencesQuickAssistProcessor(
            new ModuleType[] {ModuleType.ANT_MODULE}, 
            this, 
            getMarkersManager()));
    // The marker is created here, which is why the setters check for null and why loadPage depends
    // on this method running first.
    occurrencesMarker = new AntMarkOccurrencesHandler(this);
    
    // Hyperlink provider for component declarations
    hyperlinkDetector = new DeclarationHyperlinkProvider(this, new ModuleType[] {ModuleType.ANT_MODULE});
    // The provider is registered on the text area so that component declarations can be followed
    // as hyperlinks. getHyperlinkDetector exposes the same instance.
    getTextArea().addHyperlinkDetector(hyperlinkDetector);
  }
  
  /**
   * @return Get the hyper link detector handler.
   */
  public DeclarationHyperlinkProvider getHyperlinkDetector() {
    // Returns null until initPageComponents has run.
    return hyperlinkDetector;
  }
}
