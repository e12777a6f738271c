package ro.dalvetec.exml.options;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.options.DefaultOptions;
import ro.dalvetec.options.KeyedOptionListener;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.options.PropertyEvent;
import ro.dalvetec.ui.StringComparator;
import ro.dalvetec.version.VersionProvider;

/**
 * The options of the application: a single store, kept in the options file of the running edition,
 * that falls back to the application's default options.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class Options extends FileBackedOptions {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(Options.class.getName());

  /**
   * The concrete default options of the application (a subclass of {@link AbstractDefaultOptions}),
   * loaded by name so that these options can be used before all the defaults' types are built.
   */
  private static final String DEFAULTS_CLASS = "ro.dalvetec.exml.options.ApplicationDefaultOptions";

  /**
   * The single instance.
   */
  private static Options instance;

  /**
   * The document types of the frameworks folders, <code>null</code> until first asked.
   */
  private FrameworksOptionsHandler frameworksOptionsHandler;

  /**
   * The application name the options are kept for (the options file name).
   */
  private static String applicationOptionsName = "Sa";

  /**
   * A file name that replaces the computed one, or <code>null</code>.
   */
  private static String fixedOptionsFileName;

  /**
   * Told when the options are first read.
   */
  private static FirstInitNotifier firstInitNotifier;

  /**
   * Edition flags.
   */
  private static boolean author;
  /**
   * Developer edition flag.
   */
  private static boolean developer;
  /**
   * JSON Editor edition flag.
   */
  private static boolean jsonEditor;

  /**
   * <code>false</code> when the options are used without a user interface theme (scripts).
   */
  private static boolean themeSupport = true;

  /**
   * The listeners, also kept here to fire forced and global events.
   */
  private final List<KeyedOptionListener> listeners = new CopyOnWriteArrayList<>();

  /**
   * Told when project options are loaded.
   */
  private final List<ProjectLoadListener> projectLoadListeners = new CopyOnWriteArrayList<>();

  /**
   * Constructor.
   */
  Options() {
    super(false, OptionsConfig.DEFAULT);
    DefaultOptions defaults = createDefaults();
    if (defaults != null) {
      setDefaults(defaults);
    }
    initialize(getEdition(), applicationOptionsName, VersionProvider.getProvider().getVersion());
  }

  /**
   * @return The single instance, read from the options file on first use.
   */
  public static synchronized Options getInstance() {
    if (instance == null) {
      instance = new Options();
      if (firstInitNotifier != null) {
        firstInitNotifier.onFirstInit(instance);
      }
    }
    return instance;
  }

  /**
   * @return The document types of the frameworks folders, loaded on first use, with the framework
   *         files that could not be loaded.
   */
  public synchronized FrameworksOptionsHandler getFrameworksOptionsHandler() {
    if (frameworksOptionsHandler == null) {
      frameworksOptionsHandler = new FrameworksOptionsHandler();
      frameworksOptionsHandler.loadFrameworks();
    }
    return frameworksOptionsHandler;
  }

  /**
   * Drops the instance, so that the next {@link #getInstance()} reads the options again. For tests.
   */
  public static synchronized void clearInstanceTest() {
    instance = null;
  }

  /**
   * Puts back an instance that {@link #clearInstanceTest()} dropped, so that what listens to it
   * hears the options again. For tests.
   *
   * @param options The instance.
   */
  public static synchronized void setInstanceTest(Options options) {
    instance = options;
  }

  /**
   * @return The default options of the application, or <code>null</code> when they are not available.
   */
  private static DefaultOptions createDefaults() {
    try {
      return (DefaultOptions) Class.forName(DEFAULTS_CLASS).getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException | LinkageError e) {
      logger.warn("The default options are not available: " + e, e);
      return null;
    }
  }

  /**
   * @return The edition part of the options file name.
   */
  private static String getEdition() {
    if (author) {
      return "Author";
    } else if (developer) {
      return "Developer";
    } else if (jsonEditor) {
      return "JSONEditor";
    }
    return DEFAULT_EDITION;
  }

  /**
   * @see ro.dalvetec.exml.options.FileBackedOptions#getLegacyConfigName()
   */
  @Override
  protected String getLegacyConfigName() {
    return null;
  }

  /**
   * The fixed file name, when one is set, names the file in the options directory.
   *
   * @see ro.dalvetec.exml.options.FileBackedOptions#getConfigFile(String, String, String, String)
   */
  @Override
  protected File getConfigFile(String defaultEdition, String configName, String edition, String version) {
    if (fixedOptionsFileName != null) {
      return new File(super.getConfigFile(defaultEdition, configName, edition, version).getParentFile(),
          fixedOptionsFileName);
    }
    return super.getConfigFile(defaultEdition, configName, edition, version);
  }

  /**
   * @param isAuthor <code>true</code> when the Author edition runs.
   */
  public static void setIsAuthor(boolean isAuthor) {
    author = isAuthor;
  }

  /**
   * @param isDeveloper <code>true</code> when the Developer edition runs.
   */
  public static void setIsDeveloper(boolean isDeveloper) {
    developer = isDeveloper;
  }

  /**
   * @param isJSONEditor <code>true</code> when the JSON Editor edition runs.
   */
  public static void setIsJSONEditor(boolean isJSONEditor) {
    jsonEditor = isJSONEditor;
  }

  /**
   * @param fileName The name of the options file to use instead of the computed one.
   */
  public static void setFixedOptionsFileName(String fileName) {
    fixedOptionsFileName = fileName;
  }

  /**
   * @param name The application name the options are kept for.
   */
  public static void setApplicationOptionsName(String name) {
    applicationOptionsName = name;
  }

  /**
   * @param notifier Told when the options are first read.
   */
  public static void setFirstInitNotifier(FirstInitNotifier notifier) {
    firstInitNotifier = notifier;
  }

  /**
   * @param use <code>false</code> when the options are used without a user interface theme.
   */
  public static void useThemeSupport(boolean use) {
    themeSupport = use;
  }

  /**
   * @param key The option key.
   * @param defaultValue The value when the option is not set.
   * @return The boolean option, or the given value when it is not set.
   */
  public boolean getBoolean(String key, boolean defaultValue) {
    return hasProperty(key) ? getBooleanProperty(key) : defaultValue;
  }

  /**
   * @param key The option key.
   * @param defaultValue The value when the option is not set.
   * @return The integer option, or the given value when it is not set.
   */
  public int getInteger(String key, int defaultValue) {
    return hasProperty(key) ? getIntegerProperty(key) : defaultValue;
  }

  /**
   * Sets an option through the setter of its value's type.
   *
   * @param key The option key.
   * @param value The value: a boolean, number, string, string array, int array, file, URL or
   * persistent object (array); <code>null</code> removes the option.
   */
  public void setUntypedObjectProperty(String key, Object value) {
    if (value == null) {
      remove(key);
    } else if (value instanceof Boolean) {
      setBooleanProperty(key, (Boolean) value);
    } else if (value instanceof Integer) {
      setIntegerProperty(key, (Integer) value);
    } else if (value instanceof Number) {
      setDoubleProperty(key, ((Number) value).doubleValue());
    } else if (value instanceof String) {
      setStringProperty(key, (String) value);
    } else if (value instanceof String[]) {
      setStringArrayProperty(key, (String[]) value);
    } else if (value instanceof int[]) {
      setIntArrayProperty(key, (int[]) value);
    } else if (value instanceof File) {
      setFileProperty(key, (File) value);
    } else if (value instanceof URL) {
      setURLProperty(key, (URL) value);
    } else if (value instanceof PersistentObject[]) {
      setObjectArrayProperty(key, (PersistentObject[]) value);
    } else if (value instanceof PersistentObject) {
      setObjectProperty(key, (PersistentObject) value);
    } else {
      throw new IllegalArgumentException("Unsupported value for the option " + key + ": " + value.getClass());
    }
  }

  /**
   * @see ro.dalvetec.options.NotifyableMap#addPropertyListener(ro.dalvetec.options.KeyedOptionListener)
   */
  @Override
  public void addPropertyListener(KeyedOptionListener listener) {
    super.addPropertyListener(listener);
    listeners.add(listener);
  }

  /**
   * @see ro.dalvetec.options.NotifyableMap#removePropertyListener(ro.dalvetec.options.KeyedOptionListener)
   */
  @Override
  public void removePropertyListener(KeyedOptionListener listener) {
    super.removePropertyListener(listener);
    listeners.remove(listener);
  }

  /**
   * Sends an event to the listeners of its key, whether the value changed or not.
   *
   * @param event The event.
   */
  public void forceFireEvent(PropertyEvent event) {
    for (KeyedOptionListener listener : listeners) {
      listener.update(event);
    }
  }

  /**
   * Tells the listeners of every stored option that it changed, after options were loaded at once.
   */
  public void fireAllOptionsChanged() {
    Map<?, ?> objects = getObjectsMap();
    List<Object> keys = new ArrayList<>(objects.keySet());
    for (Object key : keys) {
      Object value = objects.get(key);
      forceFireEvent(new PropertyEvent(String.valueOf(key), value, null));
    }
  }

  /**
   * @param listener Told when project options are loaded.
   */
  public void addProjectLoadListener(ProjectLoadListener listener) {
    projectLoadListeners.add(listener);
  }

  /**
   * Loads the options that a project keeps (the options element of its project file) over these
   * options, telling the project load listeners before and after.
   *
   * @param projectOptions The element holding the project's options, <code>null</code> when the
   * project keeps none.
   * @param messages The messages of the caller.
   * @param valueChooser Decides between a project value and the value these options hold; the
   * project's values are taken here.
   * @param firstClasses The classes of the values to load first, <code>null</code> for none.
   * @throws IOException When the project's options cannot be read.
   */
  public void loadProjectOptions(Element projectOptions, Translator messages,
      StringComparator valueChooser, String[] firstClasses) throws IOException {
    for (ProjectLoadListener listener : projectLoadListeners) {
      listener.projectLoading();
    }
    try {
      if (projectOptions != null) {
        load(projectOptions, firstClasses, null);
      }
    } finally {
      for (ProjectLoadListener listener : projectLoadListeners) {
        listener.projectLoaded();
      }
    }
  }
}
