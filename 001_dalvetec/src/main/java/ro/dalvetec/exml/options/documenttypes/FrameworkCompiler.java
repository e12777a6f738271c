package ro.dalvetec.exml.options.documenttypes;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;
import net.sf.saxon.jaxp.TransformerImpl;
import net.sf.saxon.lib.ParseOptions;
import net.sf.saxon.trans.XPathException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.util.SortedList;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DPIDetailedExceptionUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.persistance.external.FrameworkFolderUtil;
import ro.dalvetec.exml.Oxygen;
import ro.dalvetec.exml.editor.DocumentTypeRepository;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.options.OptionsConfig;
import ro.dalvetec.exml.options.externalactions.ExternalActionsConfigurer;
import ro.dalvetec.exml.options.externalactions.ExternalActionsRegistrar;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.io.TemporaryFilesFactory;
import ro.dalvetec.options.OptionsSerializer;
import ro.dalvetec.options.OptionsStorage;
import ro.dalvetec.options.OptionsWriter;
import ro.dalvetec.util.EditorEnvironment;
import ro.dalvetec.util.Resource;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.xml.transformer.TransformerDisposer;
import ro.dalvetec.xml.transformer.TransformerExceptionConverter;

/**
 * Compiles .exf framework scripts into document types by running a bundled XSLT stylesheet with
 * Saxon. A script naming a base is compiled after that base. One instance keeps its transformer,
 * error collector and temporary-file map across a compile run.
 */
public class FrameworkCompiler {
  private static final Logger LOG = LoggerFactory.getLogger(FrameworkCompiler.class.getName());

  /**
   * Translator.
   */
  protected static final Translator TRANSLATOR = I18nSupport.getTranslator();

  /**
   * Parameter, the base framework URL.
   */
  private static final String BASE_FRAMEWORK_URL_PARAM = "baseFrameworkURL";

  /**
   * Parameter, the script URL.
   */
  private static final String SCRIPT_URL_PARAM = "scriptURL";

  /**
   * The name of the temporary directory for compiled frameworks.
   */
  private static final String COMPILED_DIR_NAME = "compiled_exf";

  /**
   * Errors listener. Used to get messages from transformer.
   */
  private ErrorCollector errorListener;

  /**
   * The compile mode.
   */
  private CompileMode mode = CompileMode.STATIC;

  /**
   * Transformer for compile.
   */
  private Transformer transformer;

  /**
   * Temporary files with base frameworks, mapped by their store location.
   */
  private Map<String, String> compiledFiles = new HashMap<>();

  /**
   * Created once together with the transformer, then reconfigured before every script.
   */
  private ExternalActionsConfigurer[] hooks;

  /**
   * Constructor.
   * @param mode - the compilation type
   */
  public FrameworkCompiler(CompileMode mode) {
    super();
    this.mode = mode;
  }

  /**
   * Constructor using the default compilation strategy.
   */
  public FrameworkCompiler() {
    super();
  }

  /**
   * Search document type.
   * 
   * @param list The list of available document types.
   * @param name The base name.
   * @return The document type, or null.
   */
  private static Optional<DocumentTypePO> findDocumentType(final List<DocumentTypePO> list, final String name) {
    // Returns the first match in list order. The match is exact and case-sensitive. A null name
    // finds nothing.
    DocumentTypePO result = null;
    for (DocumentTypePO docType : list) {
      if (docType.getName().equals(name)) {
        result = docType;
        break;
      }
    }
    return Optional.ofNullable(result);
  }

  /**
   * Get XSL stylesheet. It applies framework transformations.
   * 
   * @return Stylesheet.
   * @throws TransformerConfigurationException Can't find stylesheet.
   */
  private static String getStylesheetUrl() throws TransformerConfigurationException {
    // Loaded from the classpath. A missing resource surfaces as a configuration error.
    URL urlToXSL = Resource.getResource("/builtin/framework-extend-script/frameworkExtension.xsl");
    if (urlToXSL == null) {
      throw new TransformerConfigurationException("frameworkExtension.xsl not found.");
    }
    return urlToXSL.toExternalForm();
  }

