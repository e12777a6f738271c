/*
 * Collects the string keys that identify toolbars, views and other main-frame components. It also
 * holds one array grouping the DITA map toolbars and a count of author custom actions. Each key is
 * a compile-time constant, so classes that use it get the value copied in when they are compiled
 * and must be rebuilt after a value changes. Several names share one value, such as DITA_MAPS and
 * DITA_MAPS_MANAGER, or DB_EXPLORER, DATASOURCE_VIEW and DATASOURCE_EXPLORER_VIEW. Such names are
 * interchangeable, since the strings are equal.
 */
package ro.dalvetec.exml;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Various constants used for main frame components.
 */
@API(type=APIType.NOT_EXTENDABLE, src =SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods= SkipLevel.PRIVATE)
public interface MainFrameComponentsConstants {
  /**
   * The array refers to constants declared further down. This works because they are constants
   * with literal values, which are set before the array is built. The array therefore holds the
   * three DITA map toolbar keys in the order global, extend, custom.
   */
  public static final String[] DITA_MAP_COMMON_TOOLBAR_KEYS = new String[]{
    MainFrameComponentsConstants.TOOLBAR_DITA_MAP_GLOBAL,
    MainFrameComponentsConstants.TOOLBAR_DITA_MAP_EXTEND,
    MainFrameComponentsConstants.TOOLBAR_DITA_MAP_CUSTOM
  };


  //DITA MAPS ACTION BARS
  public static final String TOOLBAR_DITA_MAP_GLOBAL = "Dita_map_global";

  /**
   * Second entry of DITA_MAP_COMMON_TOOLBAR_KEYS; a new value here also changes what that array
   * holds.
   */
  public static final String TOOLBAR_DITA_MAP_EXTEND = "Dita_map_extend";

  /**
   * Third and last entry of that array, so adding a fourth DITA map toolbar means listing it there
   * too.
   */
  public static final String TOOLBAR_DITA_MAP_CUSTOM = "Dita_map_custom";

  /**
   * SVN client
   */
  public static final String SVN_CLIENT = "SVN_client";

  /**
   * My toolbar
   */
  public static final String MY_TOOLBAR = "My_toolbar";

  // Views
  /**
   * DITA Maps
   */
  public static final String DITA_MAPS_MANAGER = "DITA_Maps_Manager";

  /**
  *@deprecated duplicate constant
  */
   @Deprecated
   public static final String DITA_MAPS = "DITA_Maps_Manager";

  /**
   * Reusable components
   */
  public static final String DITA_REUSABLE_COMPONENTS = "Dita_reusable_components";

  /**
   * Resource hierachy dependencies
   */
  public static final String RESOURCE_HIERARCHY_DEPENDENCIES = "Resource_hierarchy_dependencies";

  /**
  *@deprecated duplicate constant
  */
 @Deprecated
 public static final String HIERARCHY_DEPENDENCE = "Resource_hierarchy_dependencies";

  /**
   * Component dependencies
   */
  public static final String COMPONENT_DEPENDENCIES = "Component_dependencies";

  //Action Bars

  /**
   * Review toolbar key.
   */
  public static final String TOOLBAR_AUTHOR_REVIEW = "toolbar.review";
  /**
   * Author-mode toolbar keys in plain underscored words, unlike the dotted review toolbar key
   * above them.
   */
  public static final String TOOLBAR_AUTHOR = "Author";
  public static final String TOOLBAR_AUTHOR_STYLES = "Author_styles";
  /**
   * This toolbar key differs from the DBREAKPOINTS view key "Breakpoints", so the breakpoints
   * toolbar and the breakpoints view never share a key.
   */
  public static final String TOOLBAR_DBREAKPOINTS = "toolbar.breakpoints";

  /**
   * Debugging actions bar
   */
  public static final String TOOLBAR_DENGINE = "Debugger_engine";
  /**
   * The remaining debugger toolbar keys, each a distinct name starting with "Debugger_".
   */
  public static final String TOOLBAR_DCONTROLL = "Debugger_control";
  public static final String TOOLBAR_DINPUT_SELECTOR = "Debugger_input_selector";
  public static final String TOOLBAR_DPREFERENCES = "Debugger_preferences";
  public static final String TOOLBAR_DSTATUS = "Debugger_status";

  /**
   * Debugger views
   */
  public static final String DINVOKATIONTREE ="Invocation_tree";

  /**
   * Debugger view keys. All are single words except the back-mapping stack key, and none repeats
   * the value of a toolbar key in this interface.
   */
  public static final String DTRACE = "Trace";
  public static final String DSTACK = "Stack";
  public static final String DBACK_MAPPING_INSTRUCTION_STACK = "Back_mapping_instruction_stack";
  public static final String DBREAKPOINTS = "Breakpoints";
  public static final String DCONTEXT = "Context";
  public static final String DHOTSPOTS = "Hotspots";
  public static final String DVARIABLES = "Variables";
  public static final String DMESSAGES = "Messages";
  public static final String DXWATCH = "XWatch";

  /**
   * Keys for the results and output views; both values are unique among the keys here.
   */
  public static final String RESULTS = "Results";
  public static final String OUTPUT = "Output";

  /**
   * General view keys. CSS_Inspector, WSDL_SOAP_analyser and Transformation_scenarios keep their
   * underscores, so any stored or compared value must match exactly, including case.
   */
  public static final String EDITORS = "Editor";
  public static final String ATTRIBUTES = "Attributes";
  public static final String REVIEW = "Review";
  public static final String CSS_INSPECTOR = "CSS_Inspector";
  public static final String PROPERTIES = "Properties";
  public static final String TRANSFORMATION_SCENARIOS = "Transformation_scenarios";
  /**
   * Same value as the deprecated PREVIEW constant, so both names refer to this view.
   */
  public static final String IMAGE_PREVIEW = "Image_preview";
  public static final String MODEL = "Model";
  public static final String INFO = "Information";
  public static final String OUTLINE = "Outline";
  public static final String PROJECT = "Project";
  public static final String WSDL_SOAP_ANALYSER = "WSDL_SOAP_analyser";

