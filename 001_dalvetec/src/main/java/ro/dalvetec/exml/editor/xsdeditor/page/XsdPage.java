/*
 * Builds the editor page for XML Schema documents on top of the generic XML page. createActions
 * creates the schema-specific actions and registers them. getPluggableMenuActions, createTextMenu
 * and createContextMenu then read those same fields, so they depend on createActions having run
 * first. initPageComponents creates the occurrence-marking helper, a references quick-assist
 * processor and a declaration hyperlink detector; loadPage and the colour and enable setters
 * forward to that helper only once it exists. The page also supplies a schema diagram whose
 * double-click starts modify-all-matches, a components outline, and a completion provider taken
 * from SchemaCache.
 */
package ro.dalvetec.exml.editor.xsdeditor.page;

import java.awt.Color;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xsd.SchemaCache;
import ro.dalvetec.exml.ViewStateListener;
import ro.dalvetec.exml.editor.AdditionalDockableViewer;
import ro.dalvetec.exml.editor.DefaultLanguageDelimiters;
import ro.dalvetec.exml.editor.EditorPanelInfo;
import ro.dalvetec.exml.editor.EscapingLanguage;
import ro.dalvetec.exml.editor.LanguageDelimiters;
import ro.dalvetec.exml.editor.PageComponentsHolder;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.finders.FinderSettings;
import ro.dalvetec.exml.editor.finders.actions.FindAction;
import ro.dalvetec.exml.editor.finders.actions.GoToDefinitionAction;
import ro.dalvetec.exml.editor.finders.actions.MarkOccurrencesAction;
import ro.dalvetec.exml.editor.finders.actions.SearchAction;
import ro.dalvetec.exml.editor.outline.OutlineComparator;
import ro.dalvetec.exml.editor.outline.OutlineComponent;
import ro.dalvetec.exml.editor.outline.OutlineEventListener;
import ro.dalvetec.exml.editor.outline.OutlineViewer;
import ro.dalvetec.exml.editor.schema.components.SchemaComponentsOutlineView;
import ro.dalvetec.exml.editor.pagetext.PageTextMenu;
import ro.dalvetec.exml.editor.quickassist.component.ReferencesQuickAssistProcessor;
import ro.dalvetec.exml.editor.xmleditor.page.XmlPage;
import ro.dalvetec.exml.editor.xmleditor.hyperlink.DeclarationHyperlinkProvider;
import ro.dalvetec.exml.editor.xmleditor.page.selection.ResourceSelectionAction;
import ro.dalvetec.exml.editor.xsdeditor.schemadom.SchemaNode;
import ro.dalvetec.exml.editor.xsdeditor.page.actions.ChangeSchemaVersionAction;
import ro.dalvetec.exml.editor.xsdeditor.page.actions.FlattenSchemaAction;
import ro.dalvetec.exml.editor.xsdeditor.page.actions.ModifyAllMatchesAction;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.schemadiagram.DiagramOutlineListener;
import ro.dalvetec.exml.schemadiagram.SchemaDiagram;
import ro.dalvetec.exml.schemadiagram.SchemaNodeView;
import ro.dalvetec.exml.schemadiagram.SchemaTreeViewport;
import ro.dalvetec.exml.schemadiagram.abstracts.AbstractDiagram;
import ro.dalvetec.exml.view.ViewMouseAdapter;
import ro.dalvetec.exml.view.ViewMouseEvent;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.menu.ActionMenu;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * Xsd document page.
 */
public class XsdPage extends XmlPage {
	/**
	 * 'Search Reference In' action.
	 */
	private SearchAction searchReferencesInAction = null;

	/**
	 * Go to definition action.
	 */
	private GoToDefinitionAction goToDefinitionAction = null;

	/**
	 * 'Search Declarations' action.
	 */
	private SearchAction searchDeclarationsAction = null;

	/**
	 * 'Search References' action.
	 */
	private SearchAction searchReferencesAction = null;

	/**
	 * 'Search Occurrences In Current File' action.
	 */
	private SearchAction searchOccurrencesInFileAction = null;

	/**
	 * 'Search Declarations In' action.
	 */
	private SearchAction searchDeclarationsInAction = null;

	/**
	 * 'Find' action.
	 */
	public FindAction findAction = null;
	
	/**
	 * Mark occurrences action.
	 */
	public MarkOccurrencesAction markOccurrencesAction = null;

