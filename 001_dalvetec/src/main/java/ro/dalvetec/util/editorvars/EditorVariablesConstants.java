package ro.dalvetec.util.editorvars;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Contains the names for defined editor variables.
 */
@API(src=SourceType.PRIVATE, type=APIType.NOT_EXTENDABLE)
@SkipObfuscate(classes = SkipLevel.PRIVATE,
               methods=SkipLevel.PRIVATE, 
               fields=SkipLevel.PRIVATE)
public interface EditorVariablesConstants {
	/**
	 * The prefix of user defined editor variables.
	 */
	public static final String EDITOR_VARIABLES_PREFIX = "${";
	
	/**
	 * The suffix of user defined editor variables.
	 */
	public static final String EDITOR_VARIABLES_SUFIX = "}";

    /**
     * The suffix of editor variables functions.
     */
    public static final String FUNCTION_VARIABLE_SUFFIX = ")}";

  /**
   * Java system property. Format: ${system(var.name)} 
   */
  public static final String SYSTEM_FUNCTION_VARIABLE_PREFIX = "${system(";

  /**
   * System environment variable. Format: ${env(VAR_NAME)} 
   */
  public static final String ENV_FUNCTION_VARIABLE_PREFIX = "${env(";
  
  /**
   * Environment variable name sample.
   */
  public static final String ENV_VAR_NAME = "VAR_NAME";
  
  /**
   * System property name sample.
   */
  public static final String SYSTEM_VAR_NAME = "var.name";

  /**
   * System environment variable sample. Format: ${env(VAR_NAME)} 
   */
  public static final String ENV_FUNCTION_SAMPLE = ENV_FUNCTION_VARIABLE_PREFIX 
      + ENV_VAR_NAME + FUNCTION_VARIABLE_SUFFIX;

  /**
   * System property sample. Format: ${system(var.name)} 
   */
  public static final String SYSTEM_FUNCTION_SAMPLE = SYSTEM_FUNCTION_VARIABLE_PREFIX 
      + SYSTEM_VAR_NAME + FUNCTION_VARIABLE_SUFFIX;

    /**
     * The prefix of date functions like ${date(yyyy-MM-dd)}.
     */
    public static final String DATE_FUNCTION_VARIABLE_PREFIX = "${date(";

    /**
     * Date variable sample. Format: ${date(yyyy-MM-dd)}
     */
    public static final String DATE_FUNCTION_SAMPLE = DATE_FUNCTION_VARIABLE_PREFIX
            + "yyyy-MM-dd" + FUNCTION_VARIABLE_SUFFIX;

	/**
	 * The name of the user defined variable that stores the timestamp. 
	 */
	public static final String TIMESTAMP = EDITOR_VARIABLES_PREFIX + "timeStamp" + EDITOR_VARIABLES_SUFIX;
	
	/**
	 * The name of the user defined variable that stores the path separator. 
	 */
	public static final String PATH_SEPARATOR = EDITOR_VARIABLES_PREFIX + "ps" + EDITOR_VARIABLES_SUFIX;

	/**
	 * The name of the user defined variable that stores the user home directory.
	 */
	public static final String USER_HOME_DIR = EDITOR_VARIABLES_PREFIX + "homeDir" + EDITOR_VARIABLES_SUFIX;

	/**
	 * The name of the CT user defined variable that stores the caret position.
	 */
	public static final String CT_CARET_EDITOR_VARIABLE = EDITOR_VARIABLES_PREFIX + "caret" + EDITOR_VARIABLES_SUFIX;

	/**
	 * The name of the CT user defined variable that stores the selection.
	 */
	public static final String CT_SELECTION_EDITOR_VARIABLE = EDITOR_VARIABLES_PREFIX + "selection" + EDITOR_VARIABLES_SUFIX;

	/**
	 * The name of the user defined variable that stores the author's name as 
     * set in options pane.
	 */
	public static final String AUTHOR_NAME =  EDITOR_VARIABLES_PREFIX + "author.name" + EDITOR_VARIABLES_SUFIX;

	/**
	 * The name of the user defined variable that stores the configured DITA-OT directory.
	 */
	public static final String CONFIGURED_DITA_OT_DIR = EDITOR_VARIABLES_PREFIX + "configured.ditaot.dir" + EDITOR_VARIABLES_SUFIX;

