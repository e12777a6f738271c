package ro.dalvetec.exml;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.options.OptionKeyRegistry;
import ro.dalvetec.exml.plugin.OptionsPageGroupPluginExtension;
import ro.dalvetec.exml.plugin.Plugin;
import ro.dalvetec.exml.plugin.PluginDescriptor;
import ro.dalvetec.exml.plugin.PluginDescriptor.PluginExtensionDescription;
import ro.dalvetec.exml.plugin.PluginExtension;
import ro.dalvetec.exml.plugin.PluginManager;
import ro.dalvetec.exml.plugin.option.OptionPagePluginExtension;
import ro.dalvetec.exml.plugin.workspace.WorkspaceAccessPluginExtension;
import ro.dalvetec.exml.workspace.api.standalone.InternalStandalonePluginWorkspace;
import ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace;
import ro.dalvetec.exml.workspace.impl.options.ClassLoaderOptionsStorage;
import ro.dalvetec.exml.workspace.impl.options.StringOptionResolver;
import ro.dalvetec.exml.workspace.impl.standalone.PluginWorkspaceLifecycle;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.SwingTasks;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.ProgressDisplay;
import ro.dalvetec.ui.application.SearchWorkerThread;

/**
 * Initializes the workspace access plugin extensions and their plugin workspaces.
 */
class PluginWorkspaceInitializer {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(PluginWorkspaceInitializer.class.getName());

  /**
   * Messages from i18n
   */
  private Translator messages = I18nSupport.getTranslator();

  /**
   * The default plugin workspace.
   */
  private StandalonePluginWorkspace workspace;

  /**
   * The access extension.
   */
  private WorkspaceAccessPluginExtension accessExtension;
  
  /**
   * Holds the close listeners.
   */
  private Consumer<ApplicationCloseListener> closeListeners;
  
  /**
   * Timeout for plugin initialization. If a plugin blocks for more than this timeout the init process will be
   * continued.
   */
  static int pluginInitTimeoutMillis = 15000;
  
  /**
   * If this property is found the delay checks for plugin initialization will be disabled.
   */
  private static final String DISABLE_DELAY_CHECKS_PROPERTY =
      "com.valtevik.disable.plugin.startup.delay.checks";

  /**
   * Constructor.
   * 
   * @param workspace The implementation of the plugin workspace
   * @param closeListeners Holds application close listeners to be populated with access extensions close listeners.
   * @param accessExtension The access extension.
   */
  PluginWorkspaceInitializer(
      StandalonePluginWorkspace workspace,
      Consumer<ApplicationCloseListener> closeListeners, 
      WorkspaceAccessPluginExtension accessExtension) {
    // The close listener sink is kept so each initialized extension can register a listener that
    // runs on application close or hide.
    this.workspace = workspace;
    this.closeListeners = closeListeners;
    this.accessExtension = accessExtension;
  }

  /**
   * Initialize the plugin workspace objects and plugin extensions.
   * @param progress The progresss whose text may get updated during plugin initialization.
   */
  public void registerOptionProviders(ProgressDisplay progress) {
    // Initialize the plugin workspace objects and plugin extensions.
    Map<String, StandalonePluginWorkspace> pluginWorkspaces  = initPluginWorkspaces(progress);
    // We create an option provider so we can associate each option key from the
    // option page extension with the correspondent plugin descriptor.
    registerProjectLevelOptionKeys(pluginId -> {
      // Plugins without a WorkspaceAccess extension have no entry in the map, so their option keys
      // are resolved through the default workspace.
      StandalonePluginWorkspace pluginWs = pluginWorkspaces.get(pluginId);
      if(pluginWs == null) {
        logger.warn("Use default option provider");
        pluginWs = workspace;
      }
      // The cast requires every workspace's options storage to implement StringOptionResolver,
      // including the default one.
      return (StringOptionResolver) pluginWs.getOptionsStorage();
    });

  }

