package ro.dalvetec.json.diagram.actions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenu;

import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.exml.validate.scanners.json.InputAccessor;
import ro.dalvetec.exml.validate.scanners.json.JsonKeywordSupport;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.json.diagram.DiagramSupport;
import ro.dalvetec.ui.application.PopupMenu;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.ui.application.menu.ApplicationMenu;

/**
 * The SchemaDiagramContextMenu class is responsible for defining and managing
 * all actions and context menu structures for the schema diagram editor.
 */
public class SchemaDiagramContextMenu {
	
	/** The translator. */
	protected static final Translator translator = I18nSupport.getTranslator();
	
	/** Holds all toolbar actions used in Schema Diagram. */
	private List<ToolbarAction> allActions;
	
	/** The editor host. */
	private RulerHost rulerHost;
	
	/** The refresh action. */
	private RefreshAction refreshAction;
	
	/** The collapse action. */
	private ExpandSchemaAction collapseSchemaAction;
	
	/** The expand action. */
	private ExpandSchemaAction expandSchemaAction;
	
	/** The remove action. */
	private RemoveAction removeAction;
	
	/** The copy action. */
	private CopyNodeAction copyNodeAction;
	
	/** The move up action. */
	private MoveUpAction moveUpAction;
	
	/** The move down action. */
	private MoveDownAction moveDownAction;
	
	/** The extract definition action. */
	private ExtractDefinitionAction extractDefinitionAction;
	
	/** The convert action. */
	private ConvertTypeAction convertTypeAction;
	
	/** The extract definition current file. */
	private ExtractDefinitionCurrentFileAction extractDefinitionCurrentFileAction;
	
	/** The extract definition other file. */
	private ExtractDefinitionCurrentFileAction extractDefinitionOtherFileAction;
	
	/** The go to definition action. */
	private GoToDefinitionAction goToDefinitionAction;
	
	/** The validate action. */
	private ValidateAction validateAction;
	
	/** The duplicate action. */
	private DuplicateAction duplicateAction;
	
	/** The undo action. */
	private UndoAction undoAction;
	
	/** The redo action. */
	private RedoAction redoAction;
	
	/** The paste action. */
	private CopyNodeAction pasteNodeAction;
	
	/** The make action. */
	private MakeNodeAction makeNodeAction;
	
	/** The zoom in action. */
	private ZoomInAction zoomInAction;
	
	/** The zoom out action. */
	private ZoomOutAction zoomOutAction;
	
	/** The toggle tree action. */
	private ToggleTreeAction toggleTreeAction;
	
	/** The fit action. */
	private FitAction fitAction;
	
	/** The delete action. */
	private DeleteNodeAction deleteNodeAction;
	
	/** The append menu actions list. */
	private List<AbstractAction> appendActions;
	
	/** The append schema properties action. */
	private KeywordListAction appendProperties;
	
	/** The append schema definitions action. */
	private KeywordListAction appendDefinitions;
	
	/** The append schema $defs action. */
	private KeywordListAction appendDefs;
	
	/** The append dependencies action. */
	private KeywordListAction appendDependencies;
	
	/** The append dependentRequired action. */
	private KeywordListAction appendDependentRequired;
	
	/** The append dependentSchemas action. */
	private KeywordListAction appendDependentSchemas;
	
	/** The append patternProperties action. */
	private KeywordListAction appendPatternProperties;
	
	/** The append property action. */
	private KeywordAction appendProperty;
	
	/** The append pattern property action. */
	private KeywordAction appendPatternProperty;
	
	/** The append definition action. */
	private KeywordAction appendDefinition;
	
	/** The append additional properties action. */
	private KeywordListAction appendAdditionalProperties;
	
	/** The append unevaluated properties action. */
	private KeywordListAction appendUnevaluatedProperties;
	
	/** The append items action. */
	private KeywordListAction appendItems;
	
	/** The append items list action. */
	private KeywordListAction appendItemsArray;
	
	/** The append prefix items action. */
	private KeywordListAction appendPrefixItems;
	
	/** The append additional items action. */
	private KeywordListAction appendAdditionalItems;
	
	/** The append unevaluated items action. */
	private KeywordListAction appendUnevaluatedItems;
	
	/** The append if action. */
	private KeywordAction appendIf;
	
	/** The append then action. */
	private KeywordAction appendThen;
	
	/** The append else action. */
	private KeywordAction appendElse;
	
	/** The append not action. */
	private KeywordAction appendNot;
	
	/** The append allOf action. */
	private CompositionAction appendAllOf;
	
	/** The append anyOf action. */
	private CompositionAction appendAnyOf;
	
	/** The append oneOf action. */
	private CompositionAction appendOneOf;
	
	/** The insert before menu actions list. */
	private List<AbstractAction> insertBeforeActions;
	
	/** The insert before schema properties action. */
	private KeywordListAction insertBeforeProperties;
	
	/** The insert before schema definitions action. */
	private KeywordListAction insertBeforeDefinitions;
	
	/** The insert before schema $defs action. */
	private KeywordListAction insertBeforeDefs;
	
	/** The insert before dependencies action. */
	private KeywordListAction insertBeforeDependencies;
	
	/** The insert before dependentRequired action. */
	private KeywordListAction insertBeforeDependentRequired;
	
	/** The insert before dependentSchemas action. */
	private KeywordListAction insertBeforeDependentSchemas;
	
	/** The insert before patternProperties action. */
	private KeywordListAction insertBeforePatternProperties;
	