	/**
	 * The name of the user defined variable that stores the configured DITA-OT directory URL.
	 */
	public static final String CONFIGURED_DITA_OT_DIR_URL = EDITOR_VARIABLES_PREFIX + "configured.ditaot.dir.url" + EDITOR_VARIABLES_SUFIX;

	/* The directory of the currently opened XML file */
	public static final String CURRENT_FILE_DIRECTORY_URL = EDITOR_VARIABLES_PREFIX + "cfdu" + EDITOR_VARIABLES_SUFIX;
	/**
	 * Expands to "${cfd}". The closing brace is part of every name here, so a search for "${cf}"
	 * does not match "${cfd}" or "${cfdu}", even though the names begin alike.
	 */
	public static final String CURRENT_FILE_DIRECTORY = EDITOR_VARIABLES_PREFIX + "cfd" + EDITOR_VARIABLES_SUFIX;

	/* The URL of the currently opened XML file */
	public static final String CURRENT_FILE_URL = EDITOR_VARIABLES_PREFIX + "currentFileURL" + EDITOR_VARIABLES_SUFIX;
	/**
	 * Expands to "${cfu}", a string distinct from "${currentFileURL}" above. A lookup for one
	 * never finds the other.
	 */
	public static final String CURRENT_FILE_URL_OLD = EDITOR_VARIABLES_PREFIX + "cfu" + EDITOR_VARIABLES_SUFIX;
	/**
	 * Expands to "${cf}". Because of the trailing "}", it does not match "${cfd}", "${cfn}" or
	 * "${cfne}".
	 */
	public static final String CURRENT_FILE = EDITOR_VARIABLES_PREFIX + "cf" + EDITOR_VARIABLES_SUFIX;

	/* The name of the currently opened XML file */
	public static final String CURRENT_FILENAME = EDITOR_VARIABLES_PREFIX + "cfn" + EDITOR_VARIABLES_SUFIX;

	/* The name with extension of the currently opened XML file */
	public static final String CURRENT_FILENAME_WITH_EXTENSION = EDITOR_VARIABLES_PREFIX + "cfne" + EDITOR_VARIABLES_SUFIX;

	/* The URL of the currently opened project directory */
	public static final String PROJECT_DIRECTORY_URL = EDITOR_VARIABLES_PREFIX + "pdu" + EDITOR_VARIABLES_SUFIX;
	/**
	 * Expands to "${pd}". Neither it nor "${pdu}" above contains the other.
	 */
	public static final String PROJECT_DIRECTORY = EDITOR_VARIABLES_PREFIX + "pd" + EDITOR_VARIABLES_SUFIX;

	/* The name of the currently opened project directory */
	public static final String PROJECT_NAME = EDITOR_VARIABLES_PREFIX + "pn" + EDITOR_VARIABLES_SUFIX;

	/* The name of the archive shown in Archive Browser */
	public static final String ARCHIVE_NAME = EDITOR_VARIABLES_PREFIX + "afn" + EDITOR_VARIABLES_SUFIX;

	/* The name with extension of the archive shown in Archive Browser */
	public static final String ARCHIVE_NAME_WITH_EXTENSION = EDITOR_VARIABLES_PREFIX + "afne" + EDITOR_VARIABLES_SUFIX;
	
	/* The path of the archive shown in Archive Browser */
	public static final String ARCHIVE_PATH = EDITOR_VARIABLES_PREFIX + "af" + EDITOR_VARIABLES_SUFIX;
	
	/* The URL of the archive shown in Archive Browser */
	public static final String ARCHIVE_PATH_URL = EDITOR_VARIABLES_PREFIX + "afu" + EDITOR_VARIABLES_SUFIX;

	/* The directory of the archive shown in Archive Browser */
	public static final String ARCHIVE_FILE_DIRECTORY = EDITOR_VARIABLES_PREFIX + "afd" + EDITOR_VARIABLES_SUFIX;

	/* The URL of the directory of the archive shown in Archive Browser */
	public static final String ARCHIVE_FILE_DIRECTORY_URL = EDITOR_VARIABLES_PREFIX + "afdu" + EDITOR_VARIABLES_SUFIX;

	/* The URL of the frameworks directory */
	public static final String FRAMEWORKS_DIRECTORY_URL = EDITOR_VARIABLES_PREFIX + "frameworks" + EDITOR_VARIABLES_SUFIX;
	
	/* The URL of the user home directory */
    public static final String USER_HOME_URL = EDITOR_VARIABLES_PREFIX + "home" + EDITOR_VARIABLES_SUFIX;
	
