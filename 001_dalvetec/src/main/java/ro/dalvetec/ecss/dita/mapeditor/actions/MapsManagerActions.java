/*
 * Builds and owns the Swing actions for a DITA map tree view, wires them to the tree, and
 * assembles the tree's context menu. The constructor stores its collaborators and registers
 * highlight, document, caret and tree-selection listeners that all call refreshActions. It then
 * runs createActions, which creates the actions, collects most of them in the actions list and
 * records a toolbar layout in toolbarItems, where a null entry marks a separator. Mouse and key
 * listeners send popup triggers to showPopupMenu, double-click and Enter to openAction, and Delete
 * or Backspace to deleteAction. fillPopupMenu builds the menu from the selection, that toolbar
 * layout and the installed refactoring operations, then lets a customizer and registered
 * contributors extend it.
 */
package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.azcheck.ui.spellcheck.CheckScope;
import ro.dalvetec.ecss.author.AuthorAccess;
import ro.dalvetec.ecss.component.ui.frame.ComponentFactory;
import ro.dalvetec.ecss.component.ui.frame.popup.DitaMapsPopupMenu;
import ro.dalvetec.ecss.component.ui.frame.review.AddToReviewAction;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.dita.DITATopicInsertionPosition;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.DitaUtil;
import ro.dalvetec.ecss.dita.HrefInfo;
import ro.dalvetec.ecss.dita.mapeditor.MapEditorContext;
import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;
import ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness.CheckCompletenessAction;
import ro.dalvetec.ecss.dita.mapeditor.actions.export.ExportMapAction;
import ro.dalvetec.ecss.dita.mapeditor.actions.favorites.FavoritesAction;
import ro.dalvetec.ecss.dita.mapeditor.actions.move.MoveAction;
import ro.dalvetec.ecss.dita.mapeditor.actions.refactoring.RefactoringRunner;
import ro.dalvetec.ecss.dita.mapeditor.actions.resolve.ResolveReferencesAction;
import ro.dalvetec.ecss.dita.mapeditor.path.PathAction;
import ro.dalvetec.ecss.dita.mapeditor.tree.MapSelectionUtil;
import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.ecss.dom.AuthorAttributeEvent;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.AuthorEvent;
import ro.dalvetec.ecss.dom.AuthorNodeEvent;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.DocumentChangeListener;
import ro.dalvetec.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsListener;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.PluginLauncher;
import ro.dalvetec.exml.addons.AddonChecker;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.validate.ValidationDialog;
import ro.dalvetec.exml.editor.validate.ValidationScenarioManager;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorAccess;
import ro.dalvetec.exml.editor.xmleditor.panels.MapsManagerPanelAction;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.plugin.PluginUtil;
import ro.dalvetec.exml.project.quickfix.ProjectManager;
import ro.dalvetec.exml.project.quickfix.QuickFixApplier;
import ro.dalvetec.exml.refactoring.RefactoringResource;
import ro.dalvetec.exml.refactoring.RefactoringScope;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.DITAMapPopupMenuCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace;
import ro.dalvetec.exml.workspace.api.standalone.actions.MenusAndToolbarsContributorCustomizer;
import ro.dalvetec.exml.workspace.impl.contributors.ContributorRegistry;
import ro.dalvetec.exml.xmlrefactory.XmlRefactoryAction;
import ro.dalvetec.exml.xmlrefactory.XmlRefactoryCallback;
import ro.dalvetec.exml.xmlrefactory.XmlRefactoryCaller;
import ro.dalvetec.exml.xmlrefactory.XmlRefactoryContext;
import ro.dalvetec.exml.xmlrefactory.XmlRefactoryManager;
import ro.dalvetec.exml.xmlrefactory.XmlRefactoryOptions;
import ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation;
import ro.dalvetec.find.FindDialog;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.SwingTasks;
import ro.dalvetec.ui.application.ContextMenu;
import ro.dalvetec.ui.application.action.ActionBase;
import ro.dalvetec.ui.application.action.ActionCategory;
import ro.dalvetec.ui.application.action.ActionCategoryProvider;
import ro.dalvetec.ui.application.action.ImportAction;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.ui.application.menu.ActionMenu;
import ro.dalvetec.ui.tree.TreeUtils;

/**
 * Provides the actions for the DITA Maps Manager.
 */
public class MapsManagerActions implements MapsActionProvider {
  /**
   * Used only in fillPopupMenu, to log an exception thrown by a contributed customizer so that the
   * remaining customizers still run.
   */
  private static final Logger logger = LoggerFactory.getLogger(MapsManagerActions.class.getName());

  /**
   * Translator for the action names and labels.
   */
  protected static final Translator translator = I18nSupport.getTranslator();

  /**
   * List of all the actions of the Maps Manager.
   */
  private List<ToolbarAction> actions;

  /**
   * The map view.
   */
  private final MapTree mapView;

  /**
   * The editor access.
   */
  private final XmlEditorAccess editorAccessWrapper;

  /**
   * The editor manager.
   */
  private final DitaMapEditorManager editorAccess;

  /**
   * The toolbar actions.
   */
  private List toolbarItems;

  /**
   * The delete action.
   */
  private DeleteAction deleteAction;

  /**
   * The path action of the toolbar.
   */
  private PathAction pathAction;

  /**
   * Reached in the popup only through the "Move_resource" separator branch of fillPopupMenu, and
   * only while enabled; getMoveAction also exposes it.
   */
  private MoveAction moveAction;

  /**
   * The open action.
   */
  private InsertTopicAction openAction;

  /**
   * The Save action.
   */
  private DocumentSaver documentSaver;

  /**
   * The convert action.
   */
  private ConvertAction convertAction;
  /**
   * Shown in the popup only when exactly one relationship table is selected, next to
   * editAttributesAction; otherwise convertAction takes that slot.
   */
  private ValidateAction validateAction;
  /**
   * Created only when an editor manager with a workspace exists and the application is not
   * embedded; otherwise it stays null and addFusionActions leaves it out.
   */
  private ImportAction contentFusionAction;

  /**
   * The insert topic action.
   */
  private ToolbarAction insertTopicAction;
  /**
   * Not added to actions, so refreshActions never updates it; it appears only through the toolbar
   * layout and getFindAction.
   */
  private ToolbarAction findAction;
  /**
   * Stays null when no RefactoringRunner instance exists, which is why buildToolbarLayout checks
   * it before adding it.
   */
  private ToolbarAction xmlRefactoringAction;
  /**
   * Built on every call to createActions but, like findAction, kept out of actions; it only shows
   * through the toolbar layout.
   */
  private ToolbarAction applyQuickFixAction;
  private ToolbarAction checkSpellingAction;
  private ToolbarAction createAction;
  private ToolbarAction resolveAction;
  /**
   * Created under the same condition as contentFusionAction; addFusionActions also leaves it out
   * when the "content.fusion.connector" plugin is installed.
   */
  private AddToReviewAction addToReviewAction;
  private ExportMapAction exportAction;
  private FavoritesAction favoritesAction;
  /**
   * cutAction and copyAction are also registered under the tree's standard "cut" and "copy"
   * action-map keys, so the usual keyboard shortcuts on the tree run them.
   */
  private EditPasteAction cutAction;
  private EditPasteAction copyAction;

  /**
   * These three CopyPasteAction instances differ only in the integer mode given to the
   * constructor; pasteAction is also registered under the tree's "paste" action-map key.
   */
  private CopyPasteAction copyPasteAction;
  private CopyPasteAction pasteAction;
  private CopyPasteAction pasteSpecialAction;

