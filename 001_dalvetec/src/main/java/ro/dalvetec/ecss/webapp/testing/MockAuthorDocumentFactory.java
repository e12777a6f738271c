package ro.dalvetec.ecss.webapp.testing;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.mockito.Mockito;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.statics.StaticComponentsRegistry;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.util.testing.StaticFieldOverrider;
import ro.dalvetec.ecss.extensions.api.webapp.AuthorDocumentModel;
import ro.dalvetec.ecss.extensions.api.webapp.WebappActionsManager;
import ro.dalvetec.ecss.extensions.api.webapp.WebappAuthorDocumentFactory;
import ro.dalvetec.ecss.webapp.headless.WebappSecurityChecker;
import ro.dalvetec.ecss.webapp.license.LicenseBootstrap;
import ro.dalvetec.exml.editor.DocumentTypeRepository;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.plugin.PluginManager;
import ro.dalvetec.io.TemporaryFilesFactory;
import ro.dalvetec.net.protocol.OxygenURLStreamHandlerFactory;
import ro.dalvetec.security.SecurityChecker;
import ro.dalvetec.ui.application.bundle.BundleDescriptorFactory;
import ro.dalvetec.ui.application.security.DefaultTrustedHostLookup;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;

/**
 * Factory for creating {@link AuthorDocumentModel}s.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.PUBLIC, methods = SkipLevel.PUBLIC)
public class MockAuthorDocumentFactory {
  /**
   * logger
   */
  private static final Logger logger = LoggerFactory.getLogger(MockAuthorDocumentFactory.class.getName());

  /**
   * User name used in tests.
   */
    public static final String USER = "oxygen_user";

  /**
   * If the test is initialized.
   */
  private static boolean initialized = false;
  
  /**
   * The thread that executed the initialization.
   */
  private static Thread initThread;

  static {
    // The static block runs initForTest when the class is first loaded, so every factory method
    // finds the test environment already set up.
    initForTest();
  }
  
  /**
   * Init for tests.
   */
  public static void initForTest() {
    // The flag is set before any step runs, so later calls skip this block even if a step below
    // failed part way.
    if (!initialized) {
      initialized = true;
      // Session start and trial license activation happen only on this thread, the one that ran
      // the first initialization.
      initThread = Thread.currentThread();
      try {
        // URL.setURLStreamHandlerFactory can be set only once per JVM and throws an Error on a
        // second call; that and any other failure is logged at debug level and setup goes on.
        setUrlStreamHandlerFactory(new OxygenURLStreamHandlerFactory());
      } catch (Error | Exception e) {
            logger.debug(e.getMessage(), e);
      }
      forceInitForTests();
      try {
        // Sets the private static "closed" field of StaticComponentsRegistry to false by
        // reflection; a failure is logged and ignored.
        StaticFieldOverrider.overrideField(StaticComponentsRegistry.class, "closed",
            Boolean.FALSE);
      } catch (Exception e) {
            logger.debug(e.getMessage(), e);
      }
      resetTestState();
    }
    // Runs on every call from the initializing thread, not just the first, so each call on that
    // thread starts a session for USER.
    if (Thread.currentThread() == initThread) {
      // Start a session for the test user.
      LicenseBootstrap.startSession(USER);
    }
  }


  /**
   * Force re-initialization of the test environment.
   */
  public static void forceInitForTests() {
    // Reset the bundle descriptor and read it again for the webapp bundle.
    BundleDescriptorFactory.setDescriptor(null);
      // The property must be set after the descriptor is cleared and before getDescriptor, which
      // reads the descriptor again.
      System.setProperty("com.valtevik.bundle.descriptor", "webapp");
    BundleDescriptorFactory.getDescriptor();
    // Options and document types are cleared here and rebuilt by setOptions and setFrameworks
    // below.
    Options.clearInstanceTest();
    DocumentTypeRepository.clearInstanceTest();
    EditorVariables.resetFrameworksDir();
    PluginManager.setInstanceFromTC(null);
    PluginManager.setPluginsDir(null);
    
    // Home lookup order: the current directory, then test/fake_editor_home/, then target/, which
    // is used without checking for a frameworks folder.
    File oxygenHomeDir = new File(".");
        try {
            // Look for the "frameworks" folder in the current directory.
            if (!hasFrameworksFolder(oxygenHomeDir)) {
                // Fall back to the fake editor home.
                oxygenHomeDir = new File("test/fake_editor_home/");

                if (!hasFrameworksFolder(oxygenHomeDir)) {
                    logger.warn("Failed to load frameworks from folder: {}. ", oxygenHomeDir.getAbsolutePath());
                    oxygenHomeDir = new File("target/");
                }
            }
            // If the URL cannot be built, only the stack trace is printed; the property is left
            // unset, but the same directory is still used below.
            System.setProperty("com.valtevik.editor.home.url", URLUtil.correct(oxygenHomeDir).toString());
    } catch (MalformedURLException e1) {
            e1.printStackTrace();
    }

    try {
            System.setProperty("com.valtevik.bundle.descriptor", "webapp");
            WebappAuthorDocumentFactory.setOptions(oxygenHomeDir, null);

      // Set after setOptions, on the instance Options.getInstance returns at that point.
      Options.getInstance().setBooleanProperty("run.untrusted.referenced.code", true);
    } catch (MalformedURLException e) {
          logger.error(e.getMessage(), e);
    }
    
    try {
        // The frameworks folder is always <home>/frameworks, even with the target/ fallback where
        // it may not exist.
        WebappAuthorDocumentFactory.setFrameworks(new File(oxygenHomeDir, "frameworks"));
    } catch (MalformedURLException e) {
          logger.error(e.getMessage(), e);
    }
    
    CatalogResolverFactory.reset();
    // Built last so the checker gets the options configured above.
    SecurityChecker.setInstance(new WebappSecurityChecker(Options.getInstance(), new DefaultTrustedHostLookup()));
  }

  /**
     * @param homeDir Home directory.
     * @return <code>true</code> if "frameworks" dir exists
     */
    private static boolean hasFrameworksFolder(File homeDir) {
        File d;
        d = new File(homeDir, "frameworks");
        // Checks existence only; a plain file named "frameworks" also counts.
        return d.exists();
    }

    /**
   * Get the map that caches the handlers
   * 
   * @return the map that caches the handlers
   * @throws NoSuchFieldException
   *           for bad logic.
   * @throws IllegalAccessException
   *           for bad logic.
   */
  @SuppressWarnings("unchecked")
  private static Map<String, URLStreamHandler> getUrlHandlersMap()
      throws NoSuchFieldException, IllegalAccessException {
    // Reads the private static handler cache of URL by reflection; registerFileHandler ignores any
    // failure here.
    Field handlersField = URL.class.getDeclaredField("handlers");
    handlersField.setAccessible(true);    
    return (Hashtable<String, URLStreamHandler>) handlersField.get(null);
  }
  
  /**
   * Register file handled to the factory.
   * 
   * @param urlStreamHandlerFactory the URL stream handler factory.
   */
  private static void registerFileHandler(URLStreamHandlerFactory urlStreamHandlerFactory) {
    try {
      // URL uses its factory only for protocols it has not cached yet, so the "file" entry is
      // written into the cache directly and replaces any handler already there.
      getUrlHandlersMap().put("file", urlStreamHandlerFactory.createURLStreamHandler("file"));
    } catch (Throwable e) {
      // Failures to register the handler are ignored.
    }
  }
  
  /**
   * Set the URL stream handler factory and register its "file" handler.
   * 
   * @param urlStreamHandlerFactory the URL stream handler factory.
   * @throws Exception for bad logic.
   */
  public static void setUrlStreamHandlerFactory(URLStreamHandlerFactory urlStreamHandlerFactory) throws Exception {
    // If a factory is already set this throws, and the "file" handler is not registered.
    URL.setURLStreamHandlerFactory(urlStreamHandlerFactory);
      if (urlStreamHandlerFactory != null) {
          // This handler is only tested for null; registerFileHandler asks the factory for another
          // one.
          Object object = urlStreamHandlerFactory.createURLStreamHandler("file");
          if (object != null) {
              registerFileHandler(urlStreamHandlerFactory);
            }
        }
  }


  /**
   * Reset state that may be set up during test.
   */
  private static void resetTestState() {
    if (Thread.currentThread() == initThread) {
      LicenseBootstrap.activateTrialLicense();
    }
  }

  /**
   * Create a new {@link AuthorDocumentModel} from a XML {@link File}.
   * 
   * @param xmlFile The XML {@link File}.
   * @return A new, functional {@link AuthorDocumentModel}, build around the given XML {@link File} contents.
   * @throws Exception If an exception occurs during the creation of the model.
   */
    public static AuthorDocumentModel create(File xmlFile) throws Exception {
        // Reads the file as UTF-8; the empty CSS string adds no stylesheet PI.
        return create(IOUtil.readFile(xmlFile, "UTF8"), "");
    }
    
  /**
   * Create a new {@link AuthorDocumentModel} from a XML {@link File}.
   * 
   * @param xmlFile The XML {@link File}.
   * @param frameworkOutcomes a map with values identified using keys to send modified values from outside the factory.
   * @return A new, functional {@link AuthorDocumentModel}, build around the given XML {@link File} contents.
   * @throws Exception If an exception occurs during the creation of the model.
   */
    public static AuthorDocumentModel create(File xmlFile, Map<String, Object> frameworkOutcomes) throws Exception {
        // FileReader uses the platform default charset, unlike the one-argument overload, which
        // reads UTF-8.
        return create(IOUtil.read(new FileReader(xmlFile)).toString(), "", frameworkOutcomes);
    }

  /**
   * Create a new spied {@link AuthorDocumentModel} from a XML {@link String}.
   * 
   * @param xmlText The XML string.
   * @param cssText The CSS.
   * @param frameworkOutcomes a map with values identified using keys to send modified values from outside the factory.
   * @return A new functional {@link AuthorDocumentModel}.
   * @throws Exception If an exception occurs during the creation of the model.
   */
    public static AuthorDocumentModel create(String xmlText, String cssText, Map<String, Object> frameworkOutcomes)
            throws Exception {
        AuthorDocumentModel createNoMocks = createNoMocks(xmlText, cssText, frameworkOutcomes);
        
        // Mockito.spy copies the model's state into a new object; real calls on the spy run on
        // that copy.
        AuthorDocumentModel spy = (AuthorDocumentModel) Mockito.spy(createNoMocks);
        // Stubbing with when() invokes the real getter once; later calls return the same spied
        // indexer.
        Mockito.when(spy.getNodeIndexer()).thenReturn(Mockito.spy(createNoMocks.getNodeIndexer()));
        WebappActionsManager actionsManager = createNoMocks.getActionsManager();
        Mockito.when(spy.getActionsManager()).thenReturn(Mockito.spy(actionsManager));
        
        // dispose is forwarded to the original model, not run on the spy's copy.
        Mockito.doAnswer(invocation -> {
            createNoMocks.dispose();
            return null;
        }).when(spy).dispose();
        
        return spy;
    }

  /**
   * Create a new spied {@link AuthorDocumentModel} from a XML {@link String}.
   * 
   * @param xmlText The XML string.
   * @param cssText The CSS.
   * @return A new functional {@link AuthorDocumentModel}.
   * @throws Exception If an exception occurs during the creation of the model.
   */
    public static AuthorDocumentModel create(String xmlText, String cssText) throws Exception {
        return create(xmlText, cssText, Collections.emptyMap());
    }

    public static AuthorDocumentModel createNoMocks(String xmlText, String cssText)
            throws IOException, ParserConfigurationException, SAXException {
        return createNoMocks(xmlText, cssText, Collections.emptyMap());
    }
    
    /**
     * Create a new {@link AuthorDocumentModel} from a XML {@link String}.
     * 
     * @param xmlText The XML string.
     * @param cssText The CSS.
     * @param frameworkOutcomes a map with values identified using keys to send modified values from outside the factory.
     * @return A new functional {@link AuthorDocumentModel}.
     * @throws IOException If an I/O error occurs.
     * @throws ParserConfigurationException If the parser cannot be configured.
     * @throws SAXException If the XML cannot be parsed.
     */
    public static AuthorDocumentModel createNoMocks(String xmlText, String cssText, Map<String, Object> frameworkOutcomes)
            throws IOException, ParserConfigurationException, SAXException {
    // Every document gets the same URL; relative references resolve against the file system root.
    final String url = "file:///dummy.xml";

    // Null or empty CSS adds no PI. Otherwise the PI is put before the XML, which shifts all text
    // offsets by its length.
    if (cssText != null && cssText.length() != 0) {
      xmlText = getCSSPi(cssText) + xmlText;
    }

        return WebappAuthorDocumentFactory.createAuthorDocumentInfo(url, new StringReader(xmlText), frameworkOutcomes);
    
    }

  /**
   * Return the length of the PI to remove as many chars at the beginning of the returned string.
   * @throws IOException
   */
  public static int getCSSProcessingInstructionLength(String content) throws IOException {
      // Writes a new temporary CSS file to build the PI; the result is its length minus 2, e.g. 98
      // for a 100-character PI.
      return getCSSPi(content).length() - 2;
  }

  /**
   * Get the CSS processing instruction.
   * 
   * @param css the CSS to add.
   * @return the PI with the CSS.
   * @throws IOException If an I/O error occurs creating the CSS temporary file.
   */
    public static String getCSSPi(String css) throws IOException {
        // The file is kept until the JVM exits, because the PI's href points to it and it must
        // exist while the document loads.
        File tempFile = TemporaryFilesFactory.createNonConfidentialTempFile("webapp-css", ".css", null);
    tempFile.deleteOnExit();
    FileUtils.writeStringToFile(tempFile, css, StandardCharsets.UTF_8);
    final StringBuilder PI = new StringBuilder()
        .append("<?xml-stylesheet type=\"text/css\" href=\"").append(URLUtil.correct(tempFile)).append("\"?>");
    return PI.toString();
  }

}