  /**
   * Initialize the plugin workspace objects and plugin extensions.
   * 
   * @param progress The progress whose text may get updated during plugin initialization.
   * 
   * @return A map with plugin ID to correspondent plugin workspace instance..
   */
  @SuppressWarnings("synthetic-access")
  private Map<String, StandalonePluginWorkspace> initPluginWorkspaces(ProgressDisplay progress) {
    if (accessExtension != null) {
      // A null plugin class loader is passed here, unlike the per-plugin proxies created in the
      // loop below.
      final StandalonePluginWorkspace pluginWs =
          (StandalonePluginWorkspace) Proxy.newProxyInstance(
              this.getClass().getClassLoader(),
              new Class[] {StandalonePluginWorkspace.class, InternalStandalonePluginWorkspace.class },
              ClassLoaderOptionsStorage.createInvocationHandler(workspace, null));
      accessExtension.applicationStarted(pluginWs);
      // A failing applicationClosing() is logged and leaves the answer true, so an exception never
      // blocks closing.
      closeListeners.accept(new ApplicationCloseListener() {
        @Override
        public boolean applicationAboutToBeClosedOrHidden(boolean applicationClosing) {
          boolean shoudClose = true;
          // Hiding without closing never consults the extension.
          if (applicationClosing) {
            try {
              shoudClose = accessExtension.applicationClosing();
            } catch (Exception e) {
              logger.error(e.getMessage(), e);
            }
          }
          return shoudClose;
        }
      });
    }
    
    List<Plugin> plugins = PluginManager.getInstance().getPlugins();
    
    Map<String, StandalonePluginWorkspace> pluginWs = new HashMap<>();
    //Initialize the extensions
    for (Iterator<Plugin> it = plugins.iterator(); it.hasNext();) {
      // The try is per plugin, so one plugin's failure, including an interrupted init, is logged
      // and the loop moves on to the next plugin.
      try {
        PluginDescriptor pluginDescriptor = it.next().getDescriptor();
        List<PluginExtensionDescription> descriptions = pluginDescriptor.getExtensions("WorkspaceAccess");
        for (int j = 0; j < descriptions.size(); j++) {
          PluginExtensionDescription extens = descriptions.get(j);
  
          PluginExtension extension = extens.pluginExtension;
          // Descriptions whose extension is null or of another type are skipped.
          if (extension instanceof WorkspaceAccessPluginExtension) {
            final WorkspaceAccessPluginExtension extension2 = (WorkspaceAccessPluginExtension) extension;
            try {
              final StandalonePluginWorkspace pluginWsInstance =
                  (StandalonePluginWorkspace) Proxy.newProxyInstance(
                      this.getClass().getClassLoader(),
                      new Class[] {StandalonePluginWorkspace.class, InternalStandalonePluginWorkspace.class },
                      ClassLoaderOptionsStorage.createInvocationHandler(workspace, extension2.getClass().getClassLoader())
                      );
              // The map is keyed by plugin ID, so a second WorkspaceAccess extension in the same
              // plugin replaces the first entry.
              pluginWs.put(pluginDescriptor.getID(), pluginWsInstance);
              ((PluginWorkspaceLifecycle) workspace).applicationAboutToStart(pluginDescriptor);
              if (progress != null) {
                // The progress value stays at 82 for every plugin; only the text names the current
                // plugin.
                progress.setProgress(
                    messages.getString("Initializing_plugins") + " [" + pluginDescriptor.getName() + "]", 82);
              }
              // If this throws, the finally block still runs but the close listener below is never
              // registered for this extension.
              initializePluginWithTimeout(pluginDescriptor.getID(), extension2, pluginWsInstance);
            } finally {
              ((PluginWorkspaceLifecycle) workspace).applicationStarted();
            }
            
            closeListeners.accept(new ApplicationCloseListener() {
              @Override
              public boolean applicationAboutToBeClosedOrHidden(boolean applicationClosing) {
                boolean shoudClose = true;
                if (applicationClosing) {
                  try {
                    shoudClose = extension2.applicationClosing();
                  } catch (final Throwable t) {
                    logger.warn(t.getMessage(), t);
                    SwingTasks.runOnSwingThread(() -> ErrorDisplay
                            .showError(
                                t.getMessage() != null ? t.getMessage() : t.getClass(),
                                messages.getString("Plugins") + " - " + messages.getString("Errors"),
                                0));
                  }
                }
                return shoudClose;
              }
            });
          }
        }
      } catch (Exception e) {
        logger.error(e.getMessage(), e);
      }
    }
    return pluginWs; 
  }
  
  /**
   * Initialize the plugin with a timeout. If the initialization exceeds the timeout, we continue on a different
   * thread.
   * 
   * @param pluginID The plugin ID.
   * @param extension Plugin extension.
   * @param pluginWSInstance Plugin workspace access instance.
   * @throws InterruptedException
   */
  void initializePluginWithTimeout(final String pluginID, final WorkspaceAccessPluginExtension extension,
      final StandalonePluginWorkspace pluginWSInstance) throws InterruptedException {
    // Only the exact value "true" disables the timeout; any other value keeps it.
    if(!"true".equals(System.getProperty(DISABLE_DELAY_CHECKS_PROPERTY))) {
      SearchWorkerThread searchWorkerThread = new SearchWorkerThread("Initialize Plugin With Timeout Thread: " + pluginID) {
        @Override
        public void runTask() {
          startExtension(extension, pluginWSInstance);
        }
      };
      // The worker inherits the caller's context class loader so plugin code resolves classes as
      // it would on the calling thread.
      searchWorkerThread.setContextClassLoader(Thread.currentThread().getContextClassLoader());
      searchWorkerThread.start();
      // After the timeout the worker keeps running; this method just stops waiting for it.
      searchWorkerThread.join(pluginInitTimeoutMillis);

      if (searchWorkerThread.isAlive()) {
        // Integer division: 15000 ms prints as 15 seconds, and any timeout under 1000 ms prints as
        // 0.
        logger.error(
            "Plugin '" + pluginID + "' has not finished initialization in "
                + pluginInitTimeoutMillis / 1000 + " seconds, continuing on thread.\n\n"
                + dumpThreadStack(searchWorkerThread));
      }
    } else {
      startExtension(extension, pluginWSInstance);
    }
  }
  