  /**
   * Configure the transformer.
   * @param baseFrameworkPath The path to the base framework.
   * @param frameworkName - the name of the framework to be compiled
   * @param keyInCache the key for retrieving the cached dynamic oxygen compiled framework
   * @return The configured transformer.
   * @throws TransformerConfigurationException If any error occur on reading
   *            the stylesheet, or on initializing the transformer extension.
   */
  private Transformer getTransformer(
      final String baseFrameworkPath, 
      String frameworkName, 
      String keyInCache) throws TransformerConfigurationException {

    try {
    // Built once per instance and reused for every script. Only the hook configuration below
    // changes per script.
    if (transformer == null) {
        String stylesheetUrl = EditorVariables.expandEditorVariables(getStylesheetUrl(), null);
        LOG.debug("Stylesheet URL: {}", stylesheetUrl);
        // Dropping two characters turns "wsjar:file:/x.jar!/a.xsl" into "jar:file:/x.jar!/a.xsl".
        if (stylesheetUrl.startsWith("wsjar:")) {
          String fixupStylesheetUrl = stylesheetUrl.substring(2);
          LOG.debug(
              "URL fixup since Saxon does not correctly relativize for `wsjar` protocol (used in WebSphere Liberty): {} -> {}",
              stylesheetUrl,
              fixupStylesheetUrl);
          stylesheetUrl = fixupStylesheetUrl;
        }
        StreamSource xsl = new StreamSource(stylesheetUrl);
        
        TransformerFactoryImpl factory = new TransformerFactoryImpl();

        net.sf.saxon.Configuration config = factory.getConfiguration();
        config.setXIncludeAware(true);
        
        // Registered before newTransformer so the stylesheet is compiled with the extension
        // functions already known to the configuration.
        hooks = ExternalActionsRegistrar.registerFunctions(config, baseFrameworkPath, frameworkName, keyInCache);
        
        // The reporter is installed only if a collector exists at build time. A transformer built
        // without one keeps Saxon's default reporting.
        if (errorListener != null) {
          configureErrorReporter(config);
        }
        config.setXIncludeAware(true);
        factory.setFeature("http://saxon.sf.net/feature/xinclude-aware", Boolean.TRUE);
        transformer = factory.newTransformer(xsl);
        // In debug mode only, stylesheet messages are sent to the log.
        if(LOG.isDebugEnabled()) {
          ((TransformerImpl)transformer).getUnderlyingXsltTransformer().
          setMessageListener(
                  (content, errorCode, terminate, locator) -> {
                      LOG.debug(content.toString());
                  });
        }
    }
    // Runs on every call, including the first, so the per-script paths reach the extension
    // functions.
    for (int i = 0; i < hooks.length; i++) {
      hooks[i].configure(baseFrameworkPath, frameworkName, keyInCache);
    }
    } catch (TransformerConfigurationException ex) {
      LOG.debug(ex.getMessage(), ex);
      throw ex;
    } catch (Throwable ex) {
      LOG.debug(ex.getMessage(), ex);
      throw new TransformerConfigurationException(ex);
    }
    return transformer;
  }

  /**
   * Configure saxon error reporter.
   * 
   * @param config Saxon configuration.
   */
  private void configureErrorReporter(net.sf.saxon.Configuration config) {
    new ErrorListenerBridge(config, errorListener);
  }