	/**
	 * Modify all matches action.
	 */
	private ModifyAllMatchesAction modifyAllMatchesAction;
	/**
	 * Show dependent resources action.
	 */
	private FlattenSchemaAction showDependentResourcesAction;
	/**
	 * Change Schema Version action
	 */
	private ChangeSchemaVersionAction flattenSchemaAction;
	/**
	 * Compare action.
	 */
	private ResourceSelectionAction compareAction;
	/**
	 * Show referenced resources action.
	 */
	private ResourceSelectionAction showReferencedResourcesAction;

	/**
	 * @see ro.dalvetec.exml.editor.xmleditor.page.XmlPage#createActions()
	 */
	@Override
	protected void createActions() {
		// Runs the inherited setup first. quickAssistAction and searchMenuAction, used further
		// down, are inherited fields that this class never assigns.
		super.createActions();
		
		// The page is passed for both constructor arguments; find, mark-occurrences and
		// go-to-definition follow the same pattern.
		modifyAllMatchesAction = new ModifyAllMatchesAction(this, this);
		addAction(modifyAllMatchesAction);

		// The field names are crossed: showDependentResourcesAction holds the FlattenSchemaAction
		// and flattenSchemaAction holds the ChangeSchemaVersionAction, and every menu below refers
		// to them by these fields.
		showDependentResourcesAction = new FlattenSchemaAction(this);
		addAction(showDependentResourcesAction);
		
		flattenSchemaAction = new ChangeSchemaVersionAction(this);
		addAction(flattenSchemaAction);

      // Reference search over the previous scope, with two icons. Its "_in" twin below keeps the
      // same search mode, message and scan mode, but has no icons, an undefined scope and true for
      // the boolean argument.
      searchReferencesAction = new SearchAction(this,
          "Search_references",
          Icons.getIcon("/images/SearchReferences24.png"),
          Icons.getIcon("/images/SearchReferences16.png"),
          FinderSettings.SearchMode.MODE_FIND_REFERENCES,
          this,
          FinderSettings.ScopeType.SCOPE_PREVIOUS,
          false, 
          messages.getString("Search_component_references"),
          FinderSettings.ScanMode.USED_FROM_REFERENCES);
      addAction(searchReferencesAction);

		searchReferencesInAction = new SearchAction(
		    this,
		    "Search_references_in",
		    null,
		    null,
		    FinderSettings.SearchMode.MODE_FIND_REFERENCES,
		    this,
		    FinderSettings.ScopeType.SCOPE_UNDEFINED,
		    true,
		    messages.getString("Search_component_references"),
		    FinderSettings.ScanMode.USED_FROM_REFERENCES);
		addAction(searchReferencesInAction);

      // Declaration search, built the same way as the reference pair: this one has icons and the
      // previous scope, and the "_in" variant has no icons, an undefined scope and true.
      searchDeclarationsAction = new SearchAction(this,
          "Search_declarations",
          Icons.getIcon("/images/SearchDeclarations24.png"),
          Icons.getIcon("/images/SearchDeclarations16.png"),
          FinderSettings.SearchMode.MODE_FIND_DECLARATIONS,
          this,
          FinderSettings.ScopeType.SCOPE_PREVIOUS,
          false,
          messages.getString("Search_component_declaration"),
          FinderSettings.ScanMode.USED_FROM_DECLARATIONS);
      addAction(searchDeclarationsAction);

      searchDeclarationsInAction = new SearchAction(this,
          "Search_declarations_in",
          null,
          null,
          FinderSettings.SearchMode.MODE_FIND_DECLARATIONS,
          this,
          FinderSettings.ScopeType.SCOPE_UNDEFINED,
          true,
          messages.getString("Search_component_declaration"),
          FinderSettings.ScanMode.USED_FROM_DECLARATIONS);
      addAction(searchDeclarationsInAction);

      // Only the second icon slot is filled here; this search combines references and declarations
      // and is fixed to the current file scope.
      searchOccurrencesInFileAction = new SearchAction(this,
          "Search_occurrences_in_file",
          null,
          Icons
              .getIcon("/images/OccurrencesInFile16.png"),
          FinderSettings.SearchMode.MODE_FIND_REFERENCES_AND_DECLARATIONS,
          this,
          FinderSettings.ScopeType.SCOPE_CURRENT_FILE,
          false,
          messages.getString("Search_component_occurrences_in_current_file"),
          FinderSettings.ScanMode.USED_FROM_SEARCH_OCCURENCES_IN_CURRENT_FILE);
      addAction(searchOccurrencesInFileAction);

		findAction = new FindAction(this, this);
		addAction(findAction);

		markOccurrencesAction = new MarkOccurrencesAction(this, this);
		addAction(markOccurrencesAction);
		
      // Both resource-selection actions use the text/xsd type and differ only in the boolean:
      // false for compare, true for showing referenced resources.
      compareAction = new ResourceSelectionAction(this, false, "text/xsd");
      showReferencedResourcesAction = new ResourceSelectionAction(this, true,
          "text/xsd");
      addAction(compareAction);
      addAction(showReferencedResourcesAction);

		goToDefinitionAction = new GoToDefinitionAction(this, this);
		addAction(goToDefinitionAction);
		
		addAction(quickAssistAction);
	}