	/** The insert before schema property action. */
	private KeywordAction insertBeforeProperty;
	
	/** The insert before schema pattern property action. */
	private KeywordAction insertBeforePatternProperty;
	
	/** The insert before schema definition action. */
	private KeywordAction insertBeforeDefinition;
	
	/** The insert before additional properties action. */
	private KeywordListAction insertBeforeAdditionalProperties;
	
	/** The insert before unevaluated properties action. */
	private KeywordListAction insertBeforeUnevaluatedProperties;
	
	/** The insert before items action. */
	private KeywordListAction insertBeforeItems;
	
	/** The insert before items list action. */
	private KeywordListAction insertBeforeItemsArray;
	
	/** The insert before prefix items action. */
	private KeywordListAction insertBeforePrefixItems;
	
	/** The insert before additional items action. */
	private KeywordListAction insertBeforeAdditionalItems;
	
	/** The insert before unevaluated items action. */
	private KeywordListAction insertBeforeUnevaluatedItems;
	
	/** The insert before if action. */
	private KeywordAction insertBeforeIf;
	
	/** The insert before then action. */
	private KeywordAction insertBeforeThen;
	
	/** The insert before else action. */
	private KeywordAction insertBeforeElse;
	
	/** The insert before not action. */
	private KeywordAction insertBeforeNot;
	
	/** The insert before allOf action. */
	private CompositionAction insertBeforeAllOf;
	
	/** The insert before anyOf action. */
	private CompositionAction insertBeforeAnyOf;
	
	/** The insert before oneOf action. */
	private CompositionAction insertBeforeOneOf;
	
	/** The insert after menu actions list. */
	private List<AbstractAction> insertAfterActions;
	
	/** The insert after schema properties action. */
	private KeywordListAction insertAfterProperties;
	
	/** The insert after schema definitions action. */
	private KeywordListAction insertAfterDefinitions;
	
	/** The insert after schema $defs action. */
	private KeywordListAction insertAfterDefs;
	
	/** The insert after dependencies action. */
	private KeywordListAction insertAfterDependencies;
	
	/** The insert after dependentRequired action. */
	private KeywordListAction insertAfterDependentRequired;
	
	/** The insert after dependentSchemas action. */
	private KeywordListAction insertAfterDependentSchemas;
	
	/** The insert after patternProperties action. */
	private KeywordListAction insertAfterPatternProperties;
	
	/** The insert after schema property action. */
	private KeywordAction insertAfterProperty;
	
	/** The insert after schema pattern property action. */
	private KeywordAction insertAfterPatternProperty;
	
	/** The insert after schema definition action. */
	private KeywordAction insertAfterDefinition;
	
	/** The insert after additional properties action. */
	private KeywordListAction insertAfterAdditionalProperties;
	
	/** The insert after unevaluated properties action. */
	private KeywordListAction insertAfterUnevaluatedProperties;
	
	/** The insert after items action. */
	private KeywordListAction insertAfterItems;
	
	/** The insert after items list action. */
	private KeywordListAction insertAfterItemsArray;
	
	/** The insert after prefix items action. */
	private KeywordListAction insertAfterPrefixItems;
	
	/** The insert after additional items action. */
	private KeywordListAction insertAfterAdditionalItems;
	
	/** The insert after unevaluated items action. */
	private KeywordListAction insertAfterUnevaluatedItems;
	
	/** The insert after if action. */
	private KeywordAction insertAfterIf;
	
	/** The insert after then action. */
	private KeywordAction insertAfterThen;
	
	/** The insert after else action. */
	private KeywordAction insertAfterElse;
	
	/** The insert after not action. */
	private KeywordAction insertAfterNot;
	
	/** The insert after allOf action. */
	private CompositionAction insertAfterAllOf;
	
	/** The insert after anyOf action. */
	private CompositionAction insertAfterAnyOf;
	
	/** The insert after oneOf action. */
	private CompositionAction insertAfterOneOf;
	
	/** The zoom actions list. */
	private List<AbstractAction> searchActions;
	
	/**
	 * Constructor.
	 * 
	 * @param rulerHost The editor host.
	 */
	public SchemaDiagramContextMenu(RulerHost rulerHost) {
		// The host is stored first because initActions passes it to every action it builds, so
		// these two lines must keep this order.
		this.rulerHost = rulerHost;
		// Every action object is created once here and reused for each popup and the toolbar.
		// Building a menu only refreshes their enabled state.
		initActions();
	}
	