  /**
   * Compile document types.
   * 
   * @param documentTypes The document types.
   * @return Compile result, cannot be null.
   */
  public CompileResult compileDocumentTypes(DocumentTypePO[] documentTypes) {
    // Set before compiling so the messages produced in this run are gathered for it.
    errorListener = new ErrorCollector();
    ArrayList<CompileError> errors = new ArrayList<>();
    LinkedList<FrameworkScript> scripts = FrameworkFiles.findScriptsInDefaultDirs(errors);
    CompileResult compiled = new CompileResult();
    if (!scripts.isEmpty()) {
      // The callback caches nothing, so only bases stored as .exf are written to temporary files.
      compiled = compileScripts(documentTypes, scripts, location -> {
        // none should be cached
        return false;
      });
    }
    // Transformer messages come first, then errors from reading the scripts.
    compiled.addErrors(errorListener.getErrors());
    compiled.addErrors(errors);
    return compiled;
  }

  /**
   * Compile scripts.
   * 
   * @param documentTypes The document types.
   * 
   * @param scripts Scripts to compile.
   * @param shouldCacheDynamicFramework a call-back that tells if the dynamic framework should be cached 
   *        or not based on the framework file location
   * @return The compile result, cannot be null.
   */
  public CompileResult compileScripts(
      DocumentTypePO[] documentTypes, 
      Deque<FrameworkScript> scripts,
      Predicate<String> shouldCacheDynamicFramework) {
    LinkedList<DocumentTypePO> compiled = new LinkedList<>();
    List<CompileError> errors = new ArrayList<>();
    // Kept sorted by the repository comparator. Base lookup walks it linearly.
    List<DocumentTypePO> available = new SortedList(DocumentTypeRepository.DOCUMENT_TYPE_COMPARATOR);

    available.addAll(Arrays.asList(documentTypes));
    // Provide base script finder.
    Function<FrameworkScript,Optional<DocumentTypePO>> baseFinder = (script) -> findDocumentType(available, script.getBase());
    // Collect compiled base scripts.
    Consumer<DocumentTypePO> registerCompiled = new Consumer<DocumentTypePO>() {
      @Override
      public void accept(DocumentTypePO docType) {
        if (docType != null) {
          compiled.add(docType);
          // A compiled type replaces any available type with the same store location, so later
          // scripts extending it see the compiled version.
          available.removeIf(aDocType -> docType.getStoreLocation().equals(aDocType.getStoreLocation()));
          available.add(docType);
        }
      }
    };
    // Delete only loaded scripts
    removeLoadedScripts(scripts, documentTypes);
    // Process all scripts.
    try {
      while (!scripts.isEmpty()) {
        // Bases are also pulled out of the deque while compiling, so each script is compiled at
        // most once per run.
        FrameworkScript script = scripts.removeFirst();
        try {
          compileScript(scripts, baseFinder, registerCompiled, script, new LinkedList<>(), shouldCacheDynamicFramework);
        } catch (CompileException e) {
          // Unwrap Saxon exceptions
          DocumentPositionedInfo info = null;
          // For example, "Failed to compile: /fw/a.exf." is placed before the detailed message.
          String msg = "Failed to compile: " + e.getScript().getFile().getAbsoluteFile() + ".";

          // Get the error details from the Saxon exception.
          try {
            if (e.getCause() instanceof TransformerException) {
              TransformerException te = (TransformerException) e.getCause();

              String urlAsString = "";
              try {
                urlAsString = URLUtil.correct(e.getScript().getFile()).toExternalForm();
              } catch (MalformedURLException ee) {
                urlAsString = e.getScript().getFile().getAbsolutePath();
              }
              // Saxon errors keep their position and are reported against the script URL.
              info = TransformerExceptionConverter.toDocumentPositionedInfo(te, urlAsString, 3, "Saxon-HE");
              DPIDetailedExceptionUtil.computeAndAttachDetailedMessageToDPI(te, info);
            }
          }catch (Throwable t){
            // A failure while converting is only logged, and the generic info below is used
            // instead.
            LOG.warn(t.getMessage(), t);
          }
          if (info == null) {
            info = FrameworkFiles.createErrorInfo(e.getScript().getFile(), e);
          }
          info.setMessage(msg + " " +  info.getMessage());
          errors.add(new CompileError(e.getScript().getFile(), info));
        } catch (IOException e) {
          DocumentPositionedInfo info = FrameworkFiles.createErrorInfo(script.getFile(), e);
          errors.add(new CompileError(script.getFile(), info));
        }
      }
    } finally {
      // Force the transformer to die to be unloaded.
      try {
        // Also runs when the IllegalStateException from cycle detection escapes the loop, since
        // that exception is not caught per script.
        TransformerDisposer.dispose(transformer);
      } catch (Throwable ex) {
        LOG.warn(ex.getMessage(), ex);
      }

      // After the compile all the temporarily stored files should be
      // deleted.
      compiledFiles.values().forEach(path -> {
        try {
          Files.delete(new File(path).toPath());
        } catch (IOException ioe) {
          LOG.warn(ioe.getMessage(), ioe);
        }
      });
      compiledFiles.clear();
    }
    return new CompileResult(compiled, errors);
  }

