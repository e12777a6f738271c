package ro.dalvetec.util.editorvars;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.util.EditorVariableDescription;
import ro.dalvetec.exml.workspace.api.util.EditorVariablesResolver;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.util.UniqueIdGenerator;
import ro.dalvetec.util.editorvars.expander.EditorVariableExpander;
import ro.dalvetec.util.editorvars.expander.OperationCancelledException;
import ro.dalvetec.util.editorvars.parser.ParseException;
import ro.dalvetec.util.editorvars.parser.model.EditorVariable;

/**
 * Expands the editor variables of the application (<code>${cfd}</code>, <code>${frameworks}</code>,
 * <code>${env(NAME)}</code>, ...) and makes paths relative to the frameworks or the project folder.
 * The parts that depend on the running application (framework and plug-in locations, project,
 * root map, XPath evaluation, catalogs, archives) are set by it through the static setters.
 */
@API(src = SourceType.PRIVATE, type = APIType.NOT_EXTENDABLE)
@SkipObfuscate(classes = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE)
public class EditorVariables extends EditorVariablesBase {
  private static final Logger logger = LoggerFactory.getLogger(EditorVariables.class.getName());

  /**
   * How the framework variables are rewritten.
   */
  public enum RewriteMode {
    /** Replaced by the absolute location of the framework. */
    REWRITE_ABSOLUTE,
    /** <code>${framework}</code> and <code>${frameworkDir}</code> become their base framework forms. */
    REWRITE_FRAMEWORK_WITH_BASE,
    /** The base framework forms become the forms naming a framework. */
    REWRITE_BASE_WITH_FRAMEWORK_NAME
  }

  /**
   * Gives the replacement of a function expression, see
   * {@link EditorVariablesBase#replaceFunctions(String, String, String, FunctionEvaluator)}.
   */
  public interface FunctionEvaluator {
    /**
     * @param expression The expression between the prefix and the suffix.
     * @return Its replacement, or <code>null</code> to leave it.
     */
    String evaluate(String expression);
  }

  /**
   * Gives the project of a file.
   */
  public interface ProjectURLProvider {
    /**
     * @param currentFileURL The URL of the current file, may be <code>null</code>.
     * @return The URL of the project file, or <code>null</code>.
     */
    URL getProjectURL(String currentFileURL);
  }

  /**
   * The option that holds the editor variables the user defined.
   */
  private static final String USER_VARIABLES_OPTION = "user.defined.editor.variables";

  private static FrameworkLocator frameworkLocator;
  private static PluginFolderLocator pluginLocator;
  private static RootMapLocationProvider rootMapProvider;
  private static XPathValueEvaluator xpathEvaluator;
  private static ProjectURLProvider projectURLProvider;
  private static StringValueSupplier catalogFilesAccess;
  private static ArchiveExtensionsRecognizer archiveRecognizer;
  private static AdditionalFrameworksProvider additionalFrameworksProvider;
  private static File userUploadedFrameworks;

  /**
   * The frameworks folder, computed on first use.
   */
  private static File frameworksDir;

  /**
   * The resolvers of custom editor variables.
   */
  private static final List<EditorVariablesResolver> customResolvers = new java.util.concurrent.CopyOnWriteArrayList<>();

  /**
   * No instances.
   */
  private EditorVariables() {
  }

  // ---------------------------------------------------------------- configuration

  /**
   * Adds a resolver of custom editor variables (contributed by a plug-in). The custom resolvers
   * run, in the order they were added, on the text left by the built-in variables.
   *
   * @param resolver The resolver.
   */
  public static void addCustomEditorVariablesResolver(EditorVariablesResolver resolver) {
    if (resolver != null && !customResolvers.contains(resolver)) {
      customResolvers.add(resolver);
    }
  }

  /**
   * @param resolver A resolver added with {@link #addCustomEditorVariablesResolver(EditorVariablesResolver)}.
   */
  public static void removeCustomEditorVariablesResolver(EditorVariablesResolver resolver) {
    customResolvers.remove(resolver);
  }

