package ro.dalvetec.exml.editor.xsl.textpage;

import java.util.HashSet;
import java.util.Set;

import ro.dalvetec.contentcompletion.xml.DelegatingSchemaManager;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xml.ValueProviderContext;
import ro.dalvetec.contentcompletion.xsl.AccumulatorNameCompletion;
import ro.dalvetec.contentcompletion.xsl.ApplyTemplatesModeCompleter;
import ro.dalvetec.contentcompletion.xsl.CharacterMapAttributeValues;
import ro.dalvetec.contentcompletion.xsl.KeyNameCompletion;
import ro.dalvetec.contentcompletion.xsl.ModeNameCompleter;
import ro.dalvetec.contentcompletion.xsl.NamespaceAttributeCompleter;
import ro.dalvetec.contentcompletion.xsl.NamespaceDeclarationValues;
import ro.dalvetec.contentcompletion.xsl.OutputAttributeValues;
import ro.dalvetec.contentcompletion.xsl.UseAttributeSetsCompleter;
import ro.dalvetec.contentcompletion.xsl.WithParamNameCompletion;
import ro.dalvetec.contentcompletion.xsl.XSLSchemaManager;
import ro.dalvetec.exml.editor.EditorSplitPane;
import ro.dalvetec.exml.editor.PageComponents;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.finders.FinderSettings;
import ro.dalvetec.exml.editor.finders.actions.SearchAction;
import ro.dalvetec.exml.editor.quickassist.component.ReferencesQuickAssistProcessor;
import ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage;
import ro.dalvetec.exml.editor.xslt.refactoring.actions.RenameXslComponentAction;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * The text page of the XSL editor: the XML text page, whose components the XSL editor completes
 * in {@link #initPageComponents(EditorSplitPane)}. The values it proposes for the attributes of
 * the XSLT instructions come from the stylesheet: the modes, keys, accumulators, character maps,
 * attribute sets and parameters it declares, the namespaces and the output methods.
 */
public class XslTextPage extends XmlTextEditorPage {

  /**
   * The components given to the page, kept for {@link #initPageComponents(EditorSplitPane)}.
   */
  private PageComponents components;

  /**
   * The schema managers that already have the XSLT value providers attached.
   */
  private final Set<SchemaManager> attachedManagers = new HashSet<SchemaManager>();

  /**
   * Constructor.
   *
   * @param xmlEditor The XSL editor.
   * @param editorPanelHost Hosts the panels shown beside the text.
   * @param breakPointCreator Creates the break point markers of the text.
   */
  public XslTextPage(XmlEditor xmlEditor, EditorPanelHost editorPanelHost,
      BreakPointCreator breakPointCreator) {
    super(xmlEditor, breakPointCreator, editorPanelHost);
  }

  /**
   * Attaches the XSLT value providers to the schema manager of the stylesheet.
   *
   * @see ro.dalvetec.exml.editor.xmleditor.page.XmlEditorPage#onSchemaManagerSet(ro.dalvetec.contentcompletion.xml.SchemaManager)
   */
  @Override
  protected void onSchemaManagerSet(SchemaManager schemaManager) {
    attachCompletionListeners(schemaManager);
    super.onSchemaManagerSet(schemaManager);
  }

  /**
   * Attaches the XSLT value providers to the XSLT schema manager, once.
   *
   * @param schemaManager The schema manager of the stylesheet.
   */
  public void attachCompletionListeners(SchemaManager schemaManager) {
    SchemaManager sm = schemaManager;
    if (sm instanceof DelegatingSchemaManager) {
      sm = ((DelegatingSchemaManager) sm).getDelegate();
    }
    if (sm instanceof XSLSchemaManager && attachedManagers.add(sm)) {
      XSLSchemaManager xsl = (XSLSchemaManager) sm;
      ValueProviderContext valueProviderContext = xsl;
      valueProviderContext.addValueProvider(new ApplyTemplatesModeCompleter(xsl));
      valueProviderContext.addValueProvider(new ModeNameCompleter(xsl));
      valueProviderContext.addValueProvider(new KeyNameCompletion(xsl));
      valueProviderContext.addValueProvider(new AccumulatorNameCompletion(xsl));
      valueProviderContext.addValueProvider(new CharacterMapAttributeValues(xsl));
      valueProviderContext.addValueProvider(new UseAttributeSetsCompleter(xsl));
      valueProviderContext.addValueProvider(new WithParamNameCompletion(xsl));
      valueProviderContext.addValueProvider(new NamespaceAttributeCompleter(xsl));
      valueProviderContext.addValueProvider(
          new NamespaceDeclarationValues(xsl, xsl.getAiNamespaceCompletion()));
      valueProviderContext.addValueProvider(new OutputAttributeValues(xsl));
    }
  }

  /**
   * The components of the page are those of stylesheets (templates, functions, variables,
   * parameters, modes, keys...).
   *
   * @see ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage#getModuleTypes()
   */
  @Override
  public ModuleType[] getModuleTypes() {
    return new ModuleType[] {ModuleType.XSL_MODULE};
  }

  /**
   * Adds the searches of the components of the stylesheet (its "References" actions): their
   * references and declarations in the scope chosen last or in one asked, and their occurrences in
   * the stylesheet; and their renaming in the stylesheet (its "Refactoring" action).
   *
   * @see ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage#createActions()
   */
  @Override
  protected void createActions() {
    super.createActions();
    addAction(new SearchAction(this, "Search_references", null, null, FinderSettings.SearchMode.MODE_FIND_REFERENCES,
        this, FinderSettings.ScopeType.SCOPE_PREVIOUS, false, messages.getString("Search_component_references"),
        FinderSettings.ScanMode.USED_FROM_REFERENCES));
    addAction(new SearchAction(this, "Search_references_in", null, null, FinderSettings.SearchMode.MODE_FIND_REFERENCES,
        this, FinderSettings.ScopeType.SCOPE_UNDEFINED, true, messages.getString("Search_component_references"),
        FinderSettings.ScanMode.USED_FROM_REFERENCES));
    addAction(new SearchAction(this, "Search_declarations", null, null, FinderSettings.SearchMode.MODE_FIND_DECLARATIONS,
        this, FinderSettings.ScopeType.SCOPE_PREVIOUS, false, messages.getString("Search_component_declaration"),
        FinderSettings.ScanMode.USED_FROM_DECLARATIONS));
    addAction(new SearchAction(this, "Search_occurrences_in_file", null, null,
        FinderSettings.SearchMode.MODE_FIND_REFERENCES_AND_DECLARATIONS, this, FinderSettings.ScopeType.SCOPE_CURRENT_FILE,
        false, messages.getString("Search_component_occurrences_in_current_file"),
        FinderSettings.ScanMode.USED_FROM_SEARCH_OCCURENCES_IN_CURRENT_FILE));
    addAction(new RenameXslComponentAction(this));
  }

  @Override
  protected void initPageComponents(PageComponents context) {
    components = context;
    initPageComponents(context instanceof EditorSplitPane ? (EditorSplitPane) context : null);
  }

  /**
   * Makes the components of the page.
   *
   * @param splitPane The split pane of the editor, <code>null</code> when the page was given
   *          other components.
   */
  public void initPageComponents(EditorSplitPane splitPane) {
    super.initPageComponents(splitPane != null ? splitPane : components);
    // The quick assist proposes the searches and the renaming of the component at the caret.
    quickAssistManager.addProcessor(new ReferencesQuickAssistProcessor(getModuleTypes(), this, getMarkersManager()));
  }
}