  /**
   * Remove from given scripts all scripts that were previously loaded like static frameworks. Only in
   * the DYNAMIC mode.
   * @param scripts - the scripts list out of which to remove the previously loaded scripts
   * @param documentTypes - the previously loaded document types 
   */
  private void removeLoadedScripts(Deque<FrameworkScript> scripts, DocumentTypePO[] documentTypes) {
    // STATIC mode keeps every script.
    if (mode == CompileMode.DYNAMIC) {
      final Iterator<FrameworkScript> iterator = scripts.iterator();
      while (iterator.hasNext()) {
        FrameworkScript next = iterator.next();
        
        // Compared with store locations as STATIC compiles set them: the absolute path of the
        // sibling .framework file.
        final String frameworkFileURLString = FrameworkFiles.getFrameworkFile(next.getFile()).getAbsolutePath();
        boolean anyMatch = Arrays.stream(documentTypes)
          .anyMatch(dt -> dt != null && dt.getStoreLocation() != null && dt.getStoreLocation().equals(frameworkFileURLString));
        
        if (anyMatch) {
          iterator.remove();
        }
      }
    }
  }

  /**
   * Compile framework script.
   * 
   * @param scripts Scripts were pending to be compiled.
   * @param baseFinder Document type finder.
   * @param registerCompiled Register compiled document type.
   * @param script The script to compile.
   * @param stack The scripts currently being compiled, used to detect cycles.
   * @param shouldCacheDynamicFramework a call-back that tells if the dynamic framework should be cached 
   *        or not based on the framework file location
   * @throws CompileException Transform error.
   * @throws IOException An IO error.
   */
  private void compileScript(
      Deque<FrameworkScript> scripts,
      Function<FrameworkScript,Optional<DocumentTypePO>> baseFinder,
      Consumer<DocumentTypePO> registerCompiled,
      FrameworkScript script,
      Deque<FrameworkScript> stack,
      Predicate<String> shouldCacheDynamicFramework) throws CompileException, IOException {
    // contains relies on equals, which FrameworkScript does not override, so this checks for the
    // same object on the stack.
    if (stack.contains(script)) {
      throw new IllegalStateException("Cycle detected for:  " + script.getFile().getAbsolutePath());
    }
    try {
      stack.push(script);
      // Initialize base scripts.
      if (script.getBase() != null && script.getBase().length() > 0) {
        // The base is looked up among the pending scripts by name and compiled depth-first, so it
        // is registered before this script. It is removed from the deque so the main loop does not
        // compile it again.
        Optional<FrameworkScript> foundScript = scripts.stream().filter((s) -> script.getBase().equals(s.getName())).findAny();
        if (foundScript.isPresent()) {
          FrameworkScript baseScript = foundScript.get();
          scripts.remove(baseScript);
          compileScript(scripts, baseFinder, registerCompiled, baseScript, stack, shouldCacheDynamicFramework);
        }
      }

      DocumentTypePO base = null;
      // Has base.
      if (script.getBase() != null && script.getBase().length() > 0) {
        // A script on the stack carrying the base's name means the chain depends on itself. For
        // example, if A's base is B and B's base is A, compiling A pushes A, then B. B's base A is
        // already on the stack, so this throws with [A, B], listed from the outermost script
        // inward.
        if (stack.stream().filter(s -> s.getName().equals(script.getBase())).findFirst().isPresent()) {
          // Contains a cycle.
          ArrayList<String> cycle = new ArrayList<>(stack.size());
          stack.descendingIterator().forEachRemaining((v) -> cycle.add(v.getName()));
          throw new IOException(
              "Scripts not executed because they contain a cycle: " + " " + cycle.toString());
        }
        // The base must be available, either given by the caller or compiled earlier in this run.
        // A base that failed to compile leads to "Base not found".
        Optional<DocumentTypePO> foundDocument = baseFinder.apply(script);
        if (LOG.isDebugEnabled()) {
          LOG.debug("Execute " + script.getName() + ", detected base " + foundDocument);
        }
        if (!foundDocument.isPresent()) {
          throw new IOException(
              "Failed to execute script for " + script.getName() + "." + " " + "Base not found: "
                  + script.getBase());
        }
        base = foundDocument.get();
      }
      registerCompiled.accept(compileFramework(base, script, shouldCacheDynamicFramework));
    } finally {
      // Popping in finally keeps the stack balanced when compiling throws.
      stack.pop();
    }
  }