  /**
   * Refreshed through updateCutCopyState in refreshActions rather than through updateState, and
   * placed in the popup for every selection that is not the root alone.
   */
  private CutCopyAction cutCopyAction;
  private ToolbarAction insertTopicAfterAction;
  private OpenAction openResourceAction;
  private ExportAction exportResourceAction;
  /**
   * Its updateState is empty, so refreshActions never changes its enabled state; it is kept out of
   * actions and shows only through the toolbar layout.
   */
  private ToolbarAction fluentaTranslateAction;

  /**
   * Built by RefactoringRunner only when a runner instance exists; createActions adds it to
   * actions only when the runner returns a non-null action.
   */
  private ActionWithCallbacks pluginAction;

  /**
   * Both created only when a RefactoringRunner instance exists, and placed in the toolbar layout
   * next to createAction.
   */
  private ActionWithCallbacks editorPluginAction;
  private ActionWithCallbacks reviewPluginAction;

  /**
   * Also bound to Alt+Enter in the tree's focused input map under the "Edit_attributes" key.
   */
  private EditAttributesAction editAttributesAction;
  private AttributesAction attributesAction;
  private FolderAction folderAction;
  private ResourceAction resourceAction;

  /**
   * Created after buildToolbarLayout and never added to actions, so they are neither toolbar items
   * nor refreshed by refreshActions; fillPopupMenu updates them right before adding them to the
   * share submenu.
   */
  private SharePointAction sharePointAction;
  private ReviewAction reviewAction;
  private TranslateAction translateAction;
  
  /**
   * Passed only to EditAttributesAction, together with both document type providers.
   */
  private final AuthorAttributesDisplayFilter attributesFilter;

  /**
   * Given to EditAttributesAction in addition to the provider taken from editorAccessWrapper.
   */
  private final DocumentTypeProvider documentTypeProvider;

  /**
   * Used only to build the RefreshReferencesAction bound to F5.
   */
  private final ComponentFactory componentFactory;

  /**
   * Action used to change the HREF to a new or an existing resource.
   */
  private ChangeLinkAction changeLinkAction;

  /**
   * Action that searches the map for references to the presently selected resource.
   */
  private SearchReferencesAction searchReferencesAction;
  
  /**
   * List containing the custom installed refactoring operations.
   */
  private List<XmlRefactoryAction> refactoringActions;

  /**
   * Actions associated with the CheckCompleteness operation.
   */
  private CheckCompletenessAction checkCompletenessAction;

  /**
   * The AuthorAccess provider
   */
  private AuthorAccess authorAccess;

