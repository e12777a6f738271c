package ro.dalvetec.ui.application;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.classloader.ClassLoaderUtil;
import ro.dalvetec.basic.classloader.ContextFinder;
import ro.dalvetec.basic.classloader.LateDelegationClassLoader;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.util.java.JavaVendorDetector;
import ro.dalvetec.basic.util.java.JavaVersion;
import ro.dalvetec.diff.ui.DiffDirectoriesFrameDescriptor;
import ro.dalvetec.diff.ui.DiffFilesFrameDescriptor;
import ro.dalvetec.exml.AuthorFrameDescriptor;
import ro.dalvetec.exml.ComponentsValidator;
import ro.dalvetec.exml.CompositeComponentsValidator;
import ro.dalvetec.exml.ConfigLoader;
import ro.dalvetec.exml.DeveloperFrameDescriptor;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.ExitHandler;
import ro.dalvetec.exml.InstanceListener;
import ro.dalvetec.exml.JSONFrameDescriptor;
import ro.dalvetec.exml.SingletonChecker;
import ro.dalvetec.exml.StartupProgress;
import ro.dalvetec.exml.addons.ExtensionsSynchronizer;
import ro.dalvetec.exml.editor.UrlHandlers;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.exml.options.FirstInitNotifier;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.OptionsProvider;
import ro.dalvetec.exml.plugin.Plugin;
import ro.dalvetec.exml.plugin.PluginAdditionalFrameworksProvider;
import ro.dalvetec.exml.plugin.PluginDescriptor;
import ro.dalvetec.exml.plugin.PluginExtension;
import ro.dalvetec.exml.plugin.PluginManager;
import ro.dalvetec.exml.plugin.startup.ComponentsValidatorPluginExtension;
import ro.dalvetec.exml.sandbox.SafeLocationRegistry;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.io.StreamCleaner;
import ro.dalvetec.licensing.core.model.LicenseInfo;
import ro.dalvetec.net.protocol.Installer;
import ro.dalvetec.net.protocol.ProtocolUrlHandler;
import ro.dalvetec.options.NotifyableMap;
import ro.dalvetec.options.OptionsWrapper;
import ro.dalvetec.security.SafeLocationsProvider;
import ro.dalvetec.security.manager.SandboxSecurityManagerInstaller;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.LookAndFeelManager;
import ro.dalvetec.ui.MessageDialog;
import ro.dalvetec.ui.application.license.LicenseChecker;
import ro.dalvetec.ui.hidpi.RetinaDetector;
import ro.dalvetec.ui.hidpi.ScalingUtil;
import ro.dalvetec.ui.theme.ThemeManager;
import ro.dalvetec.util.EditorEnvironment;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.util.env.UserHomeResolver;
import ro.dalvetec.util.mac.MacMenuHandler;
import ro.dalvetec.xml.parser.ParserCreator;

import sun.misc.Signal;
import sun.misc.SignalHandler;