  /**
   * Delete previously compiles files, if any.
   * 
   * @param oldLocation Old location.
   * @param newLocation The new location.
   */
  private static void deleteStaleOutput(final String oldLocation, final String newLocation) {
    // Removes, inside the folder resolved for the new location, the entry with the same name as
    // the folder of the base location. Nothing is done when there is no base or its folder does
    // not exist.
    if (oldLocation != null) {
      File oldFolder = FrameworkFolderUtil.getFolder(oldLocation);
      if (oldFolder.exists()) {
        File newFolder = FrameworkFolderUtil.getFolder(newLocation);
        FileSystemUtil.deleteRecursivelly(new File(newFolder, oldFolder.getName()));
      }
    }
  }

  /**
   * Compile a framework.
   * 
   * @param base The base document type, can be null.
   * @param script The script, cannot be null.
   * @param shouldCacheDynamicFramework a call-back that tells if the dynamic framework should be cached 
   *        or not based on the framework file location
   * @return The compiled document type.
   * @throws CompileException Configuration or compile error.
   */
  private synchronized DocumentTypePO compileFramework(
      DocumentTypePO base,
      FrameworkScript script,
      Predicate<String> shouldCacheDynamicFramework) throws CompileException {
    // synchronized on the instance, so threads sharing this compiler take turns with the shared
    // transformer and temporary-file map.
    String baseLocation = base != null ? base.getStoreLocation() : null;
    String baseName = base != null ? base.getName() : null;
    try {
      File frameworkFile = FrameworkFiles.getFrameworkFile(script.getFile());
      deleteStaleOutput(baseLocation, frameworkFile.getAbsolutePath());
      if (errorListener != null) {
        // Must come before the transform so its messages are tied to this script's file.
        errorListener.startScript(script);
      }

      String content = transformScript(script, resolveStoreLocation(base, shouldCacheDynamicFramework), baseName);
      // Convert to our framework options PO class.
      DocumentTypePO dt = loadDocumentType(content);
      // STATIC writes the sibling .framework file and stores that path. DYNAMIC writes nothing and
      // keeps the .exf path.
      if (mode == CompileMode.STATIC) {
        // Save content to compiled file.
        IOUtil.saveInURLWithUTF8(URLUtil.correct(frameworkFile), content);
        dt.setStoreLocation(frameworkFile.getAbsolutePath());
      } else {
        dt.setStoreLocation(script.getFile().getAbsolutePath());
      }
      return dt;
    } catch (Throwable e) {
      // Every failure, errors included, is wrapped with the script so the caller can name the
      // failing file.
      throw new CompileException(script, e);
    }
  }