	/**
	 * Module types handled by this page.
	 */
	@Override
	public ModuleType[] getModuleTypes() {
		// The page reports both XSD and WSDL modules. The mark-occurrences helper and the
		// hyperlink detector, by contrast, are set up for the XSD module only.
		return new ModuleType[] { ModuleType.XSD_MODULE, ModuleType.WSDL_MODULE };
	}

	/**
	 * Xsd page pluggable menu actions.
	 * @return List of menu actions
	 */
	@Override
	public List getPluggableMenuActions() {
		// Appends to the inherited list. Every field added here is null until createActions has
		// run, so a call made earlier would add null entries.
		List pluggableMenuActions = super.getPluggableMenuActions();
		pluggableMenuActions.add(modifyAllMatchesAction);
		pluggableMenuActions.add(showDependentResourcesAction);
		pluggableMenuActions.add(searchReferencesInAction);
		pluggableMenuActions.add(searchDeclarationsAction);
		pluggableMenuActions.add(searchReferencesAction);
		pluggableMenuActions.add(searchDeclarationsInAction);
		pluggableMenuActions.add(searchOccurrencesInFileAction);
		pluggableMenuActions.add(findAction);
		pluggableMenuActions.add(markOccurrencesAction);
		pluggableMenuActions.add(compareAction);
		pluggableMenuActions.add(showReferencedResourcesAction);
		pluggableMenuActions.add(goToDefinitionAction);
		pluggableMenuActions.add(searchMenuAction);
		pluggableMenuActions.add(quickAssistAction);
		pluggableMenuActions.add(flattenSchemaAction);
		return pluggableMenuActions;
	}

	/**
	 * Class constructor.
	 *  
	 * @param xmlEditor Underlying xml editor, controller
	 * @param breakPointCreator Breakpoint creator
	 * @param editorPanelHost Editor panel host
	 */
	public XsdPage(
	    XmlEditor xmlEditor,
	    BreakPointCreator breakPointCreator,
	    EditorPanelHost editorPanelHost) {
		super(xmlEditor, breakPointCreator, editorPanelHost);
	}

	/**
	 * Load the page.
	 *
	 * @param contentURL Content URL.
	 * @param contentReader Reader.
	 * @param editorPanelInfo Editor panel info.
	 *
	 * @throws IOException
	 */
	@Override
	public void loadPage(URL contentURL, Reader contentReader, EditorPanelInfo editorPanelInfo) throws IOException {
		// The parent loads the content first, so the refresh sees the new text. The helper stays
		// null until initPageComponents has run, and until then no refresh takes place.
		super.loadPage(contentURL, contentReader, editorPanelInfo);
		if (markOccurrencesHelper != null) {
			markOccurrencesHelper.refresh();
		}
	}

	@Override
	public boolean isSchemaDiagramEnabled() {
		// The option is read on every call, so a change takes effect at the next check.
		return Options.getInstance().getBooleanProperty("editor.schemaDiagram.enableXmlSchemaDiagramViews");
	}