  /**
   * @return The descriptions of the variables the custom resolvers resolve, in the order of the
   *         resolvers; never <code>null</code>.
   */
  public static List<EditorVariableDescription> getAllCustomResolvedEditorVariables() {
    List<EditorVariableDescription> all = new ArrayList<>();
    for (EditorVariablesResolver resolver : customResolvers) {
      List<EditorVariableDescription> descriptions = resolver.getCustomResolverEditorVariableDescriptions();
      if (descriptions != null) {
        all.addAll(descriptions);
      }
    }
    return all;
  }

  /**
   * Runs the custom resolvers on a text.
   *
   * @param text The text, with the built-in variables expanded.
   * @param currentFileURL The URL of the current file, may be <code>null</code>.
   * @return The text with the custom variables expanded.
   */
  private static String resolveCustomVariables(String text, String currentFileURL) {
    String result = text;
    for (EditorVariablesResolver resolver : customResolvers) {
      if (result == null || result.indexOf("${") == -1) {
        break;
      }
      try {
        String resolved = resolver.resolveEditorVariables(result, currentFileURL);
        if (resolved != null) {
          result = resolved;
        }
      } catch (RuntimeException e) {
        logger.warn("Custom editor variables resolver failed: " + e.getMessage(), e);
      }
    }
    return result;
  }

  /**
   * @param locator Gives the location of a framework by name.
   */
  public static void setFrameworkLocationResolver(FrameworkLocator locator) {
    frameworkLocator = locator;
  }

  /**
   * @param locator Gives the folder of a plug-in by id.
   */
  public static void setPluginLocationResolver(PluginFolderLocator locator) {
    pluginLocator = locator;
  }

  /**
   * @param provider Gives the root map.
   */
  public static void setRootMapResolver(RootMapLocationProvider provider) {
    rootMapProvider = provider;
  }

  /**
   * @param evaluator Evaluates <code>${xpath_eval(expression)}</code>.
   */
  public static void setXpathEvaluator(XPathValueEvaluator evaluator) {
    xpathEvaluator = evaluator;
  }

  /**
   * @param provider Gives the project of a file.
   */
  public static void setProjectURLProvider(ProjectURLProvider provider) {
    projectURLProvider = provider;
  }

  /**
   * @param access Gives the list of the XML catalog files.
   */
  public static void setCatalogUtilsAccess(StringValueSupplier access) {
    catalogFilesAccess = access;
  }

  /**
   * @param recognizer Tells which extensions are archives.
   */
  public static void setArchiveExtensionsRecognizer(ArchiveExtensionsRecognizer recognizer) {
    archiveRecognizer = recognizer;
  }

  /**
   * @param provider Gives framework folders besides the main one.
   */
  public static void setAdditionalFrameworksProvider(AdditionalFrameworksProvider provider) {
    additionalFrameworksProvider = provider;
  }

  /**
   * @param dir The folder with the frameworks the user uploaded.
   */
  public static void setUserUploadedFrameworks(File dir) {
    userUploadedFrameworks = dir;
  }

  /**
   * Forgets the frameworks folder and the uploaded frameworks, so they are computed again.
   */
  public static void resetFrameworksDir() {
    frameworksDir = null;
    userUploadedFrameworks = null;
  }

  // ---------------------------------------------------------------- locations

  /**
   * @return The frameworks folder: the one the <code>com.valtevik.editor.frameworks.url</code>
   *         system property names, else <code>frameworks</code> in the application folder.
   */
  static File getFrameworksDir() {
    File dir = frameworksDir;
    if (dir == null) {
      String custom = System.getProperty("com.valtevik.editor.frameworks.url");
      File fromUrl = null;
      try {
        fromUrl = custom == null ? null : URLUtil.getAbsoluteFileFromFileUrl(new URL(custom));
      } catch (MalformedURLException e) {
        logger.warn(e.getMessage(), e);
      }
      dir = fromUrl != null ? fromUrl : new File(getInstallDir(), "frameworks");
      frameworksDir = dir;
    }
    return dir;
  }