	/**
	 * Initializes actions for Schema Diagram components.
	 */
	private void initActions() {
		// allActions feeds findAction, updateAllActions and getAllActions. The append,
		// insert-before and insert-after lists hold only keyword actions. searchActions holds what
		// the Search submenu shows.
		allActions = new ArrayList<>();
		appendActions = new ArrayList<>();
		insertBeforeActions = new ArrayList<>();
		insertAfterActions = new ArrayList<>();
		searchActions = new ArrayList<>();
		
		// Init Go to definition action
		goToDefinitionAction = new GoToDefinitionAction(rulerHost);
		// Keyword actions never enter allActions, so findAction cannot return them.
		allActions.add(goToDefinitionAction);
		
		// Init Validate action
		validateAction = new ValidateAction(rulerHost);
		allActions.add(validateAction);
		
		// Init Duplicate action
		duplicateAction = new DuplicateAction(rulerHost);
		allActions.add(duplicateAction);
		
		// Init Make node action
		makeNodeAction = new MakeNodeAction(rulerHost);
		allActions.add(makeNodeAction);
		
		// Init Delete node action
		deleteNodeAction = new DeleteNodeAction(rulerHost);
		allActions.add(deleteNodeAction);
		
		// Init Undo action
		undoAction = new UndoAction(rulerHost);
		allActions.add(undoAction);
		
		// Init Redo action
		redoAction = new RedoAction(rulerHost);
		allActions.add(redoAction);
		
		// Init the expand action
		expandSchemaAction = new ExpandSchemaAction(rulerHost, true);
		// Expand and collapse share one class. The flag is true here and false for the collapse
		// instance below.
		allActions.add(expandSchemaAction);
		
		// Init the collapse action
		collapseSchemaAction = new ExpandSchemaAction(rulerHost, false);
		allActions.add(collapseSchemaAction);
		
		// Init the refresh action
		refreshAction = new RefreshAction(rulerHost);
		allActions.add(refreshAction);
		
		// Init the remove action
		removeAction = new RemoveAction(rulerHost);
		allActions.add(removeAction);
		
		// Init copy action
		copyNodeAction = new CopyNodeAction(rulerHost, true);
		// Copy and paste share CopyNodeAction. true selects copy, and the paste instance further
		// down passes false.
		allActions.add(copyNodeAction);
		
		// Init move up action
		moveUpAction = new MoveUpAction(rulerHost);
		allActions.add(moveUpAction);
		
		// Init move down action
		moveDownAction = new MoveDownAction(rulerHost);
		allActions.add(moveDownAction);
		
		// Init the extract definition action
		extractDefinitionAction = new ExtractDefinitionAction(rulerHost);
		allActions.add(extractDefinitionAction);
		
		// Init the convert type action
		convertTypeAction = new ConvertTypeAction(rulerHost);
		allActions.add(convertTypeAction);
		
		// Init paste action
		pasteNodeAction = new CopyNodeAction(rulerHost, false);
		allActions.add(pasteNodeAction);
		
		// Init the extract definition to current file action
		extractDefinitionCurrentFileAction = new ExtractDefinitionCurrentFileAction(rulerHost, "Extract_definition_in_current_file", true);

		allActions.add(extractDefinitionCurrentFileAction);
		
		// Init the extract definition to another file action
		extractDefinitionOtherFileAction = new ExtractDefinitionOtherFileAction(rulerHost, "Extract_definition_in_another_file", true) {
			// This anonymous subclass of the other-file action is stored in a field typed as the
			// current-file action, and it forces isDiagramContext to true.
			@Override
			protected boolean isDiagramContext() {
				return true;
			}
		};
		allActions.add(extractDefinitionOtherFileAction);
		
		/* Initialize append menu actions */
		
		appendProperties = new KeywordListAction(rulerHost, "properties", true, false);
		// Append instances pass true, false as their two flags. Insert-before instances use false,
		// false and insert-after instances use false, true, so the flag pair is what tells the
		// three menus apart.
		appendActions.add(appendProperties);
		
		appendDefinitions = new KeywordListAction(rulerHost, "definitions", true, false);
		// Both "definitions" and "$defs" are registered. addEnabledActions shows only the ones
		// whose keyword the current input allows.
		appendActions.add(appendDefinitions);
		
		appendDefs = new KeywordListAction(rulerHost, "$defs", true, false);
		appendActions.add(appendDefs);
		
		appendDependencies = new KeywordListAction(rulerHost, "dependencies", true, false);
		appendActions.add(appendDependencies);
		
		appendDependentRequired = new KeywordListAction(rulerHost, "dependentRequired", true, false);
		appendActions.add(appendDependentRequired);
		
		appendDependentSchemas = new KeywordListAction(rulerHost, "dependentSchemas", true, false);
		appendActions.add(appendDependentSchemas);
		
		appendPatternProperties = new KeywordListAction(rulerHost, "patternProperties", true, false);
		appendActions.add(appendPatternProperties);
		
		appendProperty = new KeywordAction(rulerHost, "property", true, false);
		appendActions.add(appendProperty);

		appendPatternProperty = new KeywordAction(rulerHost, "pattern_property", true, false);
		appendActions.add(appendPatternProperty);
				
		appendDefinition = new KeywordAction(rulerHost, "definition", true, false);
		appendActions.add(appendDefinition);
		
		appendAdditionalProperties = new KeywordListAction(rulerHost, "additionalProperties", true, false);
		appendActions.add(appendAdditionalProperties);
		
		appendUnevaluatedProperties = new KeywordListAction(rulerHost, "unevaluatedProperties", true, false);
		appendActions.add(appendUnevaluatedProperties);
		
		// There are two "items" entries. The fifth flag is false for this one and true for
		// appendItemsArray and prefixItems. An entry named "Items Array" is also gated on the
		// "itemsArray" keyword in addEnabledActions.
		appendItems = new KeywordListAction(rulerHost, "items" ,true, false, false);
		appendActions.add(appendItems);
		
		appendItemsArray = new KeywordListAction(rulerHost, "items", true, false, true);
		appendActions.add(appendItemsArray);
		
		appendPrefixItems = new KeywordListAction(rulerHost, "prefixItems", true, false, true);
		appendActions.add(appendPrefixItems);
		
		appendAdditionalItems = new KeywordListAction(rulerHost, "additionalItems", true, false);
		appendActions.add(appendAdditionalItems);
		
		appendUnevaluatedItems = new KeywordListAction(rulerHost, "unevaluatedItems", true, false);
		appendActions.add(appendUnevaluatedItems);
		
		appendIf = new KeywordAction(rulerHost, "if", true, false);
		appendActions.add(appendIf);
		
		appendThen = new KeywordAction(rulerHost, "then", true, false);
		appendActions.add(appendThen);
		
		appendElse = new KeywordAction(rulerHost, "else", true, false);
		appendActions.add(appendElse);
		
		appendNot = new KeywordAction(rulerHost, "not", true, false);
		appendActions.add(appendNot);
		
		appendAllOf = new CompositionAction(rulerHost, "allOf", true, false);
		appendActions.add(appendAllOf);
		
		appendAnyOf = new CompositionAction(rulerHost, "anyOf", true, false);
		appendActions.add(appendAnyOf);
		
		appendOneOf = new CompositionAction(rulerHost, "oneOf", true, false);
		appendActions.add(appendOneOf);
		
		/* Initialize insert before menu actions */
		insertBeforeProperties = new KeywordListAction(rulerHost, "properties", false, false);
		// Insert-before variants pass false for both flags.
		insertBeforeActions.add(insertBeforeProperties);
		
		insertBeforeDefinitions = new KeywordListAction(rulerHost, "definitions", false, false);
		insertBeforeActions.add(insertBeforeDefinitions);
		
		insertBeforeDefs = new KeywordListAction(rulerHost, "$defs", false, false);
		insertBeforeActions.add(insertBeforeDefs);
		
		insertBeforeDependencies = new KeywordListAction(rulerHost, "dependencies", false, false);
		insertBeforeActions.add(insertBeforeDependencies);
		
		insertBeforeDependentRequired = new KeywordListAction(rulerHost, "dependentRequired", false, false);
		insertBeforeActions.add(insertBeforeDependentRequired);
		
		insertBeforeDependentSchemas = new KeywordListAction(rulerHost, "dependentSchemas", false, false);
		insertBeforeActions.add(insertBeforeDependentSchemas);
		
		insertBeforePatternProperties = new KeywordListAction(rulerHost, "patternProperties", false, false);
		insertBeforeActions.add(insertBeforePatternProperties);
		
		insertBeforeProperty = new KeywordAction(rulerHost, "property", false, false);
		insertBeforeActions.add(insertBeforeProperty);

		insertBeforePatternProperty = new KeywordAction(rulerHost, "pattern_property", false, false);
		insertBeforeActions.add(insertBeforePatternProperty);
				
		insertBeforeDefinition = new KeywordAction(rulerHost, "definition", false, false);
		insertBeforeActions.add(insertBeforeDefinition);
		
		insertBeforeAdditionalProperties = new KeywordListAction(rulerHost, "additionalProperties", false, false);
		insertBeforeActions.add(insertBeforeAdditionalProperties);
		
		insertBeforeUnevaluatedProperties = new KeywordListAction(rulerHost, "unevaluatedProperties", false, false);
		insertBeforeActions.add(insertBeforeUnevaluatedProperties);
		
		insertBeforeItems = new KeywordListAction(rulerHost, "items", false, false, false);
		// Same pair of "items" entries as in the append group, told apart only by the last flag.
		insertBeforeActions.add(insertBeforeItems);
		
		insertBeforeItemsArray = new KeywordListAction(rulerHost, "items", false, false, true);
		insertBeforeActions.add(insertBeforeItemsArray);
		
		insertBeforePrefixItems = new KeywordListAction(rulerHost, "prefixItems", false, false, true);
		insertBeforeActions.add(insertBeforePrefixItems);
		
		insertBeforeAdditionalItems = new KeywordListAction(rulerHost, "additionalItems", false, false);
		insertBeforeActions.add(insertBeforeAdditionalItems);
		
		insertBeforeUnevaluatedItems = new KeywordListAction(rulerHost, "unevaluatedItems", false, false);
		insertBeforeActions.add(insertBeforeUnevaluatedItems);
		
		insertBeforeIf = new KeywordAction(rulerHost, "if", false, false);
		insertBeforeActions.add(insertBeforeIf);		
		
		insertBeforeThen = new KeywordAction(rulerHost, "then", false, false);
		insertBeforeActions.add(insertBeforeThen);
		
		insertBeforeElse = new KeywordAction(rulerHost, "else", false, false);
		insertBeforeActions.add(insertBeforeElse);
		
		insertBeforeNot = new KeywordAction(rulerHost, "not", false, false);
		insertBeforeActions.add(insertBeforeNot);
		
		insertBeforeAllOf = new CompositionAction(rulerHost, "allOf", false, false);
		insertBeforeActions.add(insertBeforeAllOf);
		
		insertBeforeAnyOf = new CompositionAction(rulerHost, "anyOf", false, false);
		insertBeforeActions.add(insertBeforeAnyOf);
		
		insertBeforeOneOf = new CompositionAction(rulerHost, "oneOf", false, false);
		insertBeforeActions.add(insertBeforeOneOf);
		
		
		/* Initialize insert after menu actions */
		insertAfterProperties = new KeywordListAction(rulerHost, "properties", false, true);
		// Insert-after variants pass true as the second flag.
		insertAfterActions.add(insertAfterProperties);
		
		insertAfterDefinitions = new KeywordListAction(rulerHost, "definitions", false, true);
		insertAfterActions.add(insertAfterDefinitions);
		
		insertAfterDefs = new KeywordListAction(rulerHost, "$defs", false, true);
		insertAfterActions.add(insertAfterDefs);
		
		insertAfterDependencies = new KeywordListAction(rulerHost, "dependencies", false, true);
		insertAfterActions.add(insertAfterDependencies);
		
		insertAfterDependentRequired = new KeywordListAction(rulerHost, "dependentRequired", false, true);
		insertAfterActions.add(insertAfterDependentRequired);
		
		insertAfterDependentSchemas = new KeywordListAction(rulerHost, "dependentSchemas", false, true);
		insertAfterActions.add(insertAfterDependentSchemas);
		
		insertAfterPatternProperties = new KeywordListAction(rulerHost, "patternProperties", false, true);
		insertAfterActions.add(insertAfterPatternProperties);
		
		insertAfterProperty = new KeywordAction(rulerHost, "property", false, true);
		insertAfterActions.add(insertAfterProperty);

		insertAfterPatternProperty = new KeywordAction(rulerHost, "pattern_property", false, true);
		insertAfterActions.add(insertAfterPatternProperty);
				
		insertAfterDefinition = new KeywordAction(rulerHost, "definition", false, true);
		insertAfterActions.add(insertAfterDefinition);
		
		insertAfterAdditionalProperties = new KeywordListAction(rulerHost, "additionalProperties", false, true);
		insertAfterActions.add(insertAfterAdditionalProperties);
		
		insertAfterUnevaluatedProperties = new KeywordListAction(rulerHost, "unevaluatedProperties", false, true);
		insertAfterActions.add(insertAfterUnevaluatedProperties);
		
		insertAfterItems = new KeywordListAction(rulerHost, "items" ,false, true, false);
		// Same pair of "items" entries as in the append group, told apart only by the last flag.
		insertAfterActions.add(insertAfterItems);
		
		insertAfterItemsArray = new KeywordListAction(rulerHost, "items", false, true, true);
		insertAfterActions.add(insertAfterItemsArray);
		
		insertAfterPrefixItems = new KeywordListAction(rulerHost, "prefixItems", false, true, true);
		insertAfterActions.add(insertAfterPrefixItems);
		
		insertAfterAdditionalItems = new KeywordListAction(rulerHost, "additionalItems", false, true);
		insertAfterActions.add(insertAfterAdditionalItems);
		
		insertAfterUnevaluatedItems = new KeywordListAction(rulerHost, "unevaluatedItems", false, true);
		insertAfterActions.add(insertAfterUnevaluatedItems);
		
		insertAfterIf = new KeywordAction(rulerHost, "if", false, true);
		insertAfterActions.add(insertAfterIf);		
		
		insertAfterThen = new KeywordAction(rulerHost, "then", false, true);
		insertAfterActions.add(insertAfterThen);
		
		insertAfterElse = new KeywordAction(rulerHost, "else", false, true);
		insertAfterActions.add(insertAfterElse);
		
		insertAfterNot = new KeywordAction(rulerHost, "not", false, true);
		insertAfterActions.add(insertAfterNot);
		
		insertAfterAllOf = new CompositionAction(rulerHost, "allOf", false, true);
		insertAfterActions.add(insertAfterAllOf);
		
		insertAfterAnyOf = new CompositionAction(rulerHost, "anyOf", false, true);
		insertAfterActions.add(insertAfterAnyOf);
		
		insertAfterOneOf = new CompositionAction(rulerHost, "oneOf", false, true);
		insertAfterActions.add(insertAfterOneOf);
		
		
		// Init Zoom in action
		zoomInAction = new ZoomInAction(rulerHost);
		// Zoom in, zoom out and the tree toggle go into both searchActions and allActions.
		// updateAllActions therefore refreshes them twice, and findAction can still return them.
		searchActions.add(zoomInAction);
		allActions.add(zoomInAction);
		
		// Init Zoom out action
		zoomOutAction = new ZoomOutAction(rulerHost);
		searchActions.add(zoomOutAction);
		allActions.add(zoomOutAction);
		
		// Init Toggle tree action
		toggleTreeAction = new ToggleTreeAction(rulerHost);
		searchActions.add(toggleTreeAction);
		allActions.add(toggleTreeAction);
		
		// Init Fit action
		fitAction = new FitAction(rulerHost);
		// Fit is kept out of searchActions. buildContextMenu adds it on its own at the end,
		// outside the Search submenu.
		allActions.add(fitAction);
	}
	
	
	/**
	 * Helper method used to construct the actual context menu for Schema Diagram.
	 * 
	 * @param ia The input accessor.
	 * 
	 * @return The new popup menu.
	 */
	public PopupMenu buildContextMenu(InputAccessor ia) {
		// A new popup is built on every call. The actions inside it are shared with the toolbar
		// and with earlier popups, so their enabled flag is global.
		PopupMenu contextMenu = new PopupMenu(null);
		
		// Go to definition action
		if(goToDefinitionAction.updateEnabledState()) {
			contextMenu.add(goToDefinitionAction);
		}
		
		contextMenu.addSeparator();
		
		// Validate action
		if(validateAction.updateEnabledState()) {
			contextMenu.add(validateAction);
		}
		
		// Create action
		if(makeNodeAction.updateEnabledState()) {
			contextMenu.add(makeNodeAction);
		}
		
		// Duplicate action
		if(duplicateAction.updateEnabledState()) {
			contextMenu.add(duplicateAction);
		}
		
		contextMenu.addSeparator();
		
		// Move up action
		if(moveUpAction.updateEnabledState()) {
			contextMenu.add(moveUpAction);
		}
		
		// Move down action
		if(moveDownAction.updateEnabledState()) {
			contextMenu.add(moveDownAction);
		}
		
		// Build refactoring menu
		JMenu refactoringMenu = createMenu(translator.getString("Refactoring"), false, null);
		if(extractDefinitionCurrentFileAction.updateEnabledState()) {
			refactoringMenu.add(extractDefinitionCurrentFileAction);
		}
		// Extraction to another file is never offered while the diagram is embedded, even when the
		// action itself is enabled.
		if(extractDefinitionOtherFileAction.updateEnabledState() && !DiagramSupport.isEmbedded()) {
			refactoringMenu.add(extractDefinitionOtherFileAction);
		}
		// Extract definition and convert type are mutually exclusive here. Convert type is
		// evaluated and added only when extract definition is disabled.
		if (extractDefinitionAction.updateEnabledState()) {
			refactoringMenu.add(extractDefinitionAction);
		} else if (convertTypeAction.updateEnabledState()) {
			refactoringMenu.add(convertTypeAction);
		}
		if(refactoringMenu.getItemCount() > 0) {
			contextMenu.add(refactoringMenu);
		}
		
		contextMenu.addSeparator();
		
		// Append actions menu
		if(getAppendActions().stream().anyMatch(AbstractAction::isEnabled)) {
			contextMenu.add(buildAppendChildMenu(ia));
		}
		
		// Init insert before menu actions
		if(getInsertBeforeActions().stream().anyMatch(AbstractAction::isEnabled)) {
			contextMenu.add(buildInsertBeforeMenu(ia));
		}
		
		// Init insert after menu actions
		if(getInsertAfterActions().stream().anyMatch(AbstractAction::isEnabled)) {
			contextMenu.add(buildInsertAfterMenu(ia));
		}
		
		contextMenu.addSeparator();
		
		// Undo action
		undoAction.updateEnabledState();
		contextMenu.add(undoAction);
		
		// Redo action
		redoAction.updateEnabledState();
		contextMenu.add(redoAction);
		
		contextMenu.addSeparator();
		
		// Delete action
		if(!DiagramSupport.isEmbedded()) {
			deleteNodeAction.updateEnabledState();
			contextMenu.add(deleteNodeAction);
		}
		
		// Add expand action
		expandSchemaAction.updateEnabledState();
		contextMenu.add(expandSchemaAction);

		// Add collapse action
		collapseSchemaAction.updateEnabledState();
		contextMenu.add(collapseSchemaAction);
		
		// Add refresh action
		refreshAction.updateEnabledState();
		contextMenu.add(refreshAction);
		
		// Add remove action
		removeAction.updateEnabledState();
		contextMenu.add(removeAction);
		
		contextMenu.addSeparator();
		
		// Add copy action
		copyNodeAction.updateEnabledState();
		contextMenu.add(copyNodeAction);
		
		// Add paste action
		pasteNodeAction.updateEnabledState();
		contextMenu.add(pasteNodeAction);
		
		// Build separator according to action state
		if(getSearchActions().stream().anyMatch(AbstractAction::isEnabled) && !DiagramSupport.isEmbedded()) {
			contextMenu.addSeparator();
			contextMenu.add(buildSearchMenu());
		}
		
		contextMenu.addSeparator();
		
		// Fit action
		fitAction.updateEnabledState();
		contextMenu.add(fitAction);
		
		return contextMenu;
	}