  /**
   * Two more debugger view keys, kept apart from the debugger block above but with equally unique
   * values.
   */
  public static final String DNODESET = "Nodes_values_set";
  public static final String DTEMPLATES = "Templates";

  /* Toolbars */
  public static final String MENU_BAR = "Menu_bar";
  /**
   * Toolbar keys in plain words. Some values differ from their constant names, for example
   * TOOLBAR_RECENTLY_USED_SYMBOLS is "Symbols" and TOOLBAR_REFACTORY is "Refactoring", so the
   * string value is what any comparison sees.
   */
  public static final String TOOLBAR_FILE = "File";
  public static final String TOOLBAR_EDIT = "Edit";
  public static final String TOOLBAR_SPELLING = "Spelling";
  public static final String TOOLBAR_BOOKMARKS = "Bookmarks";
  public static final String TOOLBAR_SEARCH = "Search";
  public static final String TOOLBAR_RECENTLY_USED_SYMBOLS = "Symbols";
  public static final String TOOLBAR_PERSPECTIVE = "Perspective";
  public static final String TOOLBAR_SCHEMA_TOOLS = "Schema_tools";
  public static final String TOOLBAR_NAVIGATION = "Navigation";
  public static final String TOOLBAR_DOCUMENT = "Document";
  public static final String TOOLBAR_VALIDATION = "Validation";
  public static final String TOOLBAR_TRANSFORMATION = "Transformation";
  public static final String TOOLBAR_SOURCE = "Source";
  public static final String TOOLBAR_MARKUP = "Markup";
  public static final String TOOLBAR_FOLDING = "Folding";
  /**
   * Dotted like TOOLBAR_AUTHOR_REVIEW and TOOLBAR_DBREAKPOINTS, which keeps it apart from the
   * EDITORS view key "Editor".
   */
  public static final String TOOLBAR_EDITOR = "toolbar.editor";
  public static final String TOOLBAR_MARKDOWN_EDITOR = "Markdown";
  public static final String TOOLBAR_XPATH = "XPath";
  public static final String TOOLBAR_QUICK_FIND = "Quick_Find";
  public static final String TOOLBAR_REFERENCES = "References";
  public static final String TOOLBAR_REFACTORY = "Refactoring";
  public static final String TOOLBAR_SOAP = "SOAP";
  public static final String TOOLBAR_TOOLS = "Tools";
  public static final String TOOLBAR_DOCUMENTATION = "Documentation";
  /**
   * Listed with the toolbar keys, though named without the TOOLBAR_ prefix.
   */
  public static final String XSLT_XQUERY_INPUT = "XSLT_XQuery_Input";
  
  /**
   * Key for showing the XPath builder.
   */
  public static final String XPATH_BUILDER = "XPath_Builder";
  /**
   * Key for showing/hiding the scratch buffer view.
   */
  public static final String SCRATCH_BUFFER = "Scratch_Buffer";


  /**
   * Key for showing/hiding the Datasource Explorer view.
   */
  public static final String DATASOURCE_EXPLORER_VIEW = "Datasource_explorer";

  /**
   * Key for showing/hiding the Table Explorer view.
   */
  public static final String TABLE_EXPLORER = "Table_explorer";

  /**
   * Grid toolbar
   */
  public static final String TOOLBAR_GRID = "Grid";

  /**
   * Author custom actions toolbar.
   */
  public static final String TOOLBAR_AUTHOR_CUSTOM_ACTIONS = "Author_custom_actions";

  /**
   * The number of supported custom actions.
   */
  public static final int AUTHOR_CUSTOM_ACTIONS_TOOLBAR_NO = 16;

  /**
   * Keys for the elements, facets, XSD palette and entities components; none shares a value with
   * another key in this interface.
   */
  public static final String ELEMENTS = "Elements";
  public static final String FACETS = "Facets";
  public static final String XSD_PALETTE = "Xsd_palette";
  public static final String ENTITIES = "Entities";

  /**
   * Archive browser.
   */
  public static final String ARCHIVE_BROWSER = "Archive_Browser";

  /**
   * SharePoint browser.
   */
  public static final String SHAREPOINT_BROWSER = "Sharepoint_browser";
  
  /**
   * Find/open button
   */
  public static final String OPEN_FIND_RESOURCE = "Open_find_resource";

  /**
   * Custom view.
   *
   * @deprecated
   */
  @Deprecated
  public static final String CUSTOM = "Custom_view";

  /**
   * Custom toolbar.
   *
   * @deprecated
   */
  @Deprecated
  public static final String TOOLBAR_CUSTOM = "Custom";

  /**
   * <b>DB explorer view</b>.
   *
   * @deprecated - Use DATASOURCE_EXPLORER_VIEW
   */
  @Deprecated
  public static final String DATASOURCE_VIEW = "Datasource_explorer";

  /**
   * <b>DB explorer view</b>.
   */
  public static final String DB_EXPLORER = "Datasource_explorer";

  /**
   * <b>DB table explorer view</b>.
   *
   * @deprecated - Use TABLE_EXPLORER
   */
  @Deprecated
  public static final String TABLE_VIEW = "Table_explorer";

  /**
   * <b>DB table explorer view</b>.
   */
  public static final String DB_TABLE_EXPLORER = "Table_explorer";

  /**
   * Preview view
   *
   * @deprecated - Use IMAGE_PREVIEW
   */
  @Deprecated
  public static final String PREVIEW = "Image_preview";
}