  /**
   * @return The application folder: the one the <code>com.valtevik.editor.home.url</code> system
   *         property names, else the working folder.
   */
  static File getInstallDir() {
    String home = System.getProperty("com.valtevik.editor.home.url");
    if (home != null) {
      try {
        File file = URLUtil.getAbsoluteFileFromFileUrl(new URL(home));
        if (file != null) {
          return file;
        }
      } catch (MalformedURLException e) {
        logger.warn(e.getMessage(), e);
      }
    }
    return new File(System.getProperty("user.dir"));
  }

  /**
   * @return The frameworks folders: the main one, the additional ones and the uploaded one.
   */
  public static File[] getAllFrameworksDirs() {
    List<File> dirs = new ArrayList<>();
    dirs.add(getFrameworksDir());
    AdditionalFrameworksProvider provider = additionalFrameworksProvider;
    if (provider != null && provider.getAdditionalFrameworksDirs() != null) {
      for (File dir : provider.getAdditionalFrameworksDirs()) {
        if (dir != null && !dirs.contains(dir)) {
          dirs.add(dir);
        }
      }
    }
    if (userUploadedFrameworks != null && !dirs.contains(userUploadedFrameworks)) {
      dirs.add(userUploadedFrameworks);
    }
    return dirs.toArray(new File[0]);
  }

  /**
   * @param currentFileURL The URL of the current file, may be <code>null</code>.
   * @return The URL of the project of the file, or <code>null</code>.
   */
  public static URL getCurrentProjectURL(String currentFileURL) {
    ProjectURLProvider provider = projectURLProvider;
    return provider == null ? null : provider.getProjectURL(currentFileURL);
  }

  // ---------------------------------------------------------------- queries

  /**
   * @param text A text.
   * @return <code>true</code> if it may hold an editor variable (it holds <code>${</code>).
   */
  public static boolean possiblyContainsEditorVariable(String text) {
    return text != null && text.contains(EDITOR_VARIABLES_PREFIX);
  }

  /**
   * @param text A text.
   * @return <code>true</code> if it holds a variable that this class or the user defines.
   */
  public static boolean containsEditorVariable(String text) {
    if (!possiblyContainsEditorVariable(text)) {
      return false;
    }
    Matcher m = VARIABLE_START.matcher(text);
    while (m.find()) {
      if (KNOWN_NAMES.contains(m.group(1)) || findUserVariable(m.group(1)) != null) {
        return true;
      }
    }
    return false;
  }

  /**
   * Finds the name at the start of a variable.
   */
  private static final Pattern VARIABLE_START = Pattern.compile("\\$\\{([\\w.\\-]+)");

  /**
   * The names of the variables this class knows, from the constants of {@link EditorVariablesConstants}
   * and {@link ExtraEditorVariables}.
   */
  private static final Set<String> KNOWN_NAMES = new TreeSet<>();
  static {
    List<Field> fields = new ArrayList<>();
    fields.addAll(java.util.Arrays.asList(EditorVariablesConstants.class.getFields()));
    fields.addAll(java.util.Arrays.asList(ExtraEditorVariables.class.getFields()));
    for (Field field : fields) {
      try {
        Object value = field.get(null);
        if (value instanceof String) {
          Matcher m = VARIABLE_START.matcher((String) value);
          if (m.lookingAt()) {
            KNOWN_NAMES.add(m.group(1));
          }
        }
      } catch (IllegalAccessException e) {
        logger.debug(e.getMessage(), e);
      }
    }
  }

  /**
   * @param text A text.
   * @return <code>true</code> if it holds a variable that asks the user (<code>${ask(...)}</code>,
   *         <code>${answer(...)}</code>).
   */
  public static boolean containsInteractiveVariable(String text) {
    return text != null && (text.contains(ASK_PARAM_START) || text.contains(ANSWER_PARAM_START));
  }