	/**
	 * Builds the insert after menu.
	 * 
	 * @param ia The input accessor.
	 * 
	 * @return The new menu.
	 */
	private JMenu buildInsertAfterMenu(InputAccessor ia) {
		// Layout shared by all three builders: single entries, then keyword lists, then the Items,
		// Composition and Conditional submenus. "not" sits under Composition, and the dependency
		// keywords sit under Conditional.
		JMenu insertActions = createMenu(translator.getString("Insert_after"), false, null);
		
		List<AbstractAction> actions1 = Arrays.asList(insertAfterProperty, insertAfterDefinition, insertAfterPatternProperty, 
				insertAfterAdditionalProperties, insertAfterUnevaluatedProperties);
		// A group contributes only if one of its actions refreshes as enabled. Separators follow
		// only this first group and the Items submenu.
		if(hasEnabledAction(actions1)) {
			addEnabledActions(insertActions, actions1, ia);
			insertActions.addSeparator();
		}
		
		List<AbstractAction> actions2 = Arrays.asList(insertAfterProperties, insertAfterDefinitions, insertAfterDefs, insertAfterPatternProperties);
		if(hasEnabledAction(actions2)) {
			addEnabledActions(insertActions, actions2, ia);
		}
		
		// Items submenu
		JMenu itemsInsert = createMenu(translator.getString("Items_capitalized"), false, null);
		List<AbstractAction> actions3 = Arrays.asList(insertAfterItems, insertAfterItemsArray, insertAfterPrefixItems, 
				insertAfterAdditionalItems, insertAfterUnevaluatedItems);
		if(hasEnabledAction(actions3)) {
			addEnabledActions(itemsInsert, actions3, ia);
			insertActions.add(itemsInsert);
			insertActions.addSeparator();
		}
		
		// Composition submenu
		JMenu compositionInsert = createMenu(translator.getString("Composition"), false, null);
		List<AbstractAction> actions4 = Arrays.asList(insertAfterAllOf, insertAfterAnyOf, insertAfterOneOf, insertAfterNot);
		if(hasEnabledAction(actions4)) {
			addEnabledActions(compositionInsert, actions4, ia);
			insertActions.add(compositionInsert);
		}
		
		// Conditional submenu
		JMenu conditionalInsert = createMenu(translator.getString("Conditional"), false, null);
		List<AbstractAction> actions5 = Arrays.asList(insertAfterIf, insertAfterThen, insertAfterElse, insertAfterDependencies, 
				insertAfterDependentRequired, insertAfterDependentSchemas);
		if(hasEnabledAction(actions5)) {
			addEnabledActions(conditionalInsert, actions5, ia);
			insertActions.add(conditionalInsert);
		}
		
		return insertActions;
	}
	