	/* The local path of the frameworks directory */
    public static final String FRAMEWORKS_DIRECTORY = EDITOR_VARIABLES_PREFIX + "frameworksDir" + EDITOR_VARIABLES_SUFIX;
	
	/* The local path of the framework directory for the detected document type */
    public static final String FRAMEWORK_DIRECTORY = EDITOR_VARIABLES_PREFIX + "frameworkDir" + EDITOR_VARIABLES_SUFIX;
	
	/* The URL of the framework directory for the detected document type */
    public static final String FRAMEWORK_URL = EDITOR_VARIABLES_PREFIX + "framework" + EDITOR_VARIABLES_SUFIX;
	
	/* The local path of the base framework directory for the detected document type */
    public static final String BASE_FRAMEWORK_DIRECTORY = EDITOR_VARIABLES_PREFIX + "baseFrameworkDir" + EDITOR_VARIABLES_SUFIX;
	
	/* The URL of the base framework directory for the detected document type */
    public static final String BASE_FRAMEWORK_URL = EDITOR_VARIABLES_PREFIX + "baseFramework" + EDITOR_VARIABLES_SUFIX;
	
	/* The local path of the application install directory */
    public static final String OXYGEN_INSTALL_DIR = EDITOR_VARIABLES_PREFIX + "oxygenInstallDir" + EDITOR_VARIABLES_SUFIX;
	
	/* The detected schema */
	public static final String DETECTED_SCHEMA = EDITOR_VARIABLES_PREFIX + "ds" + EDITOR_VARIABLES_SUFIX;
	
	/* The URL of the detected schema */
	public static final String DETECTED_SCHEMA_URL = EDITOR_VARIABLES_PREFIX + "dsu" + EDITOR_VARIABLES_SUFIX;
	
	/* The URL of the transformation saved file */
	public static final String TRANSFORMATION_SAVED_FILE = EDITOR_VARIABLES_PREFIX + "tsf" + EDITOR_VARIABLES_SUFIX;

	/* Debugger processor support: XML source and XSL source */
	public static final String DEBUGGER_XML_SOURCE = EDITOR_VARIABLES_PREFIX + "dbgXML" + EDITOR_VARIABLES_SUFIX;
	/**
	 * Expands to "${dbgXSL}", paired with "${dbgXML}" on the line above.
	 */
	public static final String DEBUGGER_XSL_SOURCE = EDITOR_VARIABLES_PREFIX + "dbgXSL" + EDITOR_VARIABLES_SUFIX;

	/* FOP processor support: transformation method */ 
	public static final String FOP_TRANSFORMATION_METHOD = EDITOR_VARIABLES_PREFIX + "method" + EDITOR_VARIABLES_SUFIX;
	/**
	 * Expands to "${ah_method}". A search for "${method}" does not match it, because "ah_" follows
	 * the "${".
	 */
	public static final String FOP_AH_TRANSFORMATION_METHOD = EDITOR_VARIABLES_PREFIX + "ah_method" + EDITOR_VARIABLES_SUFIX;
	/**
	 * Expands to "${fo}".
	 */
	public static final String FO_INPUT_FILE = EDITOR_VARIABLES_PREFIX + "fo" + EDITOR_VARIABLES_SUFIX;
	/**
	 * Expands to "${out}". Neither it nor "${outu}" on the next line contains the other, since
	 * they differ just before the closing brace.
	 */
	public static final String OUTPUT_FILE = EDITOR_VARIABLES_PREFIX + "out" + EDITOR_VARIABLES_SUFIX;
	/**
	 * Expands to "${outu}".
	 */
	public static final String OUTPUT_FILE_URL = EDITOR_VARIABLES_PREFIX + "outu" + EDITOR_VARIABLES_SUFIX;

	/* The application home URL */
	public static final String OXYGEN_HOME_URL = EDITOR_VARIABLES_PREFIX + "oxygenHome" + EDITOR_VARIABLES_SUFIX;
	
	/* XML/XSLT processor support */
	public static final String XML = EDITOR_VARIABLES_PREFIX + "xml" + EDITOR_VARIABLES_SUFIX;
	/**
	 * Expands to "${xsl}".
	 */
	public static final String XSL = EDITOR_VARIABLES_PREFIX + "xsl" + EDITOR_VARIABLES_SUFIX;
	/**
	 * Expands to "${sql}".
	 */
	public static final String SQL = EDITOR_VARIABLES_PREFIX + "sql" + EDITOR_VARIABLES_SUFIX;
	/**
	 * Expands to "${xq}". "${xq}" and "${xqu}" are distinct strings.
	 */
	public static final String XQUERY = EDITOR_VARIABLES_PREFIX + "xq" + EDITOR_VARIABLES_SUFIX;	
	/**
	 * Expands to "${xproc}".
	 */
	public static final String XPROC = EDITOR_VARIABLES_PREFIX + "xproc" + EDITOR_VARIABLES_SUFIX;
	