	/**
	 * @see ro.dalvetec.exml.editor.xmleditor.page.XmlPage#createSchemaDiagramView(ViewStateListener)
	 */
	@Override
	protected JComponent createSchemaDiagramView(ViewStateListener vsl) {
		// Nothing is created when the option is off. schemaDiagram, an inherited field, may then
		// still hold an earlier diagram or be null, and that value is what the method returns.
		if (isSchemaDiagramEnabled()) {
      // The anonymous subclass stores the outline listener it builds in outlineListener and
      // attaches it to this diagram before returning it.
      schemaDiagram = new SchemaDiagram(this, vsl) {
        @Override
        protected OutlineEventListener createOutlineListener() {
          outlineListener = new DiagramOutlineListener(1, this);
          outlineListener.attach(this);
          return outlineListener;
        }
      };
			
			final AbstractDiagram diagramView = schemaDiagram.getDiagramPanel().getDiagram();
			// Canvas listener: when the event state is 3 and the click count is at least 2, it
			// finds the node view under the pointer and, if that view holds a SchemaNode, runs
			// modify-all-matches on that node.
			diagramView.getCanvas().addMouseListener(new ViewMouseAdapter() {
				
				@Override
				public void handleMouseEvent(ViewMouseEvent event) {
          if (event.getState() == 3 && event.getClickCount() >= 2) {
							// The canvas is cast to SchemaTreeViewport so the pointer coordinates
							// can be mapped to a view; the next check tolerates a null result.
							SchemaNodeView mouseView = (SchemaNodeView) ((SchemaTreeViewport) diagramView.getCanvas()).viewToView(event.getX(), event.getY());
							if (mouseView != null && mouseView.getNode() instanceof SchemaNode) {
								modifyAllMatchesAction.modifyMatches((SchemaNode) mouseView.getNode());
							}
						}
					}
				});
		}
		if (schemaDiagram != null) {
      // Visibility follows the same option as creation, so an existing diagram is hidden rather
      // than discarded while the option is off.
      schemaDiagram.setVisible(Options.getInstance().getBooleanProperty(
				"editor.schemaDiagram.enableXmlSchemaDiagramViews"));
		}
		return schemaDiagram;
	}
	
	/**
	 * @see ro.dalvetec.exml.editor.xmleditor.page.XmlPage#createTextMenu()
	 */
	@Override
	protected PageTextMenu createTextMenu() {
		// Builds on the parent's text menu. Each schema entry is placed relative to the string
		// keys passed with it.
		PageTextMenu textMenu = super.createTextMenu();

		// The Search submenu holds the two reference searches, a separator, the two declaration
		// searches, another separator and then the in-file occurrence search; the whole submenu is
		// inserted with the Refactoring key.
		ActionMenu search = new ActionMenu(messages.getString("Search"), null);

		search.add(searchReferencesAction);
		search.add(searchReferencesInAction);
		search.addSeparator();
		search.add(searchDeclarationsAction);
		search.add(searchDeclarationsInAction);
		search.addSeparator();
		search.add(searchOccurrencesInFileAction);

		textMenu.insertSubmenu(search, "Refactoring");

		textMenu.insertAction(modifyAllMatchesAction, "Modify_all_matches", "Highlights");
		textMenu.appendAction(searchMenuAction, "Search");
		textMenu.insertAction(quickAssistAction, "Quick_assist_fix", "Refactoring");
		// The separator calls take entry keys; the ones for Compare and Modify_all_matches are
		// made only after those actions have been inserted.
		textMenu.insertSeparator("Apply_all_default_quick_fix_proposals", "Refactoring");
		textMenu.insertAction(goToDefinitionAction, "Go_to_definition", "Schema");
		textMenu.insertAction(compareAction, "Compare", "File");
		textMenu.insertAction(showReferencedResourcesAction, "Show_referenced_resources", "References");
		textMenu.insertAction(showDependentResourcesAction, "Show_dependent_resources", "References");
		textMenu.insertAction(flattenSchemaAction, "Flatten_schema", "Refactoring");
		textMenu.insertSeparator("Compare", "File");
		textMenu.insertSeparator("Modify_all_matches", "Highlights");

		return textMenu;
	}

	/**
	 * @see ro.dalvetec.exml.editor.xmleditor.page.XmlPage#createContextMenu()
	 */
	@Override
	protected ActionMenu createContextMenu() {
		ActionMenu contextMenu = super.createContextMenu();

		// Post-increment places mark occurrences at index 0, find at 1 and a separator at 2, ahead
		// of every inherited context entry.
		int insertPosition = 0;
		contextMenu.insert(markOccurrencesAction, insertPosition++);
		contextMenu.insert(findAction, insertPosition++);
		contextMenu.insertSeparator(insertPosition++);


		return contextMenu;
	}
	