	/**
	 * Builds the insert before menu.
	 * 
	 * @param ia The input accessor.
	 * 
	 * @return The new menu.
	 */
	private JMenu buildInsertBeforeMenu(InputAccessor ia) {
		// Same grouping as buildInsertAfterMenu, using the insert-before instances. Keep the two
		// builders in step when adding a keyword.
		JMenu insertActions = createMenu(translator.getString("Insert_before"), false, null);
		
		List<AbstractAction> actions1 = Arrays.asList(insertBeforeProperty, insertBeforeDefinition, insertBeforePatternProperty, 
				insertBeforeAdditionalProperties, insertBeforeUnevaluatedProperties);
		if(hasEnabledAction(actions1)) {
			addEnabledActions(insertActions, actions1, ia);
			insertActions.addSeparator();
		}
		
		List<AbstractAction> actions2 = Arrays.asList(insertBeforeProperties, insertBeforeDefinitions, insertBeforeDefs, insertBeforePatternProperties);
		if(hasEnabledAction(actions2)) {
			addEnabledActions(insertActions, actions2, ia);
		}
		
		// Items submenu
		JMenu itemsInsert = createMenu(translator.getString("Items_capitalized"), false, null);
		List<AbstractAction> actions3 = Arrays.asList(insertBeforeItems, insertBeforeItemsArray, insertBeforePrefixItems, 
				insertBeforeAdditionalItems, insertBeforeUnevaluatedItems);
		if(hasEnabledAction(actions3)) {
			addEnabledActions(itemsInsert, actions3, ia);
			insertActions.add(itemsInsert);
			insertActions.addSeparator();
		}
		
		// Composition submenu
		JMenu compositionInsert = createMenu(translator.getString("Composition"), false, null);
		List<AbstractAction> actions4 = Arrays.asList(insertBeforeAllOf, insertBeforeAnyOf, insertBeforeOneOf, insertBeforeNot);
		if(hasEnabledAction(actions4)) {
			addEnabledActions(compositionInsert, actions4, ia);
			insertActions.add(compositionInsert);
		}
		
		// Conditional submenu
		JMenu conditionalInsert = createMenu(translator.getString("Conditional"), false, null);
		List<AbstractAction> actions5 = Arrays.asList(insertBeforeIf, insertBeforeThen, insertBeforeElse, insertBeforeDependencies, 
				insertBeforeDependentRequired, insertBeforeDependentSchemas);
		if(hasEnabledAction(actions5)) {
			addEnabledActions(conditionalInsert, actions5, ia);
			insertActions.add(conditionalInsert);
		}
		
		return insertActions;
	}
	