  /**
   * Runs the stylesheet from its "main" template without a source document. The script and base
   * are passed as URL parameters, with an empty string when there is no base. The .framework path
   * serves as the cache key for the hooks.
   */
  public String transformScript(FrameworkScript script, String baseFrameworkPath, String frameworkName) throws TransformerConfigurationException, MalformedURLException, XPathException {
    TransformerImpl transformer = (TransformerImpl) this.getTransformer(baseFrameworkPath, frameworkName, 
        FrameworkFiles.getFrameworkFile(script.getFile()).getAbsolutePath());
    transformer.setParameter(SCRIPT_URL_PARAM, URLUtil.correct(script.getFile()).toExternalForm());
    transformer.setParameter(BASE_FRAMEWORK_URL_PARAM, 
        baseFrameworkPath != null ? URLUtil.correct(new File(baseFrameworkPath)).toExternalForm() : "");
    
    ParseOptions options = new ParseOptions();
    options.withXIncludeAware(true);
    
    // Run transformer.
    StringWriter writer = new StringWriter();
    StreamResult result = new StreamResult();
    result.setWriter(writer);
    transformer.setInitialTemplate("main");
    transformer.transform(null, result);

    return writer.toString();
  }

  /**
   * Convert XML content into T document type descriptions.
   * 
   * @param content XML document type descriptions.
   * @return Document type descriptions.
   * @throws IOException Failed to load content.
   */
  public static DocumentTypePO loadDocumentType(String content) throws IOException {
    OptionsStorage options = new OptionsStorage(false, OptionsConfig.DEFAULT_CONFIG);
    options.load(new StringReader(content));
    // Only the first document type in the content is returned.
    return (DocumentTypePO) options.getObjectArrayProperty("document.types", DocumentTypePO.class)[0];
  }

  /**
   * Resolve the base framework location passed to the transformation.<br>
   *   If the store location of the document type is a script (.exf) or the call-back accepts it,
   *   the document type is written once to a temporary file and the path of that file is returned.<br>
   *   Otherwise the store location of the document type is returned.
   * @param documentType the document type for which to resolve the framework file location
   * @param shouldCacheDynamicFramework a call-back that tells if the dynamic framework should be cached 
   *        or not based on the framework file location
   * @return the resolve framework file location  
   * @throws IOException error occurred while writing the temporary file
   */
  private String resolveStoreLocation(DocumentTypePO documentType, Predicate<String> shouldCacheDynamicFramework) throws IOException {
    String location = documentType != null ? documentType.getStoreLocation() : null;
    // A base stored at /fw/a.exf is written once to a .framework file in the compiled_exf
    // temporary folder. Later uses in the same run reuse that path.
    if (location != null && (location.endsWith(".exf") || shouldCacheDynamicFramework.test(location))) {
      String loc = compiledFiles.get(location);
      if (loc == null) {
        loc = writeCompiledFramework(documentType);
        compiledFiles.put(location, loc);
      }
      location = loc;
    }
    return location;
  }

  /**
   * Write the compiled framework document information to a temporary file. 
   * @param documentType the document type data to be written to a file
   * @return the absolute path of the temporary file where the document type data was saved
   * @throws IOException - error occurred while writing to a file
   */
  private static String writeCompiledFramework(DocumentTypePO documentType) throws IOException {
    // Create a minimal options file with the document type.
    OptionsStorage options = new OptionsStorage(false, OptionsConfig.DEFAULT_CONFIG);
    options.putObject("document.types", new DocumentTypePO[] {documentType});
    OptionsWriter tw = new OptionsWriter(OptionsConfig.DEFAULT_CONFIG);
    // The document type name is used as the prefix of the temporary file name.
    File dataFile = TemporaryFilesFactory.createNonConfidentialTempFile(documentType.getName(), ".framework", getCompiledDirectory());
    OptionsSerializer.write(tw, options.getObjectsMap(), dataFile, null, false);
    return dataFile.getAbsolutePath();
  }