	/**
	 * Each URL-named constant here adds a "u" before the closing brace. For example, "${xml}"
	 * becomes "${xmlu}". So the plain and URL forms never match each other as whole strings.
	 */
	public static final String XML_URL = EDITOR_VARIABLES_PREFIX + "xmlu" + EDITOR_VARIABLES_SUFIX;
	/**
	 * Expands to "${xslu}".
	 */
	public static final String XSL_URL = EDITOR_VARIABLES_PREFIX + "xslu" + EDITOR_VARIABLES_SUFIX;
	/**
	 * Expands to "${sqlu}".
	 */
	public static final String SQL_URL = EDITOR_VARIABLES_PREFIX + "sqlu" + EDITOR_VARIABLES_SUFIX;		
	/**
	 * Expands to "${xqu}".
	 */
	public static final String XQUERY_URL = EDITOR_VARIABLES_PREFIX + "xqu" + EDITOR_VARIABLES_SUFIX;
	/**
	 * Expands to "${xprocu}".
	 */
	public static final String XPROC_URL = EDITOR_VARIABLES_PREFIX + "xprocu" + EDITOR_VARIABLES_SUFIX;
	
	/* Compare files editor variables */
	public static final String FIRST_FILE_TO_DIFF = EDITOR_VARIABLES_PREFIX + "firstFile" + EDITOR_VARIABLES_SUFIX;
	/**
	 * Expands to "${secondFile}". These names are case-sensitive for String comparisons, so
	 * "${secondfile}" is a different string.
	 */
	public static final String SECOND_FILE_TO_DIFF = EDITOR_VARIABLES_PREFIX + "secondFile" + EDITOR_VARIABLES_SUFIX;
	/**
	 * Expands to "${ancestorFile}".
	 */
	public static final String ANCESTOR_FILE_TO_DIFF = EDITOR_VARIABLES_PREFIX + "ancestorFile" + EDITOR_VARIABLES_SUFIX;
	
	/**
	 * Expands to "${uuid}". Only the name is defined here; no value is produced.
	 */
	public static final String UUID = EDITOR_VARIABLES_PREFIX + "uuid" + EDITOR_VARIABLES_SUFIX;
	
	/**
	 * The id editor variable.
	 */
	public static final String ID = EDITOR_VARIABLES_PREFIX + "id" + EDITOR_VARIABLES_SUFIX;


	/**
	 * The name of the user variable used for asking the
     * user a parameter value on running a scenario or editor variable expansion.
	 */
	public static final String ASK_PARAM_VALUE_TEMPLATE = EDITOR_VARIABLES_PREFIX + "ask('Message', input_type, 'default_value')" + EDITOR_VARIABLES_SUFIX;
    /**
     * The prefix of the ask function.
     */
    public static final String ASK_PARAM_START = EDITOR_VARIABLES_PREFIX + "ask(";
    /**
     * The prefix of the answer function.
     */
    public static final String ANSWER_PARAM_START = EDITOR_VARIABLES_PREFIX + "answer(";

    /**
     * Prefix used for all framework related functions.
     */
    public static final String FRAMEWORK_FUNCTION_VARIABLE_PREFIX = FRAMEWORK_URL.substring(0, FRAMEWORK_URL.length() - 1) + "(";

    /**
     * Framework URL details: ${framework(framework_name)}
     */
    public static final String FRAMEWORK_URL_FUNCTION_TEMPLATE = FRAMEWORK_URL.substring(0, FRAMEWORK_URL.length() - 1) + "(framework_name)" + EDITOR_VARIABLES_SUFIX;

    /**
     * Prefix used for all framework directory related functions.
     */
    public static final String FRAMEWORK_DIR_FUNCTION_VARIABLE_PREFIX = FRAMEWORK_DIRECTORY.substring(0, FRAMEWORK_DIRECTORY.length() - 1) + "(";