	/**
	 * Helper method used to build the append child menu.
	 * 
	 * @param ia The input accessor.
	 * 
	 * @return The new menu.
	 */
	private JMenu buildAppendChildMenu(InputAccessor ia) {
		// Same grouping as the insert menus, using the append instances.
		JMenu appendChildMenu = createMenu(translator.getString("Append_child"), false, null);
		
		List<AbstractAction> actions1 = Arrays.asList(appendProperty, appendDefinition, appendPatternProperty, 
				appendAdditionalProperties, appendUnevaluatedProperties);
		if(hasEnabledAction(actions1)) {
			addEnabledActions(appendChildMenu, actions1, ia);
			appendChildMenu.addSeparator();
		}
		
		List<AbstractAction> actions2 = Arrays.asList(appendProperties, appendDefinitions, appendDefs, appendPatternProperties);
		if(hasEnabledAction(actions2)) {
			addEnabledActions(appendChildMenu, actions2, ia);
		}
		
		// Items submenu
		JMenu itemsAppend = createMenu(translator.getString("Items_capitalized"), false, null);
		List<AbstractAction> actions3 = Arrays.asList(appendItems, appendItemsArray, appendPrefixItems, 
				appendAdditionalItems, appendUnevaluatedItems);
		if(hasEnabledAction(actions3)) {
			addEnabledActions(itemsAppend, actions3, ia);
			appendChildMenu.add(itemsAppend);
			appendChildMenu.addSeparator();
		}
		
		// Composition submenu
		JMenu compositionAppend = createMenu(translator.getString("Composition"), false, null);
		List<AbstractAction> actions4 = Arrays.asList(appendAllOf, appendAnyOf, appendOneOf, appendNot);
		if(hasEnabledAction(actions4)) {
			addEnabledActions(compositionAppend, actions4, ia);
			appendChildMenu.add(compositionAppend);
		}
		
		// Conditional submenu
		JMenu conditionalAppend = createMenu(translator.getString("Conditional"), false, null);
		List<AbstractAction> actions5 = Arrays.asList(appendIf, appendThen, appendElse, appendDependencies, 
				appendDependentRequired, appendDependentSchemas);
		if(hasEnabledAction(actions5)) {
			addEnabledActions(conditionalAppend, actions5, ia);
			appendChildMenu.add(conditionalAppend);
		}
		
		return appendChildMenu;
	}
	