  /**
   * Get the directory where the compiled frameworks are temporarily stored.
   * 
   * @return The directory.
   */
  private static File getCompiledDirectory() {
    // Created on first use. A failure to create it is an IllegalStateException, which
    // compileFramework wraps with the script.
    File compiledFiles = new File(TemporaryFilesFactory.getOxygenTempDirectory(), COMPILED_DIR_NAME);
    if (!compiledFiles.exists()) {
      if (!compiledFiles.mkdirs()) {
        throw new IllegalStateException(
            "Could not create the folder to temporarily store compiled EXF frameworks");
      }
    }
    return compiledFiles;
  }

  /**
   * Try to replace .exf file with a human readable .framework file.
   * 
   * @param file File to compile.
   * @return Verbose info about errors that occurred when compiling the script.
   */
  public CompileResult compileFile(File file) {
    errorListener = new ErrorCollector();
    // Errors from reading the scripts come first, then the transformer messages gathered by the
    // collector.
    CompileResult errors = compileFiles(new File[] {file});
    errors.addErrors(errorListener.getErrors());
    return errors;
    
  }

  /**
   * Compiles the files given as parameter; if any of them is a directory we scan it and its direct
   * sub directories.
   * If no file is supplied then the directories containing frameworks in the Oxygen installation are
   * scanned.
   * 
   * @param files the files/directories to be compiled
   * @return - the Compile result object 
   */
  public CompileResult compileFiles(File[] files) {
    ArrayList<CompileError> errors = new ArrayList<>();
    LinkedList<FrameworkScript> scripts = new LinkedList<>();
    // A null or empty array means all framework directories.
    if (files == null || files.length == 0) {
      files = EditorVariables.getAllFrameworksDirs();
    }

    FrameworkFiles.collectScripts(errors, scripts, files);

    CompileResult compiled = new CompileResult();

    if (!scripts.isEmpty()) {
      // Bases are resolved against clones of the repository's current document types.
      compiled = compileScripts(DocumentTypeRepository.getInstance().getClonedDocumentTypeDescriptors(), scripts, location -> {
        // none should be cached
        return false;
      });
    }

    compiled.addErrors(errors);
    return compiled;
  }

  /**
   * Compile the file or directory given as first argument and print the result.
   * 
   * @param args Files or directories to compile.
   */
  public static void main(String[] args) {
    File libDir = new File("lib");
    System.setProperty("com.valtevik.editor.lib.dir", libDir.getAbsolutePath());
    Oxygen.setOxygenHome(libDir);
    EditorEnvironment.initialize();
    
    // At least one argument is required, otherwise this throws ArrayIndexOutOfBoundsException.
    // Only the first argument is used.
    final File file = new File(args[0]);
    
    CompileResult result = new FrameworkCompiler().compileFiles(new File[] {file});
    
    // Error
    if(!result.getErrors().isEmpty()){
      for(CompileError err: result.getErrors()){
        System.out.println(err);
      }
      // Exits with status 1 if any error occurred, even when some types compiled. Otherwise it
      // prints each store location.
      System.exit(1);
    }else{
      for(DocumentTypePO po: result.getDocumentTypes()){
        System.out.println(po.getStoreLocation());
      }
    }
  }
  
  /**
   * Enum to specify the compile type.
   */
  public enum CompileMode {
    /**
     * Static compile.
     */
    STATIC, 
    /**
     * Dynamic compile.
     */
    DYNAMIC
  }

  /**
   * Carries the failing script, so compileScripts can report the right file.
   */
  private static final class CompileException extends Exception {
    private final FrameworkScript script;

    private CompileException(final FrameworkScript script, final Throwable cause) {
      super(cause);
      this.script = script;
    }

    public FrameworkScript getScript() {
      return script;
    }
  }
}