  /**
   * @param text A text.
   * @return <code>true</code> if it holds an <code>${xpath_eval(...)}</code> variable.
   */
  public static boolean containsXPathEvalEditorVariable(String text) {
    return text != null && text.contains(STATIC_XPATH_FUNCTION_VARIABLE_PREFIX);
  }

  /**
   * @param variable A variable, as <code>${cfd}</code>.
   * @return What it stands for, empty if it is not known.
   */
  public static String getDescription(String variable) {
    UserEditorVariablePO user = findUserVariable(variable);
    if (user != null) {
      return user.getVarShortDescription();
    }
    String description = DESCRIPTIONS.get(variable);
    return description == null ? "" : I18nSupport.getTranslator().getString(description);
  }

  /**
   * The descriptions of the main variables.
   */
  private static final Map<String, String> DESCRIPTIONS = new LinkedHashMap<>();
  static {
    DESCRIPTIONS.put(CURRENT_FILE_DIRECTORY_URL, "The URL of the folder of the current file");
    DESCRIPTIONS.put(CURRENT_FILE_DIRECTORY, "The path of the folder of the current file");
    DESCRIPTIONS.put(CURRENT_FILE_URL, "The URL of the current file");
    DESCRIPTIONS.put(CURRENT_FILE, "The path of the current file");
    DESCRIPTIONS.put(CURRENT_FILENAME, "The name of the current file without extension");
    DESCRIPTIONS.put(CURRENT_FILENAME_WITH_EXTENSION, "The name of the current file with extension");
    DESCRIPTIONS.put(PROJECT_DIRECTORY_URL, "The URL of the folder of the project");
    DESCRIPTIONS.put(PROJECT_DIRECTORY, "The path of the folder of the project");
    DESCRIPTIONS.put(PROJECT_NAME, "The name of the project");
    DESCRIPTIONS.put(FRAMEWORKS_DIRECTORY_URL, "The URL of the frameworks folder");
    DESCRIPTIONS.put(FRAMEWORKS_DIRECTORY, "The path of the frameworks folder");
    DESCRIPTIONS.put(USER_HOME_URL, "The URL of the user's home folder");
    DESCRIPTIONS.put(USER_HOME_DIR, "The path of the user's home folder");
    DESCRIPTIONS.put(OXYGEN_HOME_URL, "The URL of the application folder");
    DESCRIPTIONS.put(OXYGEN_INSTALL_DIR, "The path of the application folder");
    DESCRIPTIONS.put(PATH_SEPARATOR, "The separator of the paths of a list");
    DESCRIPTIONS.put(TIMESTAMP, "The current time, as yyyyMMddHHmmssSSS");
    DESCRIPTIONS.put(UUID, "A new universally unique identifier");
    DESCRIPTIONS.put(ID, "A new unique identifier");
  }

  /**
   * @param variable A variable, as <code>${name}</code>.
   * @return The variable the user defined with that name, or <code>null</code>.
   */
  private static UserEditorVariablePO findUserVariable(String variable) {
    if (variable == null) {
      return null;
    }
    String name = variable.startsWith(EDITOR_VARIABLES_PREFIX) && variable.endsWith(EDITOR_VARIABLES_SUFIX)
        ? variable.substring(2, variable.length() - 1) : variable;
    for (UserEditorVariablePO user : getUserVariables()) {
      if (name.equals(user.getVarName())) {
        return user;
      }
    }
    return null;
  }

  /**
   * @return The editor variables the user defined.
   */
  private static UserEditorVariablePO[] getUserVariables() {
    try {
      UserEditorVariablePO[] vars = (UserEditorVariablePO[]) Options.getInstance().getObjectArrayProperty(
          USER_VARIABLES_OPTION, UserEditorVariablePO.class);
      return vars == null ? new UserEditorVariablePO[0] : vars;
    } catch (RuntimeException e) {
      logger.debug(e.getMessage(), e);
      return new UserEditorVariablePO[0];
    }
  }

  // ---------------------------------------------------------------- expansion