	/**
	 * Helper method used to append all zoom related actions.
	 * 
	 * @return The new search menu.
	 */
	private JMenu buildSearchMenu() {
		// Unlike the keyword menus, every search action is added after a refresh, and disabled
		// ones are shown greyed out.
		JMenu searchMenu = createMenu(translator.getString("Search"), false, null);
		
		// The cast requires every entry of searchActions to extend SchemaDiagramAction.
		getSearchActions().forEach(a -> {
			((SchemaDiagramAction) a).updateEnabledState();
			searchMenu.add(a);
		});
		
		return searchMenu;
	}
	
	/**
	 * Adds enabled actions to the given menu.
	 * 
	 * @param menu The menu to add the actions to.
	 * @param actions The list of actions to evaluate.
	 * @param ia The input accessor.
	 */
	private void addEnabledActions(JMenu menu, List<AbstractAction> actions, InputAccessor ia) {
		// Every entry must be an AbstractKeywordAction or the cast throws. An entry is added only
		// if it is enabled and its keyword is allowed for the input ia.
		for (AbstractAction action : actions) {
			if(((AbstractKeywordAction) action).isEnabled() && JsonKeywordSupport.isKeywordAllowed(((AbstractKeywordAction) action).getKeyword(), ia)) {
				// The entry named "Items Array" also needs the "itemsArray" keyword to be allowed.
				// Every other entry needs only its own keyword.
				if (((AbstractKeywordAction) action).getName().equals("Items Array")) {
					if (JsonKeywordSupport.isKeywordAllowed("itemsArray", ia)) {
						menu.add(action);
					}
				} else {
					menu.add(action);
				}
			}
		}
	}
	