	@Override
	protected AdditionalDockableViewer[] createAdditionalDockableViewer() {
		// Copies the parent's viewers unchanged; a null or empty parent result gives an empty
		// array, never null.
		List result = new ArrayList();
		AdditionalDockableViewer[] addDockableViews = super.createAdditionalDockableViewer();
		if (addDockableViews != null && addDockableViews.length > 0) {
			result.addAll(Arrays.asList(addDockableViews));
		}
		return (AdditionalDockableViewer[]) result.toArray(new AdditionalDockableViewer[0]);
	}

	public ModifyAllMatchesAction getModifyAllMatchesAction() {
		return modifyAllMatchesAction;
	}
	
	/**
	 * Returns null when no diagram has been created, for example while the diagram option is off.
	 */
	public SchemaDiagram getSchemaDiagram() {
		return schemaDiagram;
	}

	/**
	 * A schema declares no schema of its own: the completion proposes from the schema for
	 * schemas (with the schema of the application information of the XSD completion options).
	 *
	 * @see ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage#createDefaultSchemaManager()
	 */
	@Override
	protected SchemaManager createDefaultSchemaManager() {
		return SchemaCache.createProvider();
	}

	@Override
	public int getPageType() {
		return 1;
	}
	
	@Override
	protected String getGenericHelpPageID() {
		return "editing-xml-schema-schemas";
	}

	@Override
	protected AdditionalDockableViewer createOutline() {
		// The final local lets the anonymous SchemaComponentsOutlineView return this same viewer
		// from getOutline, tying the components view to the outline that hosts it; the tree is
		// then ordered with an OutlineComparator.
		final OutlineViewer anotherOutlineView = 
				new OutlineViewer(this, "outline.xsd.show.components", true, outlineContext);
		anotherOutlineView.setComponentsView(new SchemaComponentsOutlineView(this) {
			@Override
			protected OutlineComponent getOutline() {
				return anotherOutlineView;
			}
		});
		OutlineComparator anotherOutlineComparator = new OutlineComparator();
		anotherOutlineView.getTree().setComparator(anotherOutlineComparator);
		return anotherOutlineView;
	}

	@Override
	public boolean isDefaultPage() {
		return false;
	}

	///////////////////////////////////////////
	// Code for marking all matches
	///////////////////////////////////////////

	/**
	 * Helper for marking all matches.
	 */
	private XsdMarkOccurrences markOccurrencesHelper;
	/**
	 * These three setters forward to the helper and are silently ignored while it is null, that
	 * is, before initPageComponents has created it.
	 */
	@Override
	public void setOccurrencesColor(Color color) {
		if(markOccurrencesHelper != null) markOccurrencesHelper.setColor(color);
	}

	@Override
	public void setSecondaryOccurrencesColor(Color color) {
		if(markOccurrencesHelper != null) markOccurrencesHelper.setSecondaryColor(color);
	}

	@Override
	public void setMarkOccurrencesEnabled(boolean status) {
		if(markOccurrencesHelper != null) markOccurrencesHelper.setEnabled(status);
	}

	/**
	 * Init page components.
	 * 
	 * @param componentsHolder	The initialized components
	 */
	@Override
	public void initPageComponents(PageComponentsHolder componentsHolder) {
		// The parent initialises the shared components first, including quickAssistManager, which
		// is used right after.
		super.initPageComponents(componentsHolder);
		// The references quick assist covers the XSD and WSDL modules and reports through this
		// page's markers manager.
		quickAssistManager.addProcessor(new ReferencesQuickAssistProcessor(
		    new ModuleType[]{ModuleType.XSD_MODULE, ModuleType.WSDL_MODULE},
		    this,
		    getMarkersManager()));
	  // The helper is created here, not in the constructor, which is why loadPage and the setters
	  // check it for null; constructing it reads the XSD mark-occurrences option.
	  markOccurrencesHelper = new XsdMarkOccurrences(this);
	  
    // References navigation
		getTextArea().addHyperlinkDetector(new DeclarationHyperlinkProvider(this,
        new ModuleType[]{ModuleType.XSD_MODULE}));
	}

	/**
   * @see ro.dalvetec.exml.editor.xmleditor.page.XmlPage#getLanguageDelimiters()
   */
	@Override
	public LanguageDelimiters[] getLanguageDelimiters() {
	  // A fresh array on each call, with the escaping delimiters listed before the default ones.
	  return new LanguageDelimiters[] { new EscapingLanguage(), new DefaultLanguageDelimiters()};
	}
}