@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class ApplicationLauncher implements InstanceListener {
 
  /**
   * statics initialized
   */
  private static boolean staticsInitialized = false;
  
  /**
   * frame initialized
   */
  private boolean frameInitialized = false;
  
  private static final Logger logger = LoggerFactory.getLogger(
      ApplicationLauncher.class.getName());
  /**
   * Skip license check.
   */
  static boolean skipLicenseCheck = false;

  /**
   * Holds all information that we want to configure for this ApplicationFrame or 
   * application edition.
   */
  private ApplicationMainFrameDescriptor frameDescriptor;
  
  /**
   * If we launch with singleton property this is the single instance listener.
   */
  private SingletonChecker singleInstanceListener;
  /**
   * The main frame of the application.
   */
  private MainFrame mainFrame;
  /**
   * Parent frame for the warning and error dialogs.
   */
  Frame parentFrame = new Frame();
  /**
   * Indicates if the transferring application parameters succeeded.
   * If succeded indicates if the saved desktop state was restored
   */
  private boolean transferSucceeded = true;
  /**
   * Translator. 
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * <code>ApplicationLauncher</code> constructor.
   * @param frameDescriptor
   */
  public ApplicationLauncher(ApplicationMainFrameDescriptor frameDescriptor) {
    this.frameDescriptor = frameDescriptor;
  }
  
  /**
   * Configures this launcher for this ApplicationFrame version, depending on the
   * edition described by the frame descriptor.<br>
   *
   * @param frameDescriptor The frame descriptor.
   */
  private void configure(ApplicationMainFrameDescriptor frameDescriptor) {
    
    // Standalone is set on the stored descriptor, which is the same object as the parameter when
    // called from launch.
    this.frameDescriptor.setStandalone(true);

    new ThreadWatchDog().start();

    // Configure application specific stuff
    if (frameDescriptor instanceof AuthorFrameDescriptor) {
      // Configure this as Author application
      EditorSettings.setAuthorMode(true, false);
    } else if (frameDescriptor instanceof DiffFilesFrameDescriptor ||
               frameDescriptor instanceof DiffDirectoriesFrameDescriptor) {
      // Configure this as Diff Editor application
      EditorSettings.setDiffMode(true);
    } else if (frameDescriptor instanceof DeveloperFrameDescriptor) {
      // We load developer specific stuff
      EditorSettings.setDeveloperMode(true);
    } else if (frameDescriptor instanceof JSONFrameDescriptor) {
      EditorSettings.setJsonMode(true);
    }

    AppFeatureSupport.init(frameDescriptor);

    EditorSettings.setComponentsValidatorProvider(new ro.dalvetec.exml.ComponentsValidatorProvider() {
      @Override
      public ComponentsValidator getComponentsValidator() {
        return collectComponentsValidator();
      }
    });

    // Setup the option directory.
    boolean defaultDirUsed = true;
    String customOptionsDir = System.getProperty("com.valtevik.customOptionsDir");
    // The custom options directory is used only when it already exists. A custom file name is
    // applied only together with a custom directory and only when it is non-empty.
    if (customOptionsDir != null && new File(customOptionsDir).exists()) {
      defaultDirUsed = false;
      ro.dalvetec.util.OptionsDirs.setCustomDir(customOptionsDir);

      String customOptionsFilename = System.getProperty("com.valtevik.customOptionsFilename");
      if (customOptionsFilename != null && customOptionsFilename.length() > 0) {
        ro.dalvetec.exml.options.Options.setFixedOptionsFileName(customOptionsFilename);
      }
    }

    if (defaultDirUsed) {
      // use default dir if no properties set
      ro.dalvetec.util.OptionsDirs.setDefaultDir(LicenseChecker.getInstance().getOptionsDir());
    }

    // Set the application name for which we want to keep options
    Options.setApplicationOptionsName(frameDescriptor.getOptionsName());
    
    // Apply the scaling from the window bounds saved in the options, when they are first initialized
    Options.setFirstInitNotifier(new FirstInitNotifier() {
      @Override
      public void onFirstInit(NotifyableMap props) {
        Rectangle rect = ClipboardUtil.readWindowBounds(props, frameDescriptor.getApplicationName());
        if (rect != null) {
          ScalingUtil.applyScaling(ClipboardUtil.toDeviceRect(rect));
        }
      }
    });

    Options.setIsAuthor(frameDescriptor instanceof AuthorFrameDescriptor);
    ro.dalvetec.exml.options.OptionsFlags.setAuthor(frameDescriptor instanceof AuthorFrameDescriptor);
    ro.dalvetec.exml.editor.projecteditingstate.ProjectEditingState.setAuthor(frameDescriptor instanceof AuthorFrameDescriptor);
    Options.setIsJSONEditor(frameDescriptor instanceof JSONFrameDescriptor);
    ro.dalvetec.exml.options.OptionsFlags.setJson(frameDescriptor instanceof JSONFrameDescriptor);
    ro.dalvetec.exml.editor.projecteditingstate.ProjectEditingState.setJson(frameDescriptor instanceof JSONFrameDescriptor);
    Options.setIsDeveloper(frameDescriptor instanceof DeveloperFrameDescriptor);
    ro.dalvetec.exml.options.OptionsFlags.setDeveloper(frameDescriptor instanceof DeveloperFrameDescriptor);
    ro.dalvetec.exml.editor.projecteditingstate.ProjectEditingState.setDeveloper(frameDescriptor instanceof DeveloperFrameDescriptor);
    // Process any pending operations
    if (frameDescriptor.getApplicationName() != "Syncro SVN Client") {
      ExtensionsSynchronizer.getInstance().processOperations();
    }
    ro.dalvetec.net.protocol.sftp.SftpConfig.setFactory(new ro.dalvetec.net.protocol.sftp.SftpClientFactory());
    
    // Initialize the true zip library
    if (frameDescriptor.hasZipSupport()) {
      ro.dalvetec.exml.zip.ZipManager.getInstance().initTrueZIPLibrary();
    }
    
    EditorVariables.setAdditionalFrameworksProvider(new PluginAdditionalFrameworksProvider());
    CharacterClassifier.setOptionsProvider(new OptionsProvider() {
      @Override
      public NotifyableMap getMap() {
        return Options.getInstance();
      }
    });
    SafeLocationRegistry.reset();

    // Check if the app is contained in our bundle
    LicenseInfo licenseInfo =
      LicenseChecker.getInstance();
    // If the edition is not covered by the license, an error is shown and the JVM exits with
    // status 0 before any UI is created. skipLicenseCheck bypasses this.
    if(!skipLicenseCheck && !licenseInfo.isIncluded(frameDescriptor)) {
      String msg = MessageFormat.format(messages.getString("Application_not_included_in_bundle"), 
                                        frameDescriptor.getApplicationName(), 
                                        licenseInfo.getLicenseKey());
        
      ErrorDisplay.show(msg,
          messages.getString("Wrong_application_or_license_key"),
          JOptionPane.OK_OPTION);
      System.exit(0);
    }
  }
  
  /**
   * On Windows, sets the <code>user.home</code> system property from the
   * <code>COM_VALTEVIK_USER_HOME</code> environment variable, from the
   * <code>com.valtevik.user.home</code> system property or, when it differs from the
   * current <code>user.home</code>, from the user profile folder.
   * A value of <code>false</code> disables the change.
   */
  private static void fixUserHome() {
    if (!PlatformDetector.isWin()) {
      return;
    }
    String userHome;

    userHome = System.getenv("COM_VALTEVIK_USER_HOME");
    // Precedence is the environment variable, then the com.valtevik.user.home property, then
    // USERPROFILE; the last is used only when it differs from the current user.home. A value of
    // "false", in any case, leaves user.home untouched.
    if (userHome == null || userHome.trim().length() == 0) {
      userHome = System.getProperty("com.valtevik.user.home");
      if (userHome == null || userHome.trim().length() == 0) {
        String userHomeJavaDefault = System.getProperty("user.home");
        String userHomeFromUserProfile = UserHomeResolver.getUserProfileHome();
        if (userHomeFromUserProfile != null && userHomeFromUserProfile.trim().length() > 0
            && userHomeJavaDefault.compareTo(userHomeFromUserProfile) != 0) {
          logger.warn("User home from USERPROFILE is different than the one from Java \"user.home\" property"
              + ".\nOld \"user.home\" was: '" + userHomeJavaDefault + "'.\nSetting \"user.home\" to: '" + userHomeFromUserProfile + "'.");
          userHome = userHomeFromUserProfile;
        }
      }
    }    
    if (userHome != null && userHome.trim().length() > 0) {
      if (!"false".equals(userHome.trim().toLowerCase())) {
        System.setProperty("user.home", userHome);
      } else {
        logger.warn("Skip setting \"user.home\" because bugfix was disabled.");
      }
    }

  }

  /**
   * Configures System Properties for Oxygen
   */
  private void configureSystemProperties() {
    // Configure ClassLoaderUtil for the component factory
    // make sure to configure from the ContextClassLoader

    ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
    // A ContextFinder wrapper is skipped so that the real loader underneath becomes the alternate
    // class loader.
    if (contextClassLoader instanceof ContextFinder) {
      contextClassLoader = contextClassLoader.getParent();
    }
    ClassLoaderUtil.setAlternateClassLoader(contextClassLoader);
    // Register the extension handler
    ro.dalvetec.exml.ExtensionRegistry.register(new ro.dalvetec.exml.ExtensionHandler());

    System.setProperty("com.apple.mrj.application.apple.menu.about.name", 
        frameDescriptor.getAboutName());
    // custom menu bar enable
    System.setProperty("apple.laf.useScreenMenuBar", "true");
    System.setProperty("com.apple.macos.useScreenMenuBar", "true");
    System.setProperty("com.apple.macos.smallTabs", "true");
    System.setProperty("apple.awt.showGrowBox", "true");
    System.setProperty("apple.awt.window.position.forceSafeCreation", "true");
    // registry impl
    System.setProperty("org.eclipse.emf.ecore.EPackage.Registry.INSTANCE", "org.eclipse.emf.ecore.impl.EPackageRegistryImpl");
    // This default is applied only when the user has not set the property explicitly.
    if (System.getProperty("com.sun.webkit.useHTTP2Loader") == null) {
      System.setProperty("com.sun.webkit.useHTTP2Loader", "false");
    }

    initDragFix();
    // Configure the com.valtevik system properties used by Oxygen's xml parser.
    ParserCreator.setParserSystemProperties();

    // Svnkit system properties.
    System.setProperty("svnkit.upgradeWC", Boolean.FALSE.toString());
    System.setProperty("svnkit.wc.17", Boolean.TRUE.toString());
    System.setProperty("svnkit.wc.17only", Boolean.TRUE.toString());
  }

  /**
   * Enables the improved drag gesture for swing and sets the default drag thresholds,
   * if the user didn't specify them.
   */
  public static void initDragFix() {
    System.setProperty("sun.swing.enableImprovedDragGesture", "true");
    // The thresholds are pixel distances of 5 and 40, used only when the property is unset, so
    // command-line values win.
    if (System.getProperty("awt.dnd.drag.threshold") == null) {
      System.setProperty("awt.dnd.drag.threshold", "" + 5);
    }
    
    if (System.getProperty("jide.tabs.dnd.drag.threshold") == null) {
      System.setProperty("jide.tabs.dnd.drag.threshold", "" + 40);
    }
  }
  
  /**
   * Launch the application with the given arguments.
   *
   * @param args Application parameters
   */
  public void launch(String[] args) {
    
    // Transform all the arguments of the form -DoxyNAME=VALUE into system properties.
    args = preProcessArguments(args);
    
    // Do the static stuff only once.
    if(!staticsInitialized){
      staticsInitialized = true;
      initStatics();
    }
    
    // Configure the ApplicationFrame
    if(!frameInitialized){
      frameInitialized = true;
      configure(frameDescriptor);
    }
    
    disableXpThemeIfRequested();
    
    configureSystemProperties();

    licenseJide();
  
    // The launch arguments are sent to the single instance server before the UI is built. The
    // server answers through this listener: duplicateInstance exits, and cannotTransferParameters
    // clears transferSucceeded, which createMainFrame then passes to the frame.
    if (frameDescriptor.isSingleton()) {
      // Initialize the mechanism that will ensure that only one single instance
      // is used at any moment
      if (logger.isDebugEnabled()) {
        logger.debug("Register Java listener for single instance of application.");
      }
      SingletonChecker.initialize(frameDescriptor.getApplicationName(), frameDescriptor.getLockFileNamePrefix());
      singleInstanceListener = SingletonChecker.getInstance();
      String[] mrbArgs = convertArgumentUrls(args);
      singleInstanceListener.handleStartupArguments(mrbArgs, this);
    }
    
    // The warning appears when the vendor is unknown or the Java version is below 17. Users can
    // suppress it with the do.not.show.jvm.warning option.
    if (!JavaVendorDetector.isKnownVMVendor()
        || !JavaVersion.V_17.isCurrentVersionOrNewer()) {
      if (!Options.getInstance().getBooleanProperty("do.not.show.jvm.warning")) {
        MessageDialog msgDialog = new MessageDialog();
        msgDialog.show(parentFrame, "WARNING", "The Java Virtual Machine (JVM) used to launch "
            + frameDescriptor.getApplicationName() + " is not supported.\n" + " JAVA_HOME=" + System.getProperty("java.home") + "\n"
            + " java.vendor=" + System.getProperty("java.vendor") + "\n" + " java.version=" + System.getProperty("java.version")
            + "\n\n" + "Problems may occur when running the application with an unsupported Java Virtual Machine.\n\n"
            + "The application requires Java or OpenJDK 17 or later from a supported vendor (Oracle, Eclipse Adoptium).\n"
            + "It is recommended to get the " + frameDescriptor.getApplicationName() + " distribution that includes a JVM\n"
            + "(if available for your platform) or install Java or OpenJDK 17 or later along with OpenJFX.", false, false);
      }
    }

    // Any Throwable from this block is logged, shown with its full stack trace in a modal dialog,
    // and then the JVM exits with status -1. Code after the block therefore only runs after a
    // successful start.
    try {
      
      // The look and feel is set from options before ConfigLoader.load and before
      // LookAndFeelManager.initialize. Changing this order changes which settings the LAF
      // initialisation sees.
      Options options = Options.getInstance();
      // Set the LF.
      LookAndFeelManager.setLookAndFeel(options.getStringProperty("appearance.lf"));
      ConfigLoader.load(options);
      // Initialize LAF specific settings.
      LookAndFeelManager.initialize();
      
      StartupInitializer.run();

      StartupProgress startProgress = new StartupProgress(frameDescriptor);
      startProgress.show();

      // Cleanup failures are deliberately ignored so that they can never abort startup.
      try {
        (new StreamCleaner()).clean();
      } catch (Throwable t) {
      }
      
      // Store the current default locale into the "default.locale" property
      Options.getInstance().setStringProperty(
          "default.locale",
          Locale.getDefault().getLanguage() + "_"
              + Locale.getDefault().getCountry());

      Locale localeToUse = I18nSupport.getLocale();
      Locale.setDefault(localeToUse);
      // Ensure that the Locale is supported.
      boolean found = false;
      // The JComponent default locale is changed only when the chosen locale is one the JVM
      // reports as available. The JVM default locale is set regardless.
      Locale[] locales = Locale.getAvailableLocales();
      for (int i = 0; i < locales.length; i++) {
        if (localeToUse.equals(locales[i])) {
          found = true;
          break;
        }
      }//end for
      if (found) {
        JComponent.setDefaultLocale(localeToUse);
      }
      
      applyFonts(options);
      
      // Close the splash screen
      startProgress.hide();
      

      // Create and show the AF
      startProgress.update(messages.getString(
          "Loading_app_start") + "...", 2);
      mainFrame = createMainFrame(startProgress, args);

      // The install4j startup listener is registered only for singleton editions on Windows or
      // Linux, and only when started through an install4j launcher, which sets
      // install4j.launcherId.
      if ((PlatformDetector.isWin() || PlatformDetector.isLinux())
          && frameDescriptor.isSingleton()
          && System.getProperty("install4j.launcherId") != null) {
        if (logger.isDebugEnabled()) {
          logger.debug("Register Install4j listener for single instance of application.");
        }
        try {
          // Both the listener and the install4j API are loaded by name. This keeps startup working
          // when the install4j classes are not on the class path; failures are logged and not
          // rethrown.
          Object listener = getClass().getClassLoader()
              .loadClass(
                  "ro.dalvetec.ui.application.StartupNotificationListener")
              .getConstructor(MainFrame.class).newInstance(mainFrame);

          Class clazz =getClass().getClassLoader().loadClass("com.install4j.api.launcher.StartupNotification$Listener");
          Class psnClass = getClass().getClassLoader()
              .loadClass("com.install4j.api.launcher.StartupNotification");
          Method method = psnClass.getMethod("registerStartupListener", clazz);
          method.invoke(null, listener);
        } catch (Exception e) {
          logger.error("Could not register Install4j listener", e);
        }
      }

      try {
	      final ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
	      
	      SignalHandler signalHandler = new SignalHandler() {
	        
	        @Override
	        public void handle(Signal sn) {
	          // The signal arrives on a thread whose context class loader may differ. The loader
	          // captured at launch is restored unless a LateDelegationClassLoader is already set,
	          // so that handleQuit resolves classes the same way the UI does.
	          if(!(Thread.currentThread().getContextClassLoader() instanceof LateDelegationClassLoader)) {
	            Thread.currentThread().setContextClassLoader(contextLoader);
	          }
	          mainFrame.handleQuit();
	        }
	      };
	      // On TERM the main frame's quit handling runs. When the platform does not support TERM,
	      // the IllegalArgumentException is only logged and startup continues.
	      Signal.handle(new Signal("TERM"), signalHandler);
      }catch (IllegalArgumentException e) {
        logger.error(e.getMessage(), e);
      }
     
      // Register it as main frame
      registerToMacOSX(mainFrame);

      // Close the startup screen
      startProgress.complete();
      
      if(PlatformDetector.isMacOS()){
        Runnable r = new Runnable() {
          @Override
          public void run() {
            // Registers a double click filter for special mouse
            try {
              new DoubleClickFilter().installDoubleClickFilter();
            } catch (Exception e) {
              logger.error("Bad double click interval", e);
            }
          }
        };
        ClipboardUtil.runOnEventThread(r);
      }

      
      // Show the MainFrame
      Runnable r = new Runnable() {
        @Override
        public void run() {
          mainFrame.setVisible(true);
        }
      };
      ClipboardUtil.runOnEventThread(r);

      // Start the single instance listener.
      if (singleInstanceListener != null) {
        singleInstanceListener.start();
      }
    } catch (Throwable t) {
      logger.error(t.getMessage(), t);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      PrintWriter ps = new PrintWriter(baos);
      t.printStackTrace(ps);

      try {
        ps.flush();
        ps.close();

        baos.close();
      } catch (IOException t1) { }

      StringBuffer buff = new StringBuffer("Cannot start ");
      buff.append(frameDescriptor.getApplicationName()).append(".\nDue to:");
      buff.append(t.getClass().getName()).append("\n");
      String message = t.getMessage();
      if (message != null) {
        buff.append(message).append(".\n");
      }
      buff.append(baos.toString());
      MessageDialog msgDialog = new MessageDialog();
      msgDialog.show(parentFrame, "FATAL ERROR", buff.toString(), true, true);

      System.exit(-1);
    }
    
    // The theme is applied after the frame is visible. A forced refresh is set first when the look
    // and feel stored in options no longer matches the theme.
    String oldLF = Options.getInstance().getStringProperty("appearance.lf");
    String theme = Options.getInstance().getStringProperty("lookAndFeel.theme");

    if (ThemeManager.isLookAndFeelChanged(oldLF, theme)) {
      //if the look and feel has changed we must force the refresh on the first theme selected
      ThemeManager.setForceRefresh(true);
    }
    
    if(ThemeManager.isThemeSet(theme)){
      ThemeManager.applyTheme(theme, true);
    }
  }

  /**
   * Applies the default, interactive fonts saved into Options<br/>
   * This may scale up and increase the font sizes if the screen is detected as HiDPI.
   * @param options Options to get the persisted fonts
   */
  private void applyFonts(Options options) {
    boolean shouldApplySavedFonts = true;

    Font textFont = FontSettings.getInstance().getTextFont();
    Font guiFont = FontSettings.getInstance().getGuiFont();

    //set default for HiDPI
    float scale = RetinaDetector.getInstance().getScalingFactor();
    if (scale > 1) {
      Font optionTextFont = OptionsWrapper.getFont("font.for.text", options);
      Font optionGuiFont = OptionsWrapper.getFont("font.for.gui", options);

      // On HiDPI screens, only fonts that are not saved in options and are smaller than 8 points
      // are scaled. If any font was scaled, the fallbacks are applied in place of the missing
      // saved fonts and the normal apply step is skipped.
      boolean hasChanged = false;
      if (optionTextFont == null && textFont.getSize() < 8) {
        FontSettings.getInstance().scaleTextFont(scale);
        hasChanged = true;
      }
      if (optionGuiFont == null && guiFont.getSize() < 8) {
        FontSettings.getInstance().scaleGuiFont(scale);
        hasChanged = true;
      }
      
      if (hasChanged) {
        shouldApplySavedFonts = false;
        FontSettings.getInstance().apply(
            OptionsWrapper.getFont("ui.view.titles.font", options),
            (optionTextFont == null) ? FontSettings.getInstance().getTextFallback() : optionTextFont,
            (optionGuiFont == null) ? FontSettings.getInstance().getGuiFallback() : optionGuiFont
        );
      }
    }

    if (shouldApplySavedFonts) {
      FontSettings.getInstance().apply(
          OptionsWrapper.getFont("ui.view.titles.font", options),
          OptionsWrapper.getFont("font.for.text",options),
          OptionsWrapper.getFont("font.for.gui",options)
      );
    }
  }

  /**
   * Converts the arguments to URLs where possible. The values following the
   * -schemaType and -dtName options are left unchanged.
   *
   * @param args The arguments.
   * @return The converted arguments or null if the arguments are null.
   */
  private String[] convertArgumentUrls(String[] args) {
    String[] converted = null;
    if (args != null) {
      converted = new String[args.length];
      boolean skipNext = false;
      for (int i = 0; i < args.length; i++) {
        String arg = args[i];
        converted[i] = arg;
        // -instance and -schema are never converted; only the argument right after -schemaType or
        // -dtName keeps its raw form. Everything else that URLUtil can convert is replaced by its
        // URL string.
        if (!arg.equals("-instance") && !arg.equals("-schema")) {
          if (!arg.equals("-schemaType") && !arg.equals("-dtName")) {
            if (skipNext) {
              skipNext = false;
            } else {
              URL url = URLUtil.convertToURL(arg);
              if (url != null) {
                converted[i] = url.toString();
              }
            }
          } else {
            skipNext = true;
          }
        }
      }
    }
    return converted;
  }

  /**
   * Pre-process the arguments from the command line or from the single instance method.
   * Each argument of the form -DoxyNAME=VALUE is set as the system property NAME with
   * the value VALUE (surrounding quotes are removed) and is removed from the arguments.
   *
   * @param args The initial args.
   * @return The args. The user defined args are transformed into system variables.
   */
  public static String[] preProcessArguments(String[] args) {

    // For example, -DoxyFOO="a b" sets FOO to a b and drops the argument. -DoxyFOO= with an empty
    // value, or one without "=", is dropped without setting anything. A lone quote character is
    // kept as is. Null arguments are copied through, and a null array is returned unchanged.
    if (args != null) {
      List newArgsArray = new ArrayList();

      // Configure the system variables for oXygen editor
      for (int i = 0; i < args.length; i++) {
        if (args[i] != null && args[i].startsWith("-Doxy")) {
          String argument = args[i].substring(5);
          if (argument != null && argument.contains("=")) {
            int equalIndex = argument.indexOf("=");
            if (equalIndex < argument.length() - 1) {
              String varName = argument.substring(0, equalIndex);
              String varValue = argument.substring(equalIndex + 1);
              
              if ((varValue.startsWith("\"") && varValue.endsWith("\""))
                  || (varValue.startsWith("'") && varValue.endsWith("'"))) {
                if (varValue.length() > 2) {
                  varValue = varValue.substring(1, varValue.length() - 1);
                }
              }

              // Have a variable name & value pair.
              System.setProperty(varName, varValue);
            }
          }
        } else {
          newArgsArray.add(args[i]);
        }
      }

      // The new args array
      args = (String[]) newArgsArray.toArray(new String[0]);
    }

    return args;
  }

  
  /**
   * Disable the XP theme if com.valtevik.no.xp.theme property is set to true.
   */
  private void disableXpThemeIfRequested() {
    if ("true".equals(System.getProperty("com.valtevik.no.xp.theme"))) {
      disableXpTheme();
    } 
  }

  private void disableXpTheme() {
    try {
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      // setDesktopProperty is protected in Toolkit, so it is reached by reflection. Any failure is
      // only logged.
      Method method = Toolkit.class.getDeclaredMethod("setDesktopProperty", new Class[]{
        String.class, Object.class});
      method.setAccessible(true);
      method.invoke(toolkit, "win.xpstyle.themeActive", Boolean.FALSE);
    } catch (Throwable t) {
      logger.error("Could not disable XP theme", t);
    }
  }
  
  /**
   * @see ro.dalvetec.exml.InstanceListener#processArguments(java.lang.String[])
   */
  @Override
  public void processArguments(String[] args) {
    // A visible frame is shown through setFrameVisible before the forwarded arguments are opened.
    // mainFrame must already exist when this is called.
    args = preProcessArguments(args);
    if (mainFrame.isVisible()) {
      ClipboardUtil.setFrameVisible(mainFrame, true);
    }
    mainFrame.openArguments(args);
  }
  
  /**
   * Creates the main frame.
   * 
   * @param startProgress The progress (percentage) reporter.
   * @param args The command line arguments.
   * @throws Exception If the main frame could not be created for whatever reason.
   * @return the main frame.
   */
  protected MainFrame createMainFrame(StartupProgress startProgress, String[] args) throws Exception {
    // The frame class is loaded by name from the descriptor. Its constructor must match the seven
    // parameter types listed in getMainFrameConstructor exactly. The exit handler passed is null.
    MainFrame ret = (MainFrame) getMainFrameConstructor().newInstance(
        frameDescriptor, 
        null,
        startProgress, 
        startProgress, 
        true,
        transferSucceeded,
        args);
    
    MainFrameRegistry.register(ret);
    ret.openArguments(args);
    return ret;
  }

  private Constructor getMainFrameConstructor() throws ClassNotFoundException, NoSuchMethodException {
    return getClass().getClassLoader().loadClass(frameDescriptor.getAMFClassName()).getConstructor(
        new Class[] {
            ApplicationMainFrameDescriptor.class,
            ExitHandler.class, 
            StartupProgress.class, 
            MainFrameContext.class, 
            boolean.class, 
            boolean.class,
            String[].class});
  }

  /**
   * Registers to Mac OS.
   * @param frame The Mac OS menu handler.
   */
  public static void registerToMacOSX(MacMenuHandler frame){
    if(PlatformDetector.isMacOS()){
      try {
        // Every reflective failure is logged as a warning, so the app starts without native macOS
        // menu handlers.
        Class macClass = Class.forName("ro.dalvetec.util.mac.MacOSXHandlersImplJava9OrNewer");
        Constructor constructor = macClass.getConstructor(new Class[]{MacMenuHandler.class});
        constructor.newInstance(new Object[] {frame});
      } catch (NoClassDefFoundError e) {
        logger.warn(e.getMessage(), e);
      } catch (ClassNotFoundException e) {
        logger.warn(e.getMessage(), e);
      } catch (NoSuchMethodException e) {
        logger.warn(e.getMessage(), e);
      } catch (InvocationTargetException e) {
        logger.warn(e.getMessage(), e);
      } catch (IllegalAccessException e) {
        logger.warn(e.getMessage(), e);
      } catch (InstantiationException e) {
        logger.warn(e.getMessage(), e);
      }
    }
  }

  /**
   * @see ro.dalvetec.exml.InstanceListener#duplicateInstance()
   */
  @Override
  public void duplicateInstance() {
    // Just exit the application.
    System.exit(0);
  }

  /**
   * @see ro.dalvetec.exml.InstanceListener#cannotTransferParameters(java.lang.Throwable)
   */
  @Override
  public void cannotTransferParameters(Throwable t) {
    // Mark the crash and do not restore the saved desktop state.
    System.setProperty("com.valtevik.crashed", "true");
    transferSucceeded = false;
    if(t != null) {
      logger.warn("Cannot transfer parameters to the running " + frameDescriptor.getApplicationName() + ".\n" + t.getMessage());
    } else {
      logger.warn("Cannot transfer parameters to the running " + frameDescriptor.getApplicationName() + ".");
    }
  }

  /**
   * @see ro.dalvetec.exml.InstanceListener#cannotBind()
   */
  @Override
  public void cannotBind() {
    // The message is logged at warn level but only when debug is enabled.
    if(logger.isDebugEnabled()) {
      logger.warn("Cannot bind");
    }
  }
  
  /**
   * Performs static initialization only once at first main frame creation time.
   */
  public static void initStatics()
  {
    fixUserHome();

    // Install the SandboxSecurityManager
    SandboxSecurityManagerInstaller.installSecurityManager();
    // Register the provider.
    SafeLocationRegistry.addProvider(new SafeLocationsProvider() {
      @Override
      public File[] getSafeLocations() {
        return PluginManager.getInstance().getAllPluginDirs().toArray(new File[0]);
      }
    });

    EditorEnvironment.initialize();
    // Setting on if not already set.
    if (System.getProperty("com.valtevik.enable.pac.detection") == null) {
      System.setProperty("com.valtevik.enable.pac.detection", "true");
    }

    Installer.installProtocols();

    // Register special URL handler.
    UrlHandlers.registerHandler(new ProtocolUrlHandler());

    //Disable ImageIO file cache
    ImageIO.setUseCache(false);
  }
  
  /**
   * Initialize Jide licence.
   */
  public static void licenseJide() {
    JideLicense.license();
  }
  
  /**
   * @return true if Jide was already initialized.
   */
  public static boolean isJideInitialized() {
    return JideLicense.isInitialized();
  }
  
  /**
   * Combine the ComponentsValidator from all registered plugins into one or return null.
   * @return The composite validator or null
   */
  private static ComponentsValidator collectComponentsValidator() {
    List plugins = PluginManager.getInstance().getPlugins();
    List compVal = new ArrayList();
    
    Iterator it = plugins.iterator();
    while (it.hasNext()) {
      Plugin p = (Plugin)it.next();
      try {
        Iterator<PluginDescriptor.PluginExtensionDescription> extensions = p.getDescriptor().getExtensions("componentsValidator").iterator();
        while (extensions.hasNext()) {
          PluginDescriptor.PluginExtensionDescription extension = extensions.next();
          
          PluginExtension pe = extension.pluginExtension;
          if (pe instanceof ComponentsValidatorPluginExtension) {
            ComponentsValidator cv = ((ComponentsValidatorPluginExtension)pe).getComponentsValidator();
            if (cv != null) {
              compVal.add(cv);
            }
          }
        }
      } catch (Throwable t) {
        logger.error(t.getMessage(), t);
      }
    }
    
    // The result is null when no plugin supplies a validator, the single validator itself when
    // there is one, and a composite otherwise. A plugin that throws is logged and skipped.
    ComponentsValidator toRet =  null;
    if (compVal.size() == 1) {
      toRet = (ComponentsValidator)compVal.get(0);
    } else if (!compVal.isEmpty()){
      toRet = new CompositeComponentsValidator(compVal);
    } 
    
    return toRet;
  }
  
  /**
   * Filters out multiple mouse clicks that have a small delay between them
   * and mouse wheel events without rotation.
   */
  private static class DoubleClickFilter {
    /**
     * The timestamp of the last click.
     */
    private long lastClickTime;
    /**
     * The button code of the last click.
     */
    private int lastButton;
    /**
     * The double click interval.
     */
    private int doubleClickInterval;
    
    /**
     * Constructor.
     */
    DoubleClickFilter() {
      // -1 marks "no previous click", so the first click can never be filtered.
      lastClickTime = -1;
      lastButton = -1;
    }
    
    /**
     * Registers the double click filter.
     * @throws Exception e
     */
    public void installDoubleClickFilter() throws Exception {
            
    // get the double click interval.
    doubleClickInterval = 500;
    try {
      Object doubleClickIntervalSpec = Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
      if (doubleClickIntervalSpec != null) {
        doubleClickInterval = NumberParserUtil.valueOfInteger(doubleClickIntervalSpec.toString());
      } else {
        logger.warn("Desktop property awt.multiClickInterval not found. Using default value: " + doubleClickInterval);
      }
    } catch (Exception e) {
      logger.error("Bad double click interval. Using default value: " + doubleClickInterval, e);
    }
    
    // Pushing a new EventQueue makes every later AWT event pass through this dispatchEvent. Any
    // path that returns without calling super drops that event for the whole application.
    Toolkit.getDefaultToolkit().getSystemEventQueue().push(new EventQueue() {
      @Override
      protected void dispatchEvent(AWTEvent event) {
        if (event instanceof  MouseEvent) {
          MouseEvent me = (MouseEvent) event;
          if( me.getID() == MouseEvent.MOUSE_CLICKED){
            boolean skipEvent = false;
            long clickTime = me.getWhen();
            int buttonId = me.getButton();
            
            // A click is dropped only when all of these hold: a previous click exists, it came
            // less than doubleClickInterval ms earlier, it used a different button, and the new
            // event reports a click count above 1. For example, with a 500 ms interval, a right
            // click 120 ms after a left click with clickCount 2 is dropped, while the same click
            // at 600 ms is dispatched.
            if (lastClickTime != -1 && lastButton != -1 && clickTime - lastClickTime < doubleClickInterval) {
              if (lastButton != buttonId && me.getClickCount() > 1) {
                // we have a multiple click with another button than the last click 
                // at a very small interval from the last one
                skipEvent = true;
              }
            }
            
            lastClickTime = clickTime;
            lastButton = buttonId;
            
            if (skipEvent) {
              // not calling the super method skips the event.
              return;
            }
            // A MOUSE_CLICKED event reaches the default dispatch only when no skip was decided.
            // The last click time and button are updated before the skip decision, so a skipped
            // click still becomes the reference for the next one.
            super.dispatchEvent(event);
          } else if (event instanceof MouseWheelEvent) {
            MouseWheelEvent mwe = (MouseWheelEvent) event;
            
            // Dispatch the wheel event only if the precise wheel rotation is not 0.
            if (mwe.getPreciseWheelRotation() != 0) {
              super.dispatchEvent(event);
            }
          } else {
            super.dispatchEvent(event);
          }
        } else {
          super.dispatchEvent(event);
        }
      }
    });
    }
  }
}