    /**
     * Templates for framework directory related functions.
     */
    public static final String FRAMEWORK_DIR_FUNCTION_TEMPLATE = FRAMEWORK_DIRECTORY.substring(0, FRAMEWORK_DIRECTORY.length() - 1) + "(framework_name)" + EDITOR_VARIABLES_SUFIX;

  /**
   * Expands to "${rootMapURL}". Neither it nor "${rootMapDirURL}" contains the other.
   */
  public static final String ROOT_MAP_URL = EDITOR_VARIABLES_PREFIX + "rootMapURL" + EDITOR_VARIABLES_SUFIX;
  /**
   * Expands to "${rootMapDir}".
   */
  public static final String ROOT_MAP_DIR = EDITOR_VARIABLES_PREFIX + "rootMapDir" + EDITOR_VARIABLES_SUFIX;
  /**
   * Expands to "${rootMapDirURL}".
   */
  public static final String ROOT_MAP_DIR_URL = EDITOR_VARIABLES_PREFIX + "rootMapDirURL" + EDITOR_VARIABLES_SUFIX;

  /**
   * The root map file.
   */
  public static final String ROOT_MAP_FILE = EDITOR_VARIABLES_PREFIX + "rootMapFile" + EDITOR_VARIABLES_SUFIX;

  /**
   * The comma separated list of currently active profiling values.
   */
  public static final String ACTIVE_PROFILING_CONDITION_SET = EDITOR_VARIABLES_PREFIX + "activeConditionSet" + EDITOR_VARIABLES_SUFIX;

  /**
   * List of XML catalog files.
   */
  public static final String XML_CATALOG_FILES_LIST = EDITOR_VARIABLES_PREFIX + "xmlCatalogFilesList" + EDITOR_VARIABLES_SUFIX;

  /**
   * The prefix of the translation function.
   */
  public static final String TRANSLATE_FUNCTION_VARIABLE_PREFIX = "${i18n(";

  /**
   * The prefix of the function that evaluates XPath expressions in this static context ( the current context items and namespaces ).
   */
   public static final String STATIC_XPATH_FUNCTION_VARIABLE_PREFIX ="${xpath_eval(";

   /**
    * The prefix of the function that makes one URL relative to an other URL.
    */
   public static final String MAKE_RELATIVE_FUNCTION_VARIABLE_PREFIX ="${makeRelative(";

   /**
    * The example of the XPath context variable markup.
    */
   public static final String XPATH_FUNCTION_SAMPLE = STATIC_XPATH_FUNCTION_VARIABLE_PREFIX + "expression)}";

   /**
    * The example of the $makeRelative function markup.
    */
   public static final String MAKE_RELATIVE_FUNCTION_SAMPLE = MAKE_RELATIVE_FUNCTION_VARIABLE_PREFIX +
                                                              ""+ CURRENT_FILE_URL + ", ${dictionaryURL})}";

   /**
    * A unique processing instruction, <?UNIQUE_CARET_MARKER_FOR_AUTHOR?>,
    * used to mark the caret place in Author.
    */
   public static final String UNIQUE_CARET_MARKER_PI_NAME_FOR_AUTHOR = "UNIQUE_CARET_MARKER_FOR_AUTHOR";
   /**
    * Built as "<?" + name + "?>", giving "<?UNIQUE_CARET_MARKER_FOR_AUTHOR?>". Changing the name
    * constant above changes this marker as well.
    */
   public static final String UNIQUE_CARET_MARKER_FOR_AUTHOR = "<?" + UNIQUE_CARET_MARKER_PI_NAME_FOR_AUTHOR + "?>";

  /**
   * The prefix of the function that returns a plugin directory URL
   */
  public static final String PLUGIN_DIR_URL_FUNCTION_VARIABLE_PREFIX = "${pluginDirURL(";

  /**
   * Plugin's folder URL function template: ${pluginDirURL(plugin_id)}
   */
  public static final String PLUGIN_URL_FUNCTION_TEMPLATE = PLUGIN_DIR_URL_FUNCTION_VARIABLE_PREFIX + "plugin_id)}";

  /**
   * The prefix of the function that returns a plugin directory
   */
  public static final String PLUGIN_DIR_FUNCTION_VARIABLE_PREFIX = "${pluginDir(";

  /**
   * Plugin's folder function template: ${pluginDir(plugin_id)}
   */
  public static final String PLUGIN_DIR_FUNCTION_TEMPLATE = PLUGIN_DIR_FUNCTION_VARIABLE_PREFIX + "plugin_id)}";
  
}