  /**
   * Expands the editor variables of a text.
   *
   * @param text The text, may be <code>null</code>.
   * @param currentFileURL The URL of the current file, may be <code>null</code>; the variables of
   *          the current file then stay as they are.
   * @return The expanded text.
   */
  public static String expandEditorVariables(String text, String currentFileURL) {
    if (!possiblyContainsEditorVariable(text)) {
      return text;
    }
    try {
      return resolveCustomVariables(createExpander(currentFileURL).expand(text), currentFileURL);
    } catch (ParseException | OperationCancelledException e) {
      logger.debug(e.getMessage(), e);
      return text;
    }
  }

  /**
   * Expands the editor variables of a text that is a file path: a resulting <code>file:</code> URL
   * becomes a path.
   *
   * @param text The text, may be <code>null</code>.
   * @param currentFileURL The URL of the current file, may be <code>null</code>.
   * @return The expanded path.
   */
  public static String expandEditorVariablesAsFilePath(String text, String currentFileURL) {
    String expanded = expandEditorVariables(text, currentFileURL);
    if (expanded != null && expanded.startsWith("file:")) {
      try {
        File file = URLUtil.getAbsoluteFileFromFileUrl(new URL(expanded));
        if (file != null) {
          return file.getPath();
        }
      } catch (MalformedURLException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    return expanded;
  }

  /**
   * Rewrites the framework variables of a text (<code>${framework}</code>, <code>${frameworkDir}</code>,
   * <code>${baseFramework}</code>, <code>${baseFrameworkDir}</code>).
   *
   * @param text The text.
   * @param frameworkLocation The URL of the framework's folder, may be <code>null</code>.
   * @param baseFrameworkLocation The URL of the base framework's folder, may be <code>null</code>.
   * @param mode How they are rewritten.
   * @return The rewritten text.
   */
  public static String expandFrameworksVariables(String text, String frameworkLocation, String baseFrameworkLocation,
      RewriteMode mode) {
    if (!possiblyContainsEditorVariable(text)) {
      return text;
    }
    if (mode == RewriteMode.REWRITE_FRAMEWORK_WITH_BASE) {
      return text.replace(FRAMEWORK_URL, BASE_FRAMEWORK_URL).replace(FRAMEWORK_DIRECTORY, BASE_FRAMEWORK_DIRECTORY);
    }
    if (mode == RewriteMode.REWRITE_BASE_WITH_FRAMEWORK_NAME) {
      return text.replace(BASE_FRAMEWORK_URL, FRAMEWORK_URL).replace(BASE_FRAMEWORK_DIRECTORY, FRAMEWORK_DIRECTORY);
    }
    String result = text;
    result = replaceLocation(result, FRAMEWORK_URL, FRAMEWORK_DIRECTORY, frameworkLocation);
    result = replaceLocation(result, BASE_FRAMEWORK_URL, BASE_FRAMEWORK_DIRECTORY,
        baseFrameworkLocation != null ? baseFrameworkLocation : frameworkLocation);
    return result;
  }

  /**
   * Replaces the URL and path forms of a location variable.
   *
   * @param text The text.
   * @param urlVar The variable of the URL.
   * @param dirVar The variable of the path.
   * @param location The URL of the location, may be <code>null</code>.
   * @return The text with both replaced, or the text itself if the location is <code>null</code>.
   */
  private static String replaceLocation(String text, String urlVar, String dirVar, String location) {
    if (location == null) {
      return text;
    }
    String url = trimSlash(location);
    String path = url;
    try {
      File file = URLUtil.getAbsoluteFileFromFileUrl(new URL(url));
      if (file != null) {
        path = file.getPath();
      }
    } catch (MalformedURLException e) {
      logger.debug(e.getMessage(), e);
    }
    return text.replace(urlVar, url).replace(dirVar, path);
  }

  /**
   * @param location A location.
   * @return It without the slash at its end.
   */
  private static String trimSlash(String location) {
    return location.endsWith("/") ? location.substring(0, location.length() - 1) : location;
  }

  /**
   * @param url A location.
   * @return The location of its folder without the slash at its end, the location itself if the
   * folder has no URL.
   */
  private static String parentLocation(URL url) {
    try {
      return trimSlash(URLUtil.getParentURL(url).toExternalForm());
    } catch (MalformedURLException e) {
      logger.debug(e.getMessage(), e);
      return trimSlash(url.toExternalForm());
    }
  }

  /**
   * Builds the expander of the variables.
   *
   * @param currentFileURL The URL of the current file, may be <code>null</code>.
   * @return The expander.
   */
  private static EditorVariableExpander createExpander(String currentFileURL) {
    EditorVariableExpander expander = new EditorVariableExpander();
    expander.addErrorListener((text, ex) -> logger.debug(ex.getMessage(), ex));
    registerEnvAndSystemResolver(expander);

    File home = new File(System.getProperty("user.home"));
    registerLocation(expander, USER_HOME_URL, USER_HOME_DIR, home);
    File install = getInstallDir();
    registerLocation(expander, OXYGEN_HOME_URL, OXYGEN_INSTALL_DIR, install);
    registerLocation(expander, FRAMEWORKS_DIRECTORY_URL, FRAMEWORKS_DIRECTORY, getFrameworksDir());
    registerConstant(expander, PATH_SEPARATOR, File.pathSeparator);
    registerConstant(expander, "${user_name}", System.getProperty("user.name"));
    expander.register(getName(TIMESTAMP), v -> getTimeStamp());
    expander.register(getName(UUID), v -> java.util.UUID.randomUUID().toString());
    expander.register(getName(ID), v -> UniqueIdGenerator.nextId());

    if (currentFileURL != null) {
      registerCurrentFile(expander, currentFileURL);
    }
    URL project = getCurrentProjectURL(currentFileURL);
    if (project != null) {
      File projectFile = URLUtil.getAbsoluteFileFromFileUrl(project);
      registerConstant(expander, PROJECT_DIRECTORY_URL, parentLocation(project));
      if (projectFile != null) {
        registerConstant(expander, PROJECT_DIRECTORY, projectFile.getParent());
      }
      registerConstant(expander, PROJECT_NAME, URLUtil.removeExtension(URLUtil.uncorrect(URLUtil.extractFileName(project))));
    }
    RootMapLocationProvider rootMap = rootMapProvider;
    URL rootMapURL = rootMap == null ? null : rootMap.getRootMapLocation();
    if (rootMapURL != null) {
      registerConstant(expander, ROOT_MAP_URL, rootMapURL.toExternalForm());
      registerConstant(expander, ROOT_MAP_DIR_URL, parentLocation(rootMapURL));
      File rootMapFile = URLUtil.getAbsoluteFileFromFileUrl(rootMapURL);
      if (rootMapFile != null) {
        registerConstant(expander, ROOT_MAP_FILE, rootMapFile.getPath());
        registerConstant(expander, ROOT_MAP_DIR, rootMapFile.getParent());
      }
    }
    for (UserEditorVariablePO user : getUserVariables()) {
      if (user.getVarName() != null && user.getVarValue() != null) {
        expander.register(user.getVarName(), v -> expandEditorVariables(user.getVarValue(), currentFileURL));
      }
    }
    registerFunctions(expander, currentFileURL);
    return expander;
  }

  /**
   * Registers the function variables.
   *
   * @param expander The expander.
   * @param currentFileURL The URL of the current file, may be <code>null</code>.
   */
  private static void registerFunctions(EditorVariableExpander expander, String currentFileURL) {
    expander.register(getName(DATE_FUNCTION_VARIABLE_PREFIX),
        v -> new SimpleDateFormat(param(v, 0)).format(new Date()));
    expander.register(getName(TRANSLATE_FUNCTION_VARIABLE_PREFIX),
        v -> I18nSupport.getTranslator().getString(param(v, 0)));
    expander.register(getName(MAKE_RELATIVE_FUNCTION_VARIABLE_PREFIX), v -> {
      try {
        return URLUtil.makeRelative(new URL(param(v, 0)), new URL(param(v, 1)));
      } catch (MalformedURLException e) {
        return null;
      }
    });
    expander.register(getName(FRAMEWORK_FUNCTION_VARIABLE_PREFIX), v -> locate(frameworkLocator == null ? null
        : frameworkLocator.getFrameworkLocation(param(v, 0)), false));
    expander.register(getName(FRAMEWORK_DIR_FUNCTION_VARIABLE_PREFIX), v -> locate(frameworkLocator == null ? null
        : frameworkLocator.getFrameworkLocation(param(v, 0)), true));
    expander.register(getName(PLUGIN_DIR_URL_FUNCTION_VARIABLE_PREFIX), v -> locate(pluginLocator == null ? null
        : pluginLocator.getPluginFolderLocation(param(v, 0)), false));
    expander.register(getName(PLUGIN_DIR_FUNCTION_VARIABLE_PREFIX), v -> locate(pluginLocator == null ? null
        : pluginLocator.getPluginFolderLocation(param(v, 0)), true));
    expander.register(getName(STATIC_XPATH_FUNCTION_VARIABLE_PREFIX), v -> {
      XPathValueEvaluator evaluator = xpathEvaluator;
      if (evaluator == null) {
        return null;
      }
      try {
        return evaluator.evaluate(param(v, 0), currentFileURL);
      } catch (Exception e) {
        logger.warn(e.getMessage(), e);
        return null;
      }
    });
    StringValueSupplier catalogs = catalogFilesAccess;
    if (catalogs != null) {
      expander.register(getName(XML_CATALOG_FILES_LIST), v -> catalogs.getStringValue());
    }
  }

  /**
   * @param v A function variable.
   * @param i An index.
   * @return Its parameter at the index, empty if it has none.
   */
  private static String param(EditorVariable v, int i) {
    return v.getParams() != null && v.getParams().size() > i ? v.getParams().get(i).getStringValue() : "";
  }

  /**
   * @param location A URL or a path, may be <code>null</code>.
   * @param asPath <code>true</code> for the path, <code>false</code> for the URL.
   * @return The location in the asked form, without the slash at its end, or <code>null</code>.
   */
  private static String locate(String location, boolean asPath) {
    if (location == null) {
      return null;
    }
    URL url = URLUtil.convertToURL(location);
    if (url == null) {
      return location;
    }
    if (asPath) {
      File file = URLUtil.getAbsoluteFileFromFileUrl(url);
      return file != null ? file.getPath() : trimSlash(location);
    }
    return trimSlash(url.toExternalForm());
  }

  /**
   * Registers a variable with a fixed value.
   *
   * @param expander The expander.
   * @param variable The variable, as <code>${name}</code>.
   * @param value The value.
   */
  private static void registerConstant(EditorVariableExpander expander, String variable, String value) {
    expander.register(getName(variable), v -> value);
  }

  /**
   * Registers the URL and path variables of a folder.
   *
   * @param expander The expander.
   * @param urlVar The variable of the URL.
   * @param dirVar The variable of the path.
   * @param dir The folder.
   */
  private static void registerLocation(EditorVariableExpander expander, String urlVar, String dirVar, File dir) {
    try {
      registerConstant(expander, urlVar, trimSlash(URLUtil.correct(dir).toExternalForm()));
    } catch (MalformedURLException e) {
      logger.debug(e.getMessage(), e);
    }
    registerConstant(expander, dirVar, dir.getPath());
  }

  /**
   * Registers the variables of the current file and of the archive that holds it.
   *
   * @param expander The expander.
   * @param currentFileURL The URL of the current file.
   */
  private static void registerCurrentFile(EditorVariableExpander expander, String currentFileURL) {
    URL url;
    try {
      url = new URL(currentFileURL);
    } catch (MalformedURLException e) {
      return;
    }
    String name = URLUtil.uncorrect(URLUtil.extractFileName(url));
    registerConstant(expander, CURRENT_FILE_URL, url.toExternalForm());
    registerConstant(expander, CURRENT_FILE_URL_OLD, url.toExternalForm());
    registerConstant(expander, CURRENT_FILE_DIRECTORY_URL, parentLocation(url));
    registerConstant(expander, CURRENT_FILENAME_WITH_EXTENSION, name);
    registerConstant(expander, CURRENT_FILENAME, URLUtil.removeExtension(name));
    File file = URLUtil.getAbsoluteFileFromFileUrl(url);
    registerConstant(expander, CURRENT_FILE, file != null ? file.getPath() : URLUtil.uncorrect(url.toExternalForm()));
    registerConstant(expander, CURRENT_FILE_DIRECTORY, file != null ? file.getParent()
        : URLUtil.uncorrect(parentLocation(url)));
    String external = url.toExternalForm();
    int bang = external.indexOf("!/");
    ArchiveExtensionsRecognizer recognizer = archiveRecognizer;
    if (bang != -1 && recognizer != null) {
      String archive = external.substring(external.indexOf(':') + 1, bang);
      if (recognizer.isArchiveExtension(URLUtil.getExtension(archive))) {
        try {
          URL archiveURL = new URL(archive);
          String archiveName = URLUtil.uncorrect(URLUtil.extractFileName(archiveURL));
          File archiveFile = URLUtil.getAbsoluteFileFromFileUrl(archiveURL);
          registerConstant(expander, ARCHIVE_PATH_URL, archive);
          registerConstant(expander, ARCHIVE_FILE_DIRECTORY_URL, trimSlash(URLUtil.getParentURL(archiveURL).toExternalForm()));
          registerConstant(expander, ARCHIVE_NAME_WITH_EXTENSION, archiveName);
          registerConstant(expander, ARCHIVE_NAME, URLUtil.removeExtension(archiveName));
          if (archiveFile != null) {
            registerConstant(expander, ARCHIVE_PATH, archiveFile.getPath());
            registerConstant(expander, ARCHIVE_FILE_DIRECTORY, archiveFile.getParent());
          }
        } catch (MalformedURLException e) {
          logger.debug(e.getMessage(), e);
        }
      }
    }
  }

  // ---------------------------------------------------------------- relative forms

  /**
   * @param path A file path.
   * @return The path written with <code>${frameworksDir}</code> when it is in the frameworks folder.
   */
  public static String makeFileRelative2Frameworks(String path) {
    return makeRelative(path, getFrameworksDir().getPath(), FRAMEWORKS_DIRECTORY, File.separator);
  }

  /**
   * @param path A file path.
   * @param projectPath The path of the project's folder, may be <code>null</code>.
   * @return The path written with <code>${pd}</code> when it is in the project's folder.
   */
  public static String makeFileRelative2Project(String path, String projectPath) {
    return makeRelative(path, projectPath, PROJECT_DIRECTORY, File.separator);
  }

  /**
   * @param url A URL.
   * @param projectURL The URL of the project file, may be <code>null</code>.
   * @return The URL written with <code>${pdu}</code> when it is in the project's folder.
   */
  public static String makeURLRelative2Project(String url, String projectURL) {
    if (projectURL == null) {
      return url;
    }
    try {
      String dir = trimSlash(URLUtil.getParentURL(new URL(projectURL)).toExternalForm());
      return makeRelative(url, dir, PROJECT_DIRECTORY_URL, "/");
    } catch (MalformedURLException e) {
      return url;
    }
  }

  /**
   * @param location A location.
   * @param base The location of a folder, may be <code>null</code>.
   * @param variable The variable of the folder.
   * @param separator The separator of the location's parts.
   * @return The location written with the variable when it is in the folder, else itself.
   */
  private static String makeRelative(String location, String base, String variable, String separator) {
    if (location == null || base == null) {
      return location;
    }
    String b = base.endsWith(separator) ? base.substring(0, base.length() - separator.length()) : base;
    boolean ignoreCase = File.separatorChar == '\\';
    boolean inside = ignoreCase ? location.toLowerCase().startsWith(b.toLowerCase() + separator)
        : location.startsWith(b + separator);
    return inside ? variable + location.substring(b.length()) : location;
  }
}