	/**
	 * Checks if any action in the list is enabled.
	 * 
	 * @param actions The list of actions to check.
	 * 
	 * @return true if at least one action is enabled, false otherwise.
	 */
	private boolean hasEnabledAction(List<AbstractAction> actions) {
		// refreshEnabledState updates the state and returns it. anyMatch stops at the first action
		// that reports enabled. Entries must be AbstractKeywordAction.
		return actions.stream().anyMatch(a -> ((AbstractKeywordAction) a).refreshEnabledState());
	}
	
	/**
	 * Gets all toolbar actions that are added to Schema Diagram.
	 * 
	 * @return All Schema Diagram actions.
	 */
	public List<ToolbarAction> getAllActions() {
		// Returns the live list rather than a copy, so a caller's changes affect findAction and
		// updateAllActions.
		return allActions;
	}
	
	/**
	 * Get the append menu actions.
	 * 
	 * @return Append menu actions.
	 */
	public List<AbstractAction> getAppendActions() {
		return appendActions;
	}

	/**
	 * Get the insert before menu actions.
	 * 
	 * @return The context menu actions for insert before.
	 */
	public List<AbstractAction> getInsertBeforeActions() {
		return insertBeforeActions;
	}

	/**
	 * Get the insert after menu actions.
	 * 
	 * @return The context menu actions for insert after.
	 */
	public List<AbstractAction> getInsertAfterActions() {
		return insertAfterActions;
	}

	/**
	 * Get the search actions.
	 * 
	 * @return The search actions for diagram.
	 */
	public List<AbstractAction> getSearchActions() {
		return searchActions;
	}

	/**
	 * Updates the enabled state of all actions.
	 */
	public void updateAllActions() {
		// Every entry of allActions and searchActions must extend SchemaDiagramAction, and every
		// menu-list entry must be an AbstractKeywordAction, or these casts throw
		// ClassCastException.
		allActions.forEach(a -> ((SchemaDiagramAction) a).updateEnabledState());
		appendActions.forEach(a -> ((AbstractKeywordAction) a).refreshEnabledState());
		getInsertBeforeActions().forEach(a -> ((AbstractKeywordAction) a).refreshEnabledState());
		getInsertAfterActions().forEach(a -> ((AbstractKeywordAction) a).refreshEnabledState());
		getSearchActions().forEach(a -> ((SchemaDiagramAction) a).updateEnabledState());
	}
	
	/**
	 * Helper method used to find the desired action.
	 * 
	 * @param name The action name.
	 * @param group The action group.
	 * 
	 * @return The actual action.
	 */
	public ToolbarAction findAction(String name, String group) {
		for (ToolbarAction action : allActions) {
			// name and group must be non-null. The first action matching both the action name and
			// the tag is returned, and null is returned when none matches.
			if (name.equals(action.getActionName()) && group.equals(action.getTag())) {
				return action;
			}
		}
		return null;
	}
	
	/**
	 * Creates the menu component. When embedded, the application's own menu type is used.
	 * 
	 * @param label The menu title.
	 * @param isTearOff Is tear off menu.
	 * @param contexts Menu contexts to be used.
	 * 
	 * @return The application menu when embedded, a plain JMenu otherwise.
	 */
	public JMenu createMenu(String label, boolean isTearOff, String[] contexts) {
		JMenu menu = null;
		// contexts is passed only to ApplicationMenu. The plain JMenu branch does not receive it.
		if (DiagramSupport.isEmbedded()) {
			menu = new ApplicationMenu(label, isTearOff, contexts);
		} else {
			menu = new JMenu(label, isTearOff);
		}
		return menu;
	}
}
