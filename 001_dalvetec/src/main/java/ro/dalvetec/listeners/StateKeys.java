package ro.dalvetec.listeners;

/**
 * This interface contains the keys used by components to report their state.
 */
public interface StateKeys {
  /** Save the state of an editor page. <br>
   * Value - the page extension.*/
  String EDITOR_SAVED_STATE = "EDITOR_SAVED_STATE/";
  /** Perferences page selected <br>
   * Value - the page title.*/
  String PREFERENCE_PAGE_SELECTED = "PREFERENCE_PAGE_SELECTED/";
  /** The perspective was selected <br>
   * Value - the page title.*/
  String PERSPECTIVE_SELECTED = "PERSPECTIVE_SELECTED/";
  /** Save the state of a dialog <br>
   * Value - the dialog title.*/
  String DIALOG_OPEN = "DIALOG_OPEN/";
  /** Save the state of a framne <br>
   * Value - the frame title.*/
  String FRAME_OPEN = "FRAME_OPEN/";
  /** DITA scenario uses a FO processor <br>
   * Value - the FO processor name.*/
  String DITA_SCENARIO_FO_PROCESSOR = "DITA_SCENARIO_FO_PROCESSOR/";
  /** DITA scenario uses a transtype <br>
   * Value - the transtype name.*/
  String DITA_SCENARIO_TRANSTYPE = "DITA_SCENARIO_TRANSTYPE/";
  /** XSLT scenario + a FOP specification is defined <br>
   * Value - the FO processor name.*/
  String SCENARIO_XSLT_FO_PROCESSOR = "SCENARIO_XSLT_FO_PROCESSOR/";
  /**
   * XSLT scenario applies using a transformer <br>
   * Value - the transformer name.*/
  String SCENARIO_XSLT_TRANSFORMER = "SCENARIO_XSLT_TRANSFORMER/";
  /**
   * The scenario is known.
   * Value - the scenario type.
   */
  String SCENARIO_TYPE = "SCENARIO_TYPE/";
  /**
   * Save the state of the strategy when opening a document that does not validate.
   * Value - the strategy type.
   */
  String AUTHOR_INVALID_EDIT_STRATEGY = "AUTHOR_INVALID_EDIT_STRATEGY/";
  /**
   * Save the state of a scenario call.
   * Value - the scenario name.
   */
  String SCENARIO_CALL = "SCENARIO_CALL/";
  /**
   * Save the state of an error scanners call.
   * Value - the error scanner name.
   */
  String ERROR_SCANNER_CALL = "ERROR_SCANNER_CALL/";
  /**
   * Save the state of a command call.
   * Value - the command name.
   */
  String COMMAND_CALL = "COMMAND_CALL/";
  /**
   * The opened document content type.
   * Value - the content type.
   */
  String CONTENT_TYPE_OPENED = "CONTENT_TYPE_OPENED/";
  /**
   * The opened document extension.
   * Value - the extension.
   */
  String FILE_EXTENSION_OPENED = "FILE_EXTENSION_OPENED/";
  /**
   * The document type of a document.
   * Value - the document type name.
   */
  String DOCUMENT_TYPE_DETECTED = "DOCUMENT_TYPE_DETECTED/";
  /**
   * The view was activated.
   * Value - the view ID.
   */
  String VIEW_ACTIVATED = "VIEW_ACTIVATED/";
  /**
   * The editing mode was changed.
   * Value - the mode name.
   */
  String VIEW_MODE_ACTIVATED = "VIEW_MODE_ACTIVATED/";
  /** Database citeria created */
  String DB_CREATED = "DB_CREATED/";
  /**
   * The editor page.
   * Value - the preview type or the module prefix.
   */
  String EDITOR_PAGE = "EDITOR_PAGE/";
  /**
   * A button was pressed.
   * Value - the button name.
   */
  String BUTTON = "BUTTON/";
  /**
   * A toolbar was pressed.
   * Value - the toolbar name.
   */
  String TOOLBAR = "TOOLBAR/";
  /**
   * A menu was used.
   * Value - the menu name.
   */
  String MENU = "MENU/";
  /**
   * A popup menu was selected.
   * Value - the popup name.
   */
  String POP_UP_MENU = "POP_UP_MENU/";
  /**
   * An editor action was used.
   * Value - the action name.
   */
  String SHORTCUT = "SHORTCUT/";
  /**
   * The state type is unknown.
   */
  String UNKNOWN = "UNKNOWN";
  /**
   * The state type is unknown for user defined values.
   */
  String OTHER = "OTHER";
  
  /**
   * The document was validated with the built-in XML validation.
   */
  public static final String OXYGEN_XML  = "oXygen XML";
  /**
   * The document was validated with the built-in JSON support.
   */
  public static final String OXYGEN_JSON = "oXygen JSON";
  /**
   * The document was validated with the default XSLT editor.
   */
  public static final String XSLT = "XSLT";
  /**
   * The document was validated with the default XQuery editor.
   */
  public static final String XQUERY = "XQUERY";
  /**
   * The document was validated with the built-in DB support.
   */
  public static final String OXYGEN_DB           = "oXygen DB";

  /**
   * The 'provide spell suggestions' returned a suggestion of the word.
   */
  public static final String SPELL_SUGGESTION         = "SPELL_SUGGESTION";
  /**
   * An insert action was selected.
   */
  public static final String INSERT_ACTION = "INSERT_ACTION";

  /**
   * An undefined Eclipse plugins was found.
   */
  public static final String ECLIPSE_PLUGIN_UNDEFINED = "ECLIPSE_PLUGIN_UNDEFINED";

  /**
   * A no well-formed file with schema association was opened.
   */
  public static final String SCHEMA = "SCHEMA";

  /**
   * The Outline view was opened.
   */
  public static final String OUTLINE = "OUTLINE";

  /**
   * The 'provide possible spell suggestions' returned a possible suggestion of the word.
   */
  public static final String POSSIBLE_SPELL_SUGGESTION = "POSSIBLE_SPELL_SUGGESTION";

  /**
   * A command action was invoked.
   */
  public static final String COMMAND_ACTION = "COMMAND_ACTION";  

  /**
   * Go to node action was invoked.
   */
  public static final String GO_TO_NODE_ACTION = "GO_TO_NODE_ACTION";
  
  /**
   * Dita map manager popup menu completion actions.
   */
  public static final String DITA_MAP_MANAGER_POP_UP_TOPICREF_CC = "DITA_MAP_MANAGER_POP_UP_TOPICREF_CC";

  /**
   * a working copy format <br>
   * Value - the format.
   */
  public static final String WORKING_COPY_FORMAT = "WORKING_COPY_FORMAT/";
  
  /**
   * SVN tree view mode <br>
   *  Value - the tree view mode.
   */
  public static final String SVN_TREE_MODE = "SVN_TREE_MODE/";
  
  /**
   * Start panel opened <br>
   *  Value - the action name.
   */
  public static final String START_PANEL = "START_PANEL/";

  /**
   * Quick assist invoked <br>
   *  Value - the quickfix/quickassist id.
   */
  public static final String QUICK_ASSIST = "QUICK_ASSIST/";
  
}