  /**
   * Creates the actions.
   */
  void createActions() {

    // May be null; it decides whether the XML refactoring action and the three plugin actions are
    // created at all.
    RefactoringRunner refactoringRunner = RefactoringRunner.getInstance();

    // Both lists are replaced on each call; toolbarItems stays a raw list because it holds null
    // separators next to the actions.
    actions = new ArrayList<ToolbarAction>();
    toolbarItems = new ArrayList();

    // === Insert Topic Reference ===
    insertTopicAction = new InsertTopicAction(
        editorAccessWrapper,
        mapView,
        (MapEditorManager) editorAccessWrapper.getEditorManager(),
        editorAccess,
        true,
        false
    );
    actions.add(insertTopicAction);

    // Same constructor as insertTopicAction except for the last flag; the popup offers both only
    // when the map root is the single selected node.
    insertTopicAfterAction = new InsertTopicAction(
        editorAccessWrapper,
        mapView,
        (MapEditorManager) editorAccessWrapper.getEditorManager(),
        editorAccess,
        true,
        true
      );
    actions.add(insertTopicAfterAction);

    // F5 reaches this action through the "Refresh_references" key in the tree's action map, and
    // the binding sits in the WHEN_FOCUSED input map, so it works only while the tree has keyboard
    // focus.
    RefreshReferencesAction refreshReferencesAction = new RefreshReferencesAction(componentFactory);
    // These two maps are reused further down to add the Alt+Enter binding for
    // editAttributesAction.
    ActionMap mapActionMap = this.mapView.getActionMap();
    mapActionMap.put("Refresh_references", refreshReferencesAction);
    InputMap mapInputMap = this.mapView.getInputMap(JComponent.WHEN_FOCUSED);
    mapInputMap.put(KeyStroke.getKeyStroke("F5"), "Refresh_references");
    actions.add(refreshReferencesAction);

    // === Open selected file ===
    openAction = new InsertTopicAction(
        editorAccessWrapper,
        mapView,
        (MapEditorManager) editorAccessWrapper.getEditorManager(),
        editorAccess,
        false,
        false
      );
    // openAction is the same class as insertTopicAction with the first flag false; it serves
    // double-click, Enter and the first popup entry, and refreshActions updates it through
    // updateOpenState.
    actions.add(openAction);

    // === Cut Copy Paste
    cutCopyAction = new CutCopyAction(
        editorAccessWrapper,
        mapView,
        (MapEditorManager) editorAccessWrapper.getEditorManager(),
        editorAccess,
        false,
        false
      );
    actions.add(cutCopyAction);

    resourceAction = new ResourceAction(mapView);
    actions.add(resourceAction);

    folderAction = new FolderAction(mapView);
    actions.add(folderAction);

    // The two ClipboardAction instances differ only in their boolean flag; they are held only in
    // actions, so they are reached through getActions and refreshed there.
    ClipboardAction clipboardActionCut = new ClipboardAction(editorAccessWrapper, mapView, true);
    actions.add(clipboardActionCut);

    ClipboardAction clipboardActionCopy = new ClipboardAction(editorAccessWrapper, mapView, false);
    actions.add(clipboardActionCopy);

    // === Delete file ===
    deleteAction = new DeleteAction(mapView);
    actions.add(deleteAction);

    // === Path ===
    pathAction = new PathAction(mapView, authorAccess);
    // refreshActions also calls updateState on it directly, in addition to the loop over actions.
    actions.add(pathAction);

    moveAction = new MoveAction(mapView, authorAccess, (MapEditorManager) editorAccessWrapper.getEditorManager());
    actions.add(moveAction);

    // Starts a search in the maps manager scope, passing a fixed numeric code and a null second
    // argument to the search control.
    findAction = new ActionBase(translator, "Find_replace_in_files", null, Icons.getIcon("/images/SearchInPath16.png"), "Find", true, mapView) {
      
      @Override
      protected void performAction(ActionEvent e) {
        editorAccess.getSearchControl().startSearch(37, null, FindDialog.FindScope.DITA_MAPS_MANAGER);
      }
    };

    if (refactoringRunner != null) {
      xmlRefactoringAction = 
        new RefactoringAction(translator, "XML_Refactoring", Icons.getIcon("/images/XMLRefactoring24.png"), Icons.getIcon("/images/XMLRefactoring16.png"), "Tools", true, mapView) {
  
        @Override
        protected void performAction(ActionEvent e) {
          // Row 0 is the first visible row of the tree. When it is selected the operation runs on
          // the current map itself, otherwise on the resources the map references.
          RefactoringScope scope = mapView.isRowSelected(0) ? RefactoringScope.CURRENT_DITA_MAP : RefactoringScope.CURRENT_DITA_MAP_REFERENCED_RESOURCES;
          refactoringRunner.showRefactoringDialog(scope);
        }
      };
    }

    applyQuickFixAction = new RefactoringAction(translator, "Apply_all_default_quick_fix_proposals", null, 
        null, "Tools", true, mapView) {
      
      @Override
      protected void performAction(ActionEvent actionevent1) {
        // Uses the same row-0 rule as the refactoring action, then applies every default quick fix
        // proposal in that scope with the default callback.
        QuickFixApplier applier = new QuickFixApplier(ProjectManager.getInstance());
        RefactoringScope scope = mapView.isRowSelected(0) ? RefactoringScope.CURRENT_DITA_MAP : RefactoringScope.CURRENT_DITA_MAP_REFERENCED_RESOURCES;
        applier.applyAll(scope, XmlRefactoryCallback.DEFAULT);
      }
    };

    // Must run after actions has been created, because every convert action it builds is also
    // appended to actions.
    addRefactoringActions();

    checkSpellingAction = new ToolbarAction(translator, "Check_Spelling_in_Files", null,
        Icons.getIcon("/images/CheckSpelling16.png"), "Edit", true) {
      
        @Override 
        protected void performAction(ActionEvent e) {
          // True if the root of the map is among the selected nodes.
          boolean useSelection = false;
          
          // Nodes with the map root among them make the spell check use the selection; any other
          // selection picks the second of the two fixed codes passed to startCheck.
          AuthorNode[] nodes = mapView.getSelectedNodes(false);
          for (int i = 0; i < nodes.length; i++) {
            AuthorNode mapAuthorNode = nodes[i];
            // A node whose parent is its owner document is the map's root element. For example,
            // selecting the root and one topic reference sets useSelection to true on the first
            // match and stops the loop.
            if(mapAuthorNode.getOwnerDocument() == mapAuthorNode.getParent()){
              useSelection = true;
              break;
            }
          }
          
          editorAccess.getSpellControl().startCheck(CheckScope.DITA_MAPS_MANAGER, useSelection ? 5 : 6);
      }
    };
    actions.add(checkSpellingAction);

    resolveAction = new ResolveReferencesAction(mapView, authorAccess, editorAccess);
    actions.add(resolveAction);

    // Both the workspace and the embedded-mode check must pass; if either fails, addFusionActions
    // later finds both fields null and adds nothing.
    if (editorAccess != null && !AddonChecker.isEmbedded()) {
      StandalonePluginWorkspace pluginWorkspaceAccess = editorAccess.getWorkspaceAccess();
      if (pluginWorkspaceAccess != null) {
        contentFusionAction = new BatchAction(pluginWorkspaceAccess);
        addToReviewAction = new AddToReviewAction("Content_fusion_add_to_review_task");
      }
    }

    // Not added to actions; it shows only in the unrestricted toolbar layout and through
    // getCreateAction.
    createAction = new CreateAction(mapView);

    exportAction = new ExportMapAction(mapView, editorAccessWrapper, editorAccess);
    actions.add(exportAction);
    
    favoritesAction = new FavoritesAction(mapView);
    actions.add(favoritesAction);

    cutAction = new EditPasteAction(mapView, true);
    actions.add(cutAction);

    copyAction = new EditPasteAction(mapView, false);
    actions.add(copyAction);

    // === Paste action ===
    copyPasteAction = new CopyPasteAction(mapView, 0);
    actions.add(copyPasteAction);

    pasteAction = new CopyPasteAction(mapView, 2);
    actions.add(pasteAction);

    pasteSpecialAction = new CopyPasteAction(mapView, 1);
    actions.add(pasteSpecialAction);
    
    // === Open resource ===
    openResourceAction = new OpenAction(mapView);
    actions.add(openResourceAction);
    
    exportResourceAction = new ExportAction(mapView);
    actions.add(exportResourceAction);
    
    // === Edit attributes ===
    editAttributesAction = new EditAttributesAction(mapView, editorAccessWrapper.getDocumentTypeProvider(), documentTypeProvider, attributesFilter);
    actions.add(editAttributesAction);

    // === Validate ===
    validateAction = new ValidateAction(mapView, editorAccessWrapper.getDocumentTypeProvider());
    actions.add(validateAction);
    
    // === Convert ===
    convertAction = new ConvertAction(mapView, editorAccessWrapper.getDocumentTypeProvider());
    actions.add(convertAction);
    
    // === Publish ===
    PublishAction publishAction = new PublishAction(mapView, editorAccessWrapper.getDocumentTypeProvider());
    actions.add(publishAction);
    
    // A null plugin action is kept out of actions, but the field is still placed in the toolbar
    // layout by buildToolbarLayout.
    if (refactoringRunner != null) {
      pluginAction = refactoringRunner.createPluginAction(mapView, editorAccessWrapper, editorAccess);
      if (pluginAction != null) {
        actions.add(pluginAction);
      }
    }

    if (refactoringRunner != null) {
      editorPluginAction = refactoringRunner.createEditorPluginAction(mapView, editorAccessWrapper, editorAccess);
      actions.add(editorPluginAction);

      reviewPluginAction = refactoringRunner.createReviewPluginAction(mapView, editorAccessWrapper, editorAccess);
      actions.add(reviewPluginAction);
    }

    // Reuses the action and input maps from the F5 binding, so Alt+Enter also works only while the
    // tree has focus.
    mapActionMap.put("Edit_attributes", editAttributesAction);
    mapInputMap.put(KeyStroke.getKeyStroke("alt ENTER"), "Edit_attributes");

    // === Save action ===
    documentSaver = new DocumentSaver(editorAccessWrapper);
    actions.add(documentSaver);
    
    MapsManagerPanelAction mapsManagerPanelAction = new MapsManagerPanelAction(editorAccessWrapper, "DITA_Maps_Manager", false);
    actions.add(mapsManagerPanelAction);

    changeLinkAction = new ChangeLinkAction(mapView);
    actions.add(changeLinkAction);

    searchReferencesAction = new SearchReferencesAction(mapView);
    actions.add(searchReferencesAction);

    // === Reload DITA map ===
    ReloadAction reloadDitaMapAction = new ReloadAction(mapView, editorAccess);
    actions.add(reloadDitaMapAction);

    // === Validate action ===
    ActionWithCallbacks validateDocumentAction = new ActionWithCallbacks(mapView, 
        "Validate", 
        "DITA_Maps_Manager",
        Icons.getIcon("/images/Validate16.png")) {
      // The empty updateState leaves this action enabled whatever the selection, even though
      // refreshActions calls it.
      @Override
      protected void updateState() {
      }
      
      @Override
      protected void performAction() {
          // Clears the cached validation data before validating, so each run starts from the
          // current state of the document.
          editorAccessWrapper.resetCacheAndValidate();
      }
    };
    actions.add(validateDocumentAction);

    // === Configure validation scenario ===
    ActionWithCallbacks configureValidationScenarioAction = new ActionWithCallbacks(
        mapView,
        "Configure_validation_scenario",
        translator.getString("Configure_validation_scenario") + "...",
        "DITA_Maps_Manager",
        Icons.getIcon("/images/ValidationConfig16.png"),
        false) {
      @Override
      protected void updateState() {
      }

      @Override
      protected void performAction() {
        // Looks up the scenarios for the edited document's location, shows them in the shared
        // dialog, and validates again only when the dialog result is 1.
        URL editedAssociatedURL = editorAccessWrapper.getEditorLocation();

        List assList2 = 
            ValidationScenarioManager.getInstance().getScenarios(
                editedAssociatedURL, editorAccessWrapper, false);

        // Create and launch the dialog
        ValidationDialog dialog = ValidationDialog.getInstance();
        dialog.showScenarios(assList2, editedAssociatedURL, editorAccessWrapper);

        if (dialog.getResult() == 1) {
          editorAccessWrapper.validateDocument();
        }
      }
    };
    actions.add(configureValidationScenarioAction);

    // Check completeness action
    checkCompletenessAction = new CheckCompletenessAction(editorAccessWrapper, mapView, editorAccess);
    actions.add(checkCompletenessAction);

    attributesAction = new AttributesAction(editorAccessWrapper, mapView);
    actions.add(attributesAction);
    
    // Kept out of actions and placed only in the toolbar layout; its action defers the plugin
    // install suggestion with SwingTasks.runLater instead of running it inside the event handler.
    fluentaTranslateAction = new ActionWithCallbacks(mapView, "Translate_Fluenta", "DITA_Maps_Manager", Icons.getIcon("/images/DockableFrameAITranslator16.png")) {
      
      @Override
      protected void updateState() {
      }
      
      @Override
      protected void performAction() {
        SwingTasks.runLater(() -> PluginLauncher.suggestPluginInstall("com.valtevik.fluenta.translation", "Fluenta DITA Translation"));
      }
    };

    // Must come after every action it places has been created, because it reads those fields
    // directly; the three actions created below are therefore never toolbar items.
    buildToolbarLayout();

    sharePointAction = new SharePointAction(mapView);
    reviewAction = new ReviewAction(mapView);
    translateAction = new TranslateAction(mapView);
  }