  /**
   * Format the Thread stack trace.
   * 
   * @param thread The thread to dump.
   * 
   * @return the formatted string with the thread dump.
   */
  private static String dumpThreadStack(Thread thread) {
    StringBuilder result = new StringBuilder();
    result.append("----------------------\n");
    // This is a snapshot of a live thread. If the thread finished in the meantime, the array may
    // be empty and only the separator line is returned.
    StackTraceElement[] stackTrace = thread.getStackTrace();
    for (int i = 0; i < stackTrace.length; i++) {
      result.append(" ").append(stackTrace[i]).append("\n");
    }
    return result.toString();
  }

  /**
   * Start the extension with the actual workspace.
   * 
   * @param extension Plugin extension.
   * @param pluginWSInstance Plugin workspace instance.
   */
  private void startExtension(final WorkspaceAccessPluginExtension extension, final StandalonePluginWorkspace pluginWSInstance) {
    try {
      // Throwable is caught here because this may run on the worker thread, where nothing else
      // reports the failure.
      extension.applicationStarted(pluginWSInstance);
    } catch (final Throwable t) {
      logger.warn(t.getMessage(), t);
      SwingTasks.runOnSwingThread(() -> ApplicationContext.getInstance().showErrorMessage(
          t.getMessage() != null ? t.getMessage() : String.valueOf(t.getClass()),
          messages.getString("Plugins") + " - " + messages.getString("Errors"), t));
    }
  }

  /**
   * Register the project level option keys of the option page extensions.
   * @param function Gives the option resolver for a plugin ID.
   */
  private static void registerProjectLevelOptionKeys(Function<String, StringOptionResolver> function) {
    PluginManager pluginManager = PluginManager.getInstance();
    Collection<PluginDescriptor> pluginDescriptors = pluginManager.getPluginDescriptors();
    for (PluginDescriptor pluginDescriptor : pluginDescriptors) {
      List<PluginExtensionDescription> extensionOptionPageGroups = pluginDescriptor.getExtensions("OptionPageGroup");
      Stream<OptionPagePluginExtension> extensions = extensionOptionPageGroups.stream().map((extensionDescriptor) -> {
        return extensionDescriptor.getPluginExtension();
      }).flatMap((extension) -> {
        // Extensions other than OptionsPageGroupPluginExtension add no option pages.
        if (extension instanceof OptionsPageGroupPluginExtension) {
          return ((OptionsPageGroupPluginExtension) extension).getOptionPageExtensions().stream();
        }
        return Collections.<OptionPagePluginExtension>emptyList().stream();
      });
      extensions.forEach((extension) -> {
        try {
          String[] projectLevelOptionKeys = extension.getProjectLevelOptionKeys();
          // Pages with a null or empty key list register nothing, not even their own page key.
          if (projectLevelOptionKeys != null && projectLevelOptionKeys.length > 0) {
            // Register the key of the option page itself.
            OptionKeyRegistry.getKeyMap().put(extension.getKey(), extension.getKey());
            if (logger.isDebugEnabled()) {
              logger.debug(extension.getKey() + " - " + extension.getKey());
            }
            // We must find the PluginWorkspace associated with this plugin ID.
            StringOptionResolver storage = function.apply(pluginDescriptor.getID());
            // Register correspondence for all keys.
            Arrays
                .stream(projectLevelOptionKeys)
                     .forEach((key) -> {
                       if (logger.isDebugEnabled()) {
                         logger.debug(storage.resolveOption(key) + " - " + extension.getKey());
                       }
                       // Each resolved key maps to its page key. A resolved key shared by two
                       // pages ends up pointing at the page registered last.
                       OptionKeyRegistry.getKeyMap().put(storage.resolveOption(key), extension.getKey());
                     });
          }
        } catch (Throwable t) {
          // The catch is per option page, so one failing page does not stop the remaining pages of
          // the plugin.
          logger.error(t.getMessage(), t);
        }
      });
      
    }
  }
}