  /**
   * Add the actions for refactoring.
   */
  private void addRefactoringActions() {
    // Rebuilt on every call. Only operations whose ID starts with "dita.convert.resource.to."
    // become actions; all others are skipped.
    refactoringActions = new ArrayList<XmlRefactoryAction>();
    // Create an action for each installed convert resource operation.
    List<IXMLRefactoryOperation> commands = XmlRefactoryManager.getInstance(new XmlRefactoryContext()).getOperations(false, true);
    for (Iterator<IXMLRefactoryOperation> iterator = commands.iterator(); iterator.hasNext();) {
      final IXMLRefactoryOperation operation = iterator.next();
      if(!operation.getID().startsWith("dita.convert.resource.to.")) {
        continue;
      }
      // The runner is fetched for each operation; when it is null no action is created, so
      // refactoringActions can end up empty.
      final RefactoringRunner runnerDelegate = RefactoringRunner.getInstance();
      if (runnerDelegate != null) {
        // The scope this action runs with is set later by addConvertOperations, each time the
        // popup menu is built.
        XmlRefactoryAction xmlRefactorPanelAction = new XmlRefactoryAction(operation, mapView) {

          @Override
          protected void performAction(ActionEvent event) {
            String scopePanelID = "ScopePanelID";

            // The callback reports no affected resources and a null target path, names the maps
            // manager as caller, and opens the results view only for a non-empty result map.
            runnerDelegate.runOperation(operation, scopePanelID, getScope(), new XmlRefactoryCallback() {
              @Override
              public List<String> getAffectedResources(String string) {
                return Collections.emptyList();
              }
              @Override
              public XmlRefactoryCaller getCaller() {
                return XmlRefactoryCaller.DITA_MAPS_MANAGER;
              }
              @Override
              public String getTargetPath(String string) {
                return null;
              }
              @Override
              public void resourcesProcessed(Map<String, List<RefactoringResource>> resources) {
                if (resources != null && !resources.isEmpty()) {
                  RefactoringOperations.showResults(resources, mapView);
                }
              }
            });
          }
        };
        // The same instance goes into refactoringActions for the popup and into actions so that
        // refreshActions reaches it.
        xmlRefactorPanelAction.setTooltipText(operation.getDescription());
        refactoringActions.add(xmlRefactorPanelAction);
        actions.add(xmlRefactorPanelAction);
      }
    }
  }

  /**
   * Build the toolbar actions.
   */
  private void buildToolbarLayout() {
    // In restricted mode the plugin, create, find, refactoring, quick fix and spell-check groups
    // are left out; the cut/copy/paste group and everything after it are always present.
    boolean noPlugins = EditorSettings.isRestricted();
    if (!noPlugins) {
      toolbarItems.add(pluginAction);
      // A null entry is a separator; fillPopupMenu turns it into a menu separator, or into the
      // refactoring block when it follows the "Move_resource" item.
      toolbarItems.add(null);
      toolbarItems.add(createAction);

      toolbarItems.add(reviewPluginAction);
      toolbarItems.add(editorPluginAction);

      toolbarItems.add(null);  
    }

    noPlugins = EditorSettings.isRestricted();
    if (!noPlugins) {
      // === Find in files ===
      toolbarItems.add(findAction);
  
      // === XML Refactoring action ===
      if (xmlRefactoringAction != null) {
        toolbarItems.add(xmlRefactoringAction);
      }
  
      if (applyQuickFixAction != null) {
        toolbarItems.add(null);
        toolbarItems.add(applyQuickFixAction);
      }
  
      // == Check spelling action ===
      toolbarItems.add(checkSpellingAction);
      toolbarItems.add(null);
    }

    // == Cut copy paste action ==
    toolbarItems.add(cutAction);
    toolbarItems.add(copyAction);
    toolbarItems.add(pasteAction);
    toolbarItems.add(copyPasteAction);
    toolbarItems.add(pasteSpecialAction);

    // === Delete action ===
    toolbarItems.add(deleteAction);

    // === Path action ===
    toolbarItems.add(pathAction);

    toolbarItems.add(null);

    toolbarItems.add(resourceAction);

    toolbarItems.add(folderAction);

    toolbarItems.add(null);

    toolbarItems.add(openResourceAction);
    toolbarItems.add(exportResourceAction);
    
    toolbarItems.add(null);
    
    // === Translate Fluenta action ===
    toolbarItems.add(fluentaTranslateAction);

    toolbarItems.add(null);

    // === Change link ===
    toolbarItems.add(changeLinkAction);

    // === Search References ===
    toolbarItems.add(searchReferencesAction);
  }

  /**
   * Add to menu an action that repeats a previous used operation.
   * 
   * @param contextMenu The menu.
   * @param forCurrentDitamap <code>true</code> to add it for the current DITA Map, <code>false</code> for
   * the references resources.
   */
  private void addRecentOperations(ContextMenu contextMenu, boolean forCurrentDitamap) {
    // The menu offers each recently used operation again with this scope; IDs for which the
    // manager returns no operation are skipped.
    RefactoringScope scope = forCurrentDitamap ? RefactoringScope.CURRENT_DITA_MAP : RefactoringScope.CURRENT_DITA_MAP_REFERENCED_RESOURCES;
    String[] recentOperations = Options.getInstance().getStringArrayProperty("recently.used.xml.refactoring.operations");
    for (int i = 0; i < recentOperations.length; i++) {
      String operationID = recentOperations[i];
      IXMLRefactoryOperation operation = 
          XmlRefactoryManager.getInstance(new XmlRefactoryContext()).getOperation(operationID);
      if (operation != null) {
        // Prepare action to repeat it.
        String scopePanelID = operation.getParameters() != null ? "ConfigureCommandPanelID" : "ScopePanelID";
        // When no runner exists the operation is left out of the menu. The repeated run uses a
        // null callback, so results are not shown through showResults here.
        RefactoringRunner delegate = RefactoringRunner.getInstance();
        if (delegate != null) {
          contextMenu.add(new XmlRefactoryAction(operation, mapView) {
            @Override
            protected void performAction(ActionEvent e) {
              delegate.runOperation(operation, scopePanelID, scope, null);
            }
          });
        }
      }
    }
  }

  
  /**
   * Add the operations associated with the convert resource category.
   * 
   * @param contextMenu  The menu.
   * @param forCurrentDitamap <code>true</code> if for the current DITA Map, <code>false</code> 
   * if for the references resources.
   * @param selectedNodes The list of selected nodes.
   */
  private void addConvertOperations(ContextMenu contextMenu, boolean forCurrentDitamap, AuthorNode[] selectedNodes) {
    // The actions are shared instances, so every menu build overwrites their scope and the latest
    // menu decides the scope they run with.
    RefactoringScope scope = forCurrentDitamap ? RefactoringScope.CURRENT_DITA_MAP : RefactoringScope.CURRENT_DITA_MAP_REFERENCED_RESOURCES;
    for (XmlRefactoryAction action : refactoringActions) {
      // The two multi-section and multi-topic conversions are offered only when
      // RefactoringOperations.canConvert accepts the selection; every other convert action is
      // always added.
      boolean isConvertFromMulti = 
          "dita.convert.resource.to.new.topics.from.multi.section".equals(action.getTag()) ||
          "dita.convert.resource.to.new.topics.from.multi.topics".equals(action.getTag());
      if (isConvertFromMulti) {
        // Only when the selection can be converted.
        if (RefactoringOperations.canConvert(forCurrentDitamap, selectedNodes)) {
          contextMenu.add(action);
        }
      } else {
        contextMenu.add(action);
      }

      // The scope is set even when the action was not added to the menu.
      action.setScope(scope);
    }
  }

  /**
   * Creates a MapsManagerActions instance.
   *
   * @param authorAPI     The author API
   * @param map           The map tree instance.
   * @param editorAccessWrapper  The editor access.
   * @param editorAccess  The editor manager.
   * @param documentTypeProvider The document type provider.
   * @param attributesFilter The attributes display filter.
   * @param componentFactory The component factory.
   */
  public MapsManagerActions(AuthorAccess authorAPI,
      final MapTree map, final XmlEditorAccess editorAccessWrapper,
      final DitaMapEditorManager editorAccess,
      DocumentTypeProvider documentTypeProvider, AuthorAttributesDisplayFilter attributesFilter,
      ComponentFactory componentFactory) {
    // Every collaborator must be stored before createActions runs, because the action constructors
    // read these fields.
    this.authorAccess = authorAPI;
    this.mapView = map;
    this.editorAccessWrapper = editorAccessWrapper;
    this.editorAccess = editorAccess;
    this.documentTypeProvider = documentTypeProvider;
    this.attributesFilter = attributesFilter;
    this.componentFactory = componentFactory;

    // refreshActions reads actions, openAction, cutCopyAction, resolveAction and pathAction, and
    // these exist only once createActions below has run.
    authorAPI.addAuthorPersistentHighlightListener(new AuthorPersistentHighlightsListener() {
      
      /**
       * @see ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsListener#highlightUpdated(ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight)
       */
      @Override
      public void highlightUpdated(AuthorPersistentHighlight highlight) {
        // Adding, updating or removing a highlight refreshes the actions; the bulk
        // highlightsChanged callback does nothing.
        refreshActions();
      }
      
      /**
       * @see ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsListener#highlightRemoved(ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight)
       */
      @Override
      public void highlightRemoved(AuthorPersistentHighlight highlight) {
        refreshActions();
      }
      
      /**
       * @see ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsListener#highlightsChanged()
       */
      @Override
      public void highlightsChanged() {
        // Nothing.
      }
      
      /**
       * @see ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsListener#highlightAdded(ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight)
       */
      @Override
      public void highlightAdded(AuthorPersistentHighlight highlight) {
        refreshActions();
      }
    });
    
    // Every document callback except nodeChanging refreshes the actions, so enabled states follow
    // edits, document replacement, style changes and layout passes.
    authorAPI.addDocumentChangeListener(new DocumentChangeListener() {
      
      /**
       * @see ro.dalvetec.ecss.dom.DocumentChangeListener#documentReplaced(ro.dalvetec.ecss.dom.AuthorDocumentImpl, ro.dalvetec.ecss.dom.AuthorDocumentImpl)
       */
      @Override
      public void documentReplaced(AuthorDocumentImpl oldDocument, AuthorDocumentImpl newDocument) {
        refreshActions();
      }
      
      /**
       * @see ro.dalvetec.ecss.dom.DocumentChangeListener#modelChanged()
       */
      @Override
      public void modelChanged() {
        refreshActions();
      }
      
      /**
       * @see ro.dalvetec.ecss.dom.DocumentChangeListener#nodesInserted(ro.dalvetec.ecss.dom.AuthorEvent)
       */
      @Override
      public void nodesInserted(AuthorEvent authorEvent) {
        refreshActions();
      }
      
      /**
       * @see ro.dalvetec.ecss.dom.DocumentChangeListener#nodesDeleted(ro.dalvetec.ecss.dom.AuthorEvent)
       */
      @Override
      public void nodesDeleted(AuthorEvent authorEvent) {
        refreshActions();
      }
      
      /**
       * @see ro.dalvetec.ecss.dom.DocumentChangeListener#containerChanged(ro.dalvetec.ecss.dom.ContainerNode)
       */
      @Override
      public void containerChanged(ContainerNode containerNode) {
        refreshActions();
      }
      
      /**
       * @see ro.dalvetec.ecss.dom.DocumentChangeListener#nodeChanged(ro.dalvetec.ecss.dom.AuthorNodeEvent)
       */
      @Override
      public void nodeChanged(AuthorNodeEvent authorNodeEvent) {
        refreshActions();
      }
      
      /**
       * @see ro.dalvetec.ecss.dom.DocumentChangeListener#nodeChanging(ro.dalvetec.ecss.dom.AuthorNodeEvent)
       */
      @Override
      public void nodeChanging(AuthorNodeEvent authorNodeEvent) {
        // Ignore this event.
      }
      
      /**
       * @see ro.dalvetec.ecss.dom.DocumentChangeListener#attributeChanged(ro.dalvetec.ecss.dom.AuthorAttributeEvent)
       */
      @Override
      public void attributeChanged(AuthorAttributeEvent authorAttributeEvent) {
        refreshActions();
      }
      
      /**
       * @see ro.dalvetec.ecss.dom.DocumentChangeListener#stylesChanged(ro.dalvetec.ecss.css.CssStyleTree, ro.dalvetec.ecss.css.CssStyleTree)
       */
      @Override
      public void stylesChanged(CssStyleTree oldStyleTree, CssStyleTree newStyleTree) {
        refreshActions();
      }
      
      /**
       * @see ro.dalvetec.ecss.dom.DocumentChangeListener#layoutUpdated(boolean)
       */
      @Override
      public void layoutUpdated(boolean fullLayoutWasRebuilt) {
        refreshActions();
      }
    });

    // Moving the caret also refreshes the actions, so the enabled states follow the caret as well
    // as the tree selection.
    authorAPI.addCaretListener(caretEvent -> refreshActions());

    // When the tree selection is changed refresh the actions
    map.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
      @Override
      public void valueChanged(TreeSelectionEvent e) {
        // Every tree selection change refreshes the actions, which keeps the toolbar and popup
        // states in step with the selected nodes.
        refreshActions();
      }
    });

    // Create the actions.
    createActions();

    // Swing may report the popup trigger on press or on release depending on the platform, so the
    // release handler calls the press handler. The row under the pointer is selected first so that
    // the menu describes the clicked row.
    map.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
          TreeUtils.selectPathAtEvent(map, e);
          if (map.getSelectionPath() != null) {
            showPopupMenu(e.getX(), e.getY());
          }
        }
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        mousePressed(e);
      }
    });
    // The double-click must be inside the bounds of the selected row; double-clicking empty space
    // beside the rows opens nothing. The action is invoked with a null event.
    map.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent me) {
        if (SwingUtilities.isLeftMouseButton(me) && me.getClickCount() == 2) {
          TreePath selectionPath = map.getSelectionPath();
          if (selectionPath != null) {
            Rectangle bounds = map.getPathBounds(selectionPath);
            if (bounds != null && bounds.contains(me.getPoint()) && openAction.isEnabled()) {
              openAction.actionPerformed(null);
            }
          }
        }
      }
    });
    // Only keys pressed with no modifiers count: for example Shift+Delete does not delete and
    // Ctrl+Enter does not open.
    map.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getModifiers() == 0 &&
            (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE)) {
          if (deleteAction.isEnabled()) {
            deleteAction.actionPerformed(null);
          }
        }
        else if (e.getModifiers() == 0 &&
            (e.getKeyCode() == KeyEvent.VK_ENTER)) {
          if (openAction.isEnabled()) {
            openAction.actionPerformed(null);
          }
        }
      }
    });

    // Install the proper Cut action
    map.getActionMap().put("cut", cutAction);

    // Install the proper Copy action
    map.getActionMap().put("copy", copyAction);

    // Install the proper paste action
    map.getActionMap().put("paste", pasteAction);
  }

  /**
   * The model was modified. Refresh the actions.
   */
  public void refreshActions() {
    // Refresh the actions.
    for (Iterator iterator = actions.iterator(); iterator.hasNext();) {
      // Only ActionWithCallbacks instances are updated here; the other entries keep their state
      // until their own code changes it.
      Object action = iterator.next();
      if (action instanceof ActionWithCallbacks) {
        ((ActionWithCallbacks) action).updateState();
      }
    }

    // These four use their own update methods and are refreshed explicitly after the loop.
    openAction.updateOpenState();
    cutCopyAction.updateCutCopyState();
    ((ActionWithCallbacks) resolveAction).updateState();
    pathAction.updateState();
  }

  /**
   * Gets the list of actions.
   *
   * @return The list of actions.
   */
  public List<ToolbarAction> getActions() {
    // Return a copy of the actions list.
    return new ArrayList<ToolbarAction>(actions);
  }

  /**
   * Show the popup menu of the DITA Maps Manager.
   *
   * @param x The x coordinate where to show it.
   * @param y The y coordinate where to show it.
   */
  public void showPopupMenu(int x, int y) {
    // Get the selected nodes
    AuthorNode[] nodes = mapView.getSelectedNodes(true);
    // A null or empty selection shows no menu at all.
    if (nodes != null &&
        nodes.length > 0) {
      // A new menu is built on every call, so the state of each action is read at the moment the
      // menu opens.
      ContextMenu contextMenu =
          new DitaMapsPopupMenu(new String[] {"DITA_MAPS_MANAGER_POP_UP"});

      // Fill the context menu.
      fillPopupMenu(nodes, contextMenu);

      // Customizers can leave the menu empty; an empty menu is not shown.
      if (contextMenu.getComponentCount() > 0) {
        // Show the context menu.
        contextMenu.show(mapView, x, y);
      }
    }
  }

  /**
   * Fill up the popup menu
   *
   * @param nodes The selected nodes.
   * @param contextMenu The menu to be filled.
   */
  public void fillPopupMenu(AuthorNode[] nodes,
      ContextMenu contextMenu) {
    // The first pass over the selection records whether the map root is selected and whether any
    // node is a relationship table.
    boolean rootSelected = false;

    boolean isRelTable = false;
    for (int i = 0; i < nodes.length; i++) {
      AuthorNode node = nodes[i];

      if (node.getOwnerDocument() == node.getParent()) {
        // Check if the root of the DITA Map is selected.
        rootSelected = true;
      }

      // Check if a relationship table is selected.
      AttrValue attr = ((AuthorElement) node).getAttribute("class");
      // The check is a substring test on the DITA class attribute, so any class value containing
      // "map/reltable" counts as a relationship table.
      if (attr != null &&
          attr.getValue().contains("map/reltable")) {
        isRelTable = true;
      }
    }

    // Only a single selected node with href information can be a map reference; with two or more
    // nodes isDitamap stays false.
    boolean isDitamap = false;
    HrefInfo info;
    if (nodes.length == 1 &&
        (info = DitaElementUtil.getHrefInfo(nodes[0])) != null) {
      isDitamap = info.isDITAMap();
    }

    // The root-only branch applies only when the root is the single node; selecting the root
    // together with a topic takes the else branch and shows open and cut/copy.
    if (rootSelected && nodes.length == 1) {
      // The root is selected.
      contextMenu.add(insertTopicAction);
      contextMenu.add(insertTopicAfterAction);
      contextMenu.add(exportAction);
      contextMenu.add(favoritesAction);
    } else {
      contextMenu.add(openAction);

      contextMenu.add(cutCopyAction);

      if (isDitamap && nodes.length == 1) {
        // Add the insert reference action if the DITA Map is selected.
        contextMenu.add(new InsertReferenceAction(mapView, (MapEditorManager)
                editorAccessWrapper.getEditorManager(), editorAccess, true));
          
      }
    }

    // For the root, the share submenu depends on a map-level flag of mapView; any other element is
    // checked against the map's share context through MapSelectionUtil.
    if (nodes.length == 1 && nodes[0] instanceof AuthorElement) {
      boolean showShareMenu;
      AuthorElement element = (AuthorElement) nodes[0];
      if(rootSelected) {
        showShareMenu = mapView.isSharePointMap();
      } else {
        showShareMenu = MapSelectionUtil.isSharePointNode(element, mapView.getSharePointContext());
      }
      if (showShareMenu) {
        // Add a separator
        contextMenu.addSeparator();
  
        // Create and add a SharePoint pop-up menu.
        ActionMenu shareMenu = new ActionMenu(
            "SharePoint",
            new String[] {"DITA_MAPS_MANAGER_SHAREPOINT_POP_UP"});
        contextMenu.add(shareMenu);
  
        // Add actions in SharePoint menu.
        sharePointAction.updateState();
        reviewAction.updateState();
        translateAction.updateState();
  
        shareMenu.add(sharePointAction);
        shareMenu.add(reviewAction);
        shareMenu.add(translateAction);
      }
    }

    contextMenu.addSeparator();

    // The edit attributes and validate pair is offered only for a single relationship table. For
    // example, two nodes with one table among them still get convertAction.
    if (nodes.length > 1 || !isRelTable) {
      // Convert action. Shared to the folder and file.
      contextMenu.add(convertAction);
    } else {
        // Add Edit attributes action
        contextMenu.add(editAttributesAction);
        // Add the validate action
        contextMenu.add(validateAction);
    }

    contextMenu.addSeparator();

    // Stays null when no editor is selected or the editor has no location; then the insert
    // submenus leave out the variant that takes this location.
    String editorLocation = null;
    EditorPageHost pageHost = editorAccess.getSelectedEditor();
    if (pageHost != null) {
      URL url = pageHost.getEditorLocation();
      if (url != null) {
        editorLocation = url.toString();
      }
    }

    // Each insert submenu holds up to three InsertChildAction variants: one with the editor
    // context set, a plain one, and one given the location of the selected editor.
    ActionMenu appendChild = new ActionMenu(
            translator.getString("Append_child"), new String[] {"DITA_MAPS_MANAGER_APPEND_POP_UP"});
    final InsertChildAction appendChildAuthor = new InsertChildAction(
        mapView,
        editorAccessWrapper.getDocumentTypeProvider(),
        0,
        DITATopicInsertionPosition.LAST_CHILD,
        null,
        true);
    // Only this first variant receives the editor context; the plain and location variants are
    // built without it.
    appendChildAuthor.setContext(
        editorAccessWrapper.getEditorLocation(), 
        (MapEditorManager) editorAccessWrapper.getEditorManager(),
        editorAccess);
    appendChild.add(appendChildAuthor);

    appendChild.addSeparator();

    final InsertChildAction appendChildPlain = new InsertChildAction(
            mapView,
            editorAccessWrapper.getDocumentTypeProvider(),
            0,
            DITATopicInsertionPosition.LAST_CHILD,
            null,
            false);
    appendChild.add(appendChildPlain);


    if (editorLocation != null) {
      InsertChildAction appendChildHref = new InsertChildAction(
              mapView,
            editorAccessWrapper.getDocumentTypeProvider(),
              0,
            DITATopicInsertionPosition.LAST_CHILD,
            editorLocation,
          false);
      appendChild.add(appendChildHref);
    }

    // The import suggestion appears here only when the batch converter plugin is missing and the
    // application is not embedded; its enabled state copies the plain insert action.
    if (! (PluginUtil.isPluginInstalled("com.valtevik.batch.converter") 
        || AddonChecker.isEmbedded())) {
      ImportAction importAction = new ImportAction(translator.getString("Import")
              + "...", null, "Import") {
        
        @Override
        protected void performAction(ActionEvent e) {
          PluginLauncher.suggestPluginInstall("com.valtevik.resources.batch.converter.plugin", actionTranslator.getString("Batch_converter"));
        }
      };

      importAction.setEnabled(appendChildPlain.isEnabled());

      importAction.setTooltipText(translator.getString("Import_batch_converter_action_tooltip"));
      appendChild.add(importAction);
    }
    
    appendChild.addSeparator();
    // The refactoring insert operations for the selection go after a separator, at the last-child
    // position.
    RefactoringMenus.addInsertOperations(appendChild, nodes, mapView,
        editorAccessWrapper, DITATopicInsertionPosition.LAST_CHILD);

    if (! isRelTable) {
      // For relationship tables neither this copy action nor the append submenu is added. The
      // resolver reads the first selected node only when it is asked for it, not while the menu is
      // built.
      contextMenu.add(new SpecialCopyAction(new ReferenceResolver(
          authorAccess, mapView, editorAccessWrapper.getEditorLocation(), () -> mapView.getSelectedNodes(true)[0])));
      contextMenu.add(appendChild);
    }

    // Insert before and insert after exist only when the root is not selected, since both need a
    // sibling position.
    if (!rootSelected) {
      // No root.

      // Insert before
      ActionMenu insertBefore = new ActionMenu(
              translator.getString("Insert_before"),
              new String[] {"DITA_MAPS_MANAGER_INSERT_BEFORE_POP_UP"});

      InsertChildAction insertBeforeAction = new InsertChildAction(
              mapView,
                editorAccessWrapper.getDocumentTypeProvider(),
              0,
              DITATopicInsertionPosition.BEFORE,
              null,
              true);
      insertBefore.add(insertBeforeAction);
      insertBeforeAction.setContext
          (editorAccessWrapper.getEditorLocation(),
                  (MapEditorManager) editorAccessWrapper.getEditorManager(),
                  editorAccess);
      insertBefore.addSeparator();

      InsertChildAction insertBeforePlain = new InsertChildAction(
              mapView,
            editorAccessWrapper.getDocumentTypeProvider(),
              0,
            DITATopicInsertionPosition.BEFORE,
            null,
            false);
      insertBefore.add(insertBeforePlain);

      if (editorLocation != null) {
        InsertChildAction insertBeforeRef = new InsertChildAction(
                mapView,
              editorAccessWrapper.getDocumentTypeProvider(),
                0,
              DITATopicInsertionPosition.BEFORE,
              editorLocation,
              false);
        insertBefore.add(insertBeforeRef);
      }

      // Unlike the append submenu, this check ignores embedded mode: only an installed batch
      // converter plugin hides the import suggestion.
      if (! PluginUtil.isPluginInstalled("com.valtevik.batch.converter")) {
        ImportAction importAction = new ImportAction(translator.getString("Import")
            + "...", null, "Import") {
          
          @Override
          protected void performAction(ActionEvent e) {
            PluginLauncher.suggestPluginInstall("com.valtevik.resources.batch.converter.plugin", actionTranslator.getString("Batch_converter"));
          }
        };

        importAction.setEnabled(insertBeforePlain.isEnabled());
        importAction.setTooltipText(translator.getString("Import_batch_converter_action_tooltip"));
        insertBefore.add(importAction);
      }

      insertBefore.addSeparator();
      RefactoringMenus.addInsertOperations(insertBefore, nodes, mapView,
           editorAccessWrapper, DITATopicInsertionPosition.BEFORE);

      contextMenu.add(insertBefore);

      // Insert after action
      ActionMenu insertAfter = new ActionMenu(
              translator.getString("Insert_after"),
              new String[] {"DITA_MAPS_MANAGER_INSERT_AFTER_POP_UP"});
      // Mirrors the insert-before submenu with the AFTER position, including the three variants
      // and the conditional import suggestion.
      InsertChildAction insertAfterAction = new InsertChildAction(
              mapView,
              editorAccessWrapper.getDocumentTypeProvider(),
              0,
              DITATopicInsertionPosition.AFTER,
              null,
              true);
      insertAfter.add(insertAfterAction);

      insertAfterAction.setContext(
          editorAccessWrapper.getEditorLocation(),
          (MapEditorManager) editorAccessWrapper.getEditorManager(),
          editorAccess);
      insertAfter.addSeparator();

      InsertChildAction insertAfterPlain = new InsertChildAction(
              mapView,
              editorAccessWrapper.getDocumentTypeProvider(),
              0,
              DITATopicInsertionPosition.AFTER,
              null,
              false);
      insertAfter.add(insertAfterPlain);

      if (editorLocation != null) {
        InsertChildAction insertAfterRef = new InsertChildAction(mapView,
                editorAccessWrapper.getDocumentTypeProvider(),
                0,
                DITATopicInsertionPosition.AFTER,
                editorLocation,
                false);
        insertAfter.add(insertAfterRef);
      }

      if (! PluginUtil.isPluginInstalled("com.valtevik.batch.converter")) {
        ImportAction importAction = new ImportAction(translator.getString("Import")
            + "...", null, "Import") {
          
          @Override
          protected void performAction(ActionEvent e) {
            PluginLauncher.suggestPluginInstall("com.valtevik.resources.batch.converter.plugin", actionTranslator.getString("Batch_converter"));
          }
        };

        importAction.setEnabled(insertAfterPlain.isEnabled());
        importAction.setTooltipText(translator.getString("Import_batch_converter_action_tooltip"));
        insertAfter.add(importAction);
      }

      insertAfter.addSeparator();
      RefactoringMenus.addInsertOperations(insertAfter, nodes, mapView,
          editorAccessWrapper, DITATopicInsertionPosition.AFTER);
      contextMenu.add(insertAfter);
      
      // resolveAction's state comes from the last refreshActions call; it is added only if it is
      // enabled at that moment.
      if (resolveAction.isEnabled()) {
        // Add the resolve action
        contextMenu.add(resolveAction);
      }
    }

    contextMenu.addSeparator();

    // Append all xml menu actions

    // Last action from the toolbar was an action
    String prevAction = null;

    // prevAction holds the tag of the last real toolbar item, so a separator can tell which item
    // it follows.
    for (int i = 0; i < toolbarItems.size(); i++) {
      ToolbarAction toolbarItem = (ToolbarAction) toolbarItems.get(i);

      // A separator that follows the "Move_resource" item is replaced by a block with move, rename
      // key, convert, generate IDs and recent operations, each group closed by a separator.
      if (toolbarItem == null) {
        // The item in the toolbar is a separator.

        if ("Move_resource".equals(prevAction)) {
          // Add the move resource action
          if (moveAction.isEnabled()) {
            contextMenu.add(moveAction);
          }
          contextMenu.addSeparator();

          // The Rename DITA Map action.
          addRenameAction(contextMenu, RefactoringOperations.getMapRootId(mapView));
          contextMenu.addSeparator();

          addConvertOperations(contextMenu, rootSelected, nodes);
          contextMenu.addSeparator();

          // The Generate IDs action.
          addGenerateIdsAction(contextMenu, rootSelected);
          contextMenu.addSeparator();

          addRecentOperations(contextMenu, rootSelected);
          contextMenu.addSeparator();
        } else {
          contextMenu.addSeparator();
        }
      } else {
        String actionId = toolbarItem.getTag();
        prevAction = actionId;
        // The review and batch actions are placed just before the item tagged "Expand_all".
        if (actionId.equals("Expand_all")) {
          addFusionActions(contextMenu);
        }

        // Search, rename and move are hidden for relationship tables, and search is also hidden
        // for multiple selections. For example, two topic references hide only
        // "Search_references".
        boolean skipAction = (
                (actionId.equals("Search_references")
                        || actionId.equals("Rename_resource")
                        || actionId.equals("Move_resource")
                ) && isRelTable)
                || (nodes.length > 1 && actionId.equals("Search_references"));

        if (!skipAction) {
          contextMenu.add(toolbarItem);
        }
      }


    }
    // Let the customizer add its actions to the context menu.
    if (customizer != null) {
      // The customizer from setCustomizer goes first; then each registered contributor gets the
      // menu together with that customizer.
      DITAMapPopupMenuCustomizer contributedCustomizer = customizer.getPopupMenuCustomizer();
      if (contributedCustomizer != null) {
        contributedCustomizer.customizePopUpMenu(
            contextMenu, customizer.getDocumentController());
      }
      List customizers =
          ContributorRegistry.getInstance().getCustomizers();
      if (customizers != null) {
        for (int i = 0; i < customizers.size(); i++) {
          // Each contributor runs in its own try block, so one that throws is logged and the rest
          // still customize the menu.
          try {
            ((MenusAndToolbarsContributorCustomizer) customizers.get(i)).
                customizeDITAMapPopUpMenu(contextMenu, this.customizer);
          }
          catch (Exception e) {
            logger.error(e.getMessage(), e);
          }
        }
      }
    }
  }

  /**
   * Add to contextual menu the fusion actions.
   *
   * @param contextMenu the contextual menu.
   */
  private void addFusionActions(ContextMenu contextMenu) {
    // The flag records whether either action was added; the trailing separator is added only in
    // that case, so no empty group appears.
    boolean separatorAdded = false;
    if (addToReviewAction != null && !PluginUtil.isPluginInstalled("content.fusion.connector")) {
      separatorAdded = true;
      contextMenu.add(addToReviewAction);
    }
    if (contentFusionAction != null) {
      separatorAdded = true;
      contextMenu.add(contentFusionAction);
    }

    if (separatorAdded) {
      contextMenu.addSeparator();
    }
  }


  /**
   * Add to the contextual menu the rename operation
   *
   * @param contextMenu the contextual menu.
   * @param ditaMapNodeId The identifier obtained from the map view.
   */
  private void addRenameAction(ContextMenu contextMenu, String ditaMapNodeId) {
    // The rename entry appears only when the operation is installed and the map defines at least
    // one key; it always runs on the current map.
    Optional<IXMLRefactoryOperation> optOperation =
        RefactoringOperations.findOperation(new XmlRefactoryContext(), "dita.refactory.rename.key.operation");

    if (optOperation.isPresent()) {
      // Get the available keys for root map
      List<String> allKeys = RefactoringOperations.getKeys(mapView);

      if (allKeys != null && !allKeys.isEmpty()) {
        IXMLRefactoryOperation operation = optOperation.get();
        XmlRefactoryAction refactoryAction 
        = RefactoringMenus.createRenameKeyAction(
            operation, ditaMapNodeId, allKeys);
        // createRenameKeyAction may return null, in which case no entry is added.
        if (refactoryAction != null) {
          refactoryAction.setScope(RefactoringScope.CURRENT_DITA_MAP);
          contextMenu.add(refactoryAction);
        }
      }
    }
  }

  /**
   * Add to the contextual menu the Generate IDs action.
   *
   * @param contextMenu the contextual menu.
   * @param forDitaMap <code>true</code> If the action will process The DITA Map, <code>false</code> for the references.
   */
  private void addGenerateIdsAction(ContextMenu contextMenu, boolean forDitaMap) {
    // Nothing is added when the generate IDs operation is not installed.
    Optional<IXMLRefactoryOperation> optOperation =
        RefactoringOperations.findOperation(new XmlRefactoryContext(), "dita.refactory.generate.ids");

    if (optOperation.isPresent()) {
      IXMLRefactoryOperation operation = optOperation.get();
      XmlRefactoryAction refactoryAction = new XmlRefactoryAction(optOperation.get(), mapView) {
        
        @Override
        protected void performAction(ActionEvent e) {
          String scopePanelID = "ConfigureCommandPanelID";

          // Nothing runs when no runner is available. includeMapContent makes the
          // operation also process the map's own content.
          RefactoringRunner delegate = RefactoringRunner.getInstance();
          // The runner is looked up when the action runs, not when the menu is built, so a missing
          // runner makes the click do nothing.
          if (delegate == null) {
            return;
          }
          delegate.runOperation(operation, scopePanelID, getScope(), 
              new XmlRefactoryOptions() {
            @Override
            public XmlRefactoryCaller getCaller() {
              return XmlRefactoryCaller.DITA_MAPS_MANAGER;
            }

            @Override
            public boolean includeMapContent() {
              // Process also the direct content of the edited DITA Map.
              return true;
            }
          });
        }
      };
      // Same scope rule as the other menu operations: the map itself when the root is selected,
      // otherwise the referenced resources.
      refactoryAction.setScope(forDitaMap ? RefactoringScope.CURRENT_DITA_MAP : RefactoringScope.CURRENT_DITA_MAP_REFERENCED_RESOURCES);

      contextMenu.add(refactoryAction);
    }
  }

  /**
   * Reloads the current document.
   */
  public void reloadDocument() {
    // Delegates to the saver that createActions builds, so it works only after the constructor has
    // finished.
    documentSaver.reload();
  }

  /**
   * The customizer is responsible with providing the current document
   * controller and for collecting the files from DITA Maps Manager.
   * 
   * @param customizer  The customizer.
   */
  public void setCustomizer(MapEditorContext customizer) {
    // While this is null, fillPopupMenu skips both the contributed customizer and the registered
    // contributors.
    this.customizer = customizer;
  }

  /**
   * Supplies the popup menu customizer and the document controller that fillPopupMenu passes to
   * contributors.
   */
  private MapEditorContext customizer;

  /**
   * @return The create action.
   */
  public ToolbarAction getCreateAction() {
    // Not part of getActions, because createActions never adds it to the actions list.
    return createAction;
  }

  /**
   * @return The export action.
   */
  public ExportMapAction getExportAction() {
    return exportAction;
  }
  
  /**
   * @return The favorites action.
   */
  public FavoritesAction getFavoritesAction() {
    return favoritesAction;
  }

  /**
   * @return The edit attributes action.
   */
  public EditAttributesAction getEditAttributesAction() {
    return editAttributesAction;
  }
  
  /**
   * @return The FIND action.
   */
  public ToolbarAction getFindAction() {
    return findAction;
  }
  
  /**
   * @return The move action.
   */
  public MoveAction getMoveAction() {
    return moveAction;
  }

  /**
   * Returns a copy, so callers cannot add to or remove from the list that the popup menu uses.
   */
  public List<XmlRefactoryAction> getRefactoringActions() {
    return new ArrayList<>(refactoringActions);
  }
  
  /**
   * @return The SharePoint action.
   */
  public SharePointAction getSharePointAction() {
    return sharePointAction;
  }

  /**
   * @return The Translate action.
   */
  public TranslateAction getTranslateAction() {
    return translateAction;
  }
  
  /**
   * @return The Check Completeness action.
   */
  public CheckCompletenessAction getCheckCompletenessAction() {
    return checkCompletenessAction;
  }
  
  /**
   * Special action type for refactoring operations 
   *
   */
  abstract private static class RefactoringAction extends ActionBase implements ActionCategoryProvider {

    /**
     * Passes every argument unchanged to ActionBase; only the category reported by
     * getActionCategory differs.
     */
    public RefactoringAction(Translator translator, String name,
        Icon largeIcon, Icon smallIcon, String category, boolean addSeparator,
        JComponent parentComponent) {
      super(translator, name, largeIcon, smallIcon, category, addSeparator,
          parentComponent);
    }

    @Override
    public ActionCategory getActionCategory() {
      // Reporting the refactoring category lets menus and toolbars that group actions by category
      // place this action with the other refactoring actions.
      return ActionCategory.REFACTORING;
    }

  }
}
