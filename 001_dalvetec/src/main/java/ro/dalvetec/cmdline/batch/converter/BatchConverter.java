package ro.dalvetec.cmdline.batch.converter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.OperationException;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.OptionKeyRegistry;
import ro.dalvetec.exml.project.ProjectOptionsReader;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.license.AddOnException;
import ro.dalvetec.ui.StringComparator;
import ro.dalvetec.util.AddOnClassLoaders;
import ro.dalvetec.util.ScriptingLauncher;
import ro.dalvetec.xml.parser.ParserCreator;

/**
 * Entry point for batch converter plugin.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class BatchConverter {
 
  /**
   * The qualified name of the class responsible with the conversion.
   */
  private static final String CONVERTER_IMPL_CLASS = "com.valtevik.resources.batch.converter.BatchConverterImpl";
 
  /**
   * The qualified name of the class responsible with the communication with the user regarding the
   * potential problems encountered during the conversion.
   */
  private static final String PROBLEM_REPORTER_CLASS = "com.valtevik.resources.batch.converter.reporter.ProblemReporter";
  
  /**
   * The qualified name of the class responsible with the communication with the 
   * user regarding the progress of the conversion.
   */
  private static final String PROGRESS_DIALOG_CLASS = "com.valtevik.resources.batch.converter.reporter.ProgressDialogInteractor";
  
  /**
   * The qualified name of the class responsible with reporting the status of the conversion.
   */
  private static final String STATUS_REPORTER_CLASS = "com.valtevik.resources.batch.converter.reporter.StatusReporter";
  
  /**
   * The qualified name of the class responsible with the user input.
   */
  private static final String USER_INPUTS_PROVIDER_CLASS = "com.valtevik.resources.batch.converter.UserInputsProvider";
  
  /**
   * The qualified name of the class responsible with the batch converter's options.
   */
  private static final String OPTION_PAGE_EXTENSION_CLASS = "com.valtevik.resources.batch.converter.plugin.BatchConverterOptionPageExtension";
  
  /**
   * The add-on package id.
   */
  private static final String ADDON_PACKAGE_ID = "com.valtevik.batch.converter";
  

  /**
   * An array containing the project's name, used when printing the help message.
   */
  private static final String[] USAGE_COMMAND_NAMES = {"batchConverter", "sh batchConverter.sh"};

  /**
   * Translator.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  
  
  /**
   * Entry point for batch converter plugin. 
   * 
   * @param args The arguments received from the commandline(the package and options to 
   * the class responsible with batch converter).
   */
  public static void main(String[] args) {
    // Help is recognised only when it is the sole argument.
    if (args.length == 1 && ScriptingLauncher.isHelpArgument(args[0])) {
      printUsageAndExit(true);
    } else{
      // Every valid call needs at least two tokens. This also guarantees that the do-while loop in
      // parseArguments has an element to read.
      if (args.length < 2) {
        System.out.println("Invalid number of arguments!");
        printUsageAndExit(false);
      } else {
        runConverter(args);
      }
    }
  }
  
  /**
   * Run the conversion.
   * @param args The arguments.
   */
  private static void runConverter(String[] args) {
    // Add-on classes exist only in the add-on class loader, so every add-on type below is reached
    // through reflection.
    try {
      // ######### Initialize the ScriptingLauncher ##################
      ScriptingLauncher.initScripting("Batch Converter", true, true, false);
      
      // AddOn ClassLoader
      Optional<ClassLoader> resolvedClassLoader = AddOnClassLoaders.findClassLoader(
          ADDON_PACKAGE_ID, "Oxygen Batch Converter add-on is not installed. Please follow the installation procedure:\n" + 
      "https://docs.example/topics/scripting_batch_converter.html");
      
      // An empty Optional means the add-on could not be resolved.
      if (resolvedClassLoader.isPresent()) {
        ClassLoader addOnClassLoader = resolvedClassLoader.get();
        
        // Parse command arguments.
        ConverterOptions converterOptions = parseArguments(args, addOnClassLoader);
        
        // If one of the input files is a directory, collect from there also all
        // the files having the extensions associated with the choosen "inputFormat".
        converterOptions.setInputFiles(
            collectInputFiles(converterOptions.getInputFiles(), 
                converterOptions.getInputFormat(), 
                converterOptions.getOutputFormat(),
                addOnClassLoader));
        
        URL settingsUrl = converterOptions.getSettingsUrl();
        // Settings go into the global Options before any converter object is built.
        if (settingsUrl != null) {
          loadSettings(addOnClassLoader, settingsUrl);
        }
        
        // Prepare the reporters.
        Class<?> problemReporterClassInstance = addOnClassLoader.loadClass(BatchConverter.PROBLEM_REPORTER_CLASS);
        
        Object problemReporter = ConverterProxies.createProblemReporter(addOnClassLoader, problemReporterClassInstance);
        
        Class<?> statusReporterClassInstance = addOnClassLoader.loadClass(BatchConverter.STATUS_REPORTER_CLASS);
        Object statusReporter = ConverterProxies.createStatusListener(addOnClassLoader, statusReporterClassInstance);
        
        Class<?> dialogClassInstance = addOnClassLoader.loadClass(BatchConverter.PROGRESS_DIALOG_CLASS);
        Object progressDialog = ConverterProxies.createConversionListener(addOnClassLoader, dialogClassInstance);
        
        //Perform conversion
        Class<?> converterimplClassInstance = addOnClassLoader.loadClass(BatchConverter.CONVERTER_IMPL_CLASS);
        // The constructor is matched by these exact three parameter types. A changed signature in
        // the add-on gives NoSuchMethodException, which is reported as an outdated add-on.
        Object batchConverter = converterimplClassInstance.
            getConstructor(problemReporterClassInstance, statusReporterClassInstance, dialogClassInstance).newInstance(
            problemReporter,
            statusReporter,
            progressDialog);
        
        Class<?> userInputsProviderClassInstance = addOnClassLoader.loadClass(BatchConverter.USER_INPUTS_PROVIDER_CLASS);
        Object userInputsProvider = ConverterProxies.createUserInputsProvider(addOnClassLoader, userInputsProviderClassInstance, converterOptions);
        
        // getDeclaredMethod finds only a method declared on the implementation class itself, not
        // an inherited one.
        Method convertFilesMethod = converterimplClassInstance.getDeclaredMethod("convertFiles", String.class, String.class, userInputsProviderClassInstance);
        convertFilesMethod.invoke(batchConverter, 
            converterOptions.getInputFormat(), 
            converterOptions.getOutputFormat(), 
            userInputsProvider);
      } else {
        System.out.println("Probably a corrupted Oxygen Batch Converter add-on. Please reinstall the add-on.");
        printUsageAndExit(false);
        System.exit(1);
      }
    } catch (OperationException | AddOnException | SecurityException | IllegalAccessException e) {
      System.out.println(e.getMessage());
      System.exit(1);
    } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException e) {
      System.out.println("Please install the latest version of the Oxygen Batch Converter add-on by following the installation procedure:\n" 
          + "https://docs.example/topics/scripting_batch_converter.html");
      System.err.println();
      e.printStackTrace();
      System.exit(1);
    } catch (InvocationTargetException e) {
      if (e.getCause() != null) {
        e.getCause().printStackTrace();
      } else {
        e.printStackTrace();
      }
      System.exit(1);
    }
  }
  
  /**
   * Test whether the arguments selection represents a supported conversion.
   *  
   * @param addOnClassLoader Class loader.
   * @return <code>true</code> if the arguments selection represent a supported conversion
   * or <code>false</code> otherwise. 
   */
  private static boolean isSupportedConversion(ClassLoader addOnClassLoader,
      String inputFormat,
      String outputFormat) throws ClassNotFoundException, NoSuchMethodException, 
                                  IllegalAccessException, InvocationTargetException {
    
    Class<?> conversionFormatUtilInstance = addOnClassLoader.loadClass("com.valtevik.resources.batch.converter.ConversionFormatUtil");
    Method isSupporedConversionFormatMethod = 
        conversionFormatUtilInstance.getMethod("isSupportedConversionFormat", String.class, String.class);
    
    return (Boolean) isSupporedConversionFormatMethod.invoke(null, inputFormat, outputFormat);
  }
  
  /**
   * Print usage and exit.
   * 
   * @param helpPage <code>true</code> if 
   * the help page was accessed trough a help argument.
   */
  private static void printUsageAndExit(boolean helpPage){
    System.out.println();

    // These are indexes into USAGE_COMMAND_NAMES: 0 on Windows, 1 elsewhere.
    int linuxRow = 1;
    int windowsRow = 0;
    int runmodeIndex = linuxRow;

    if(PlatformDetector.isWin()){
      runmodeIndex = windowsRow;
    }

    // NB: please keep the documentation web page in synch with the usage description!
    StringBuffer stb = new StringBuffer(USAGE_COMMAND_NAMES[runmodeIndex]);
    stb.append(" -i inputFiles -if inputFormat -o outputDirectory -of outputFormat [-ss (true|false)] " +
    		"[-csd (true|false)] [-s converterSettingsFile]| [--help | -help | --h | -h]").append("\n");
    System.out.println(stb.toString());

    System.out.println("Where:");
    System.out.println("  -i  inputFiles = A list of space-separated input files or directories in file syntax form.");
    System.out.println("  -if inputFormat = The format of the input files. Possible values: " + 
        "\"html\", \"markdown\", \"word\", \"excel\", \"confluence\", \"docbook\", \"openapi\", \"json\", \"yaml\", \"xml\" or \"xsd\".");
    System.out.println("  -o  outputDirectory = The output directory in file syntax form.");
    System.out.println("  -of outputFormat = The format of the output files. Possible values: " + 
        "\"xhtml\", \"dita\", \"docbook4\", \"docbook5\", \"json\", \"yaml\" or \"xml\".");
    System.out.println("  -ss (true|false) = Split sections marked by titles or headings to separate files and create a DITA Map " + 
        "(only for Word, HTML, Markdown, DocBook and OpenAPI to DITA conversions). Possible values: true or false (default).");
    System.out.println("  -csd (true|false) = Create short description elements from the first paragraph after headings " + 
        "(only for Markdown to DITA conversions). Possible values: true or false (default).");
    System.out.println("  -cs converterSettingsFile = A file that contains Batch Documents Converter add-on preferences settings. " +
        "It can be an .xpr file that contains project options or an .xml file that contains global options."+
        " If not specified, the operation uses the application's default settings.");
    System.out.println();
    System.out.print("Example: ");
    System.out.println(USAGE_COMMAND_NAMES[runmodeIndex] + " -i \"page1.html\" \"page2.html\" -if \"html\" -o \"outputDir\" -of \"dita\"");

    System.out.println();
    System.out.println("The following conversions are supported:");
    System.out.println("          -HTML to XHTML");
    System.out.println("          -HTML to DITA");
    System.out.println("          -HTML to DocBook4");
    System.out.println("          -HTML to DocBook5");
    System.out.println("          -Markdown to XHTML");
    System.out.println("          -Markdown to DITA");
    System.out.println("          -Markdown to DocBook4");
    System.out.println("          -Markdown to DocBook5");
    System.out.println("          -Word to XHTML");
    System.out.println("          -Word to DITA");
    System.out.println("          -Word to DocBook4");
    System.out.println("          -Word to DocBook5");
    System.out.println("          -Excel to DITA");
    System.out.println("          -Confluence to DITA (by converting the \'index.html\' file generated from the " + 
        "Confluence to HTML export process)");
    System.out.println("          -DocBook to DITA");
    System.out.println("          -OpenAPI to DITA");
    System.out.println("          -JSON to XML");
    System.out.println("          -JSON to YAML");
    System.out.println("          -XML to JSON");
    System.out.println("          -XML to YAML");
    System.out.println("          -YAML to JSON");
    System.out.println("          -YAML to XML");
    System.out.println("          -XSD to JSON Schema");
    // Never returns. The exit code is 0 for an explicit help request and 1 otherwise, so code
    // after a call to this method doesn't run.
    System.exit(helpPage ? 0 : 1);
  }
  
  /**
   * Parse arguments.
   * 
   * @param args Command arguments.
   * 
   * @return A ConverterOptions object containing the options of the converter.
   * @throws NoSuchMethodException Can't find option methods.
   * @throws InvocationTargetException 
   * @throws IllegalAccessException 
   * @throws ClassNotFoundException 
   */
  private static ConverterOptions parseArguments(String[] args, ClassLoader classLoader) throws ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
    ConverterOptions converterOptions = new ConverterOptions();
    
    // mode 0 parses options. mode 1, set by -i, collects file names until the next token that
    // starts with "-".
    int i = 0;
    int mode = 0;
    
    List<File> inputFiles = new ArrayList<File>();
    
    do {
      String arg = args[i];
      boolean hasNext = i + 1 < args.length;
      // if work mode is not 0 that means we have an argument with multiple options.
      if (mode != 0) {
        // continue multiple value options
        if (!arg.startsWith("-")) {
          // Non-option tokens become absolute files, and empty tokens are skipped. A file name
          // that starts with "-" can't be given.
          String e = args[i];
          if (e != null && e.length() > 0) {
            inputFiles.add(new File(e).getAbsoluteFile());
          }
        }
        // reached another option
        if (arg.startsWith("-") || !hasNext) {
          mode = 0;
          if (!inputFiles.isEmpty()) {
            converterOptions.setInputFiles(inputFiles);
          } else {
            System.out.println("The input files are not correctly specified.");
            printUsageAndExit(false);
          }
        }
      }
      
      // Input files
      if ("-i".equals(arg) && converterOptions.getInputFiles() == null) {
        if (hasNext) {
          mode = 1;
        } else {
          System.out.println("The input files are not correctly specified.");
          printUsageAndExit(false);
        }
      }
      // Input format
      else if ("-if".equals(arg) && converterOptions.getInputFormat() == null) {
        String message = "The input format is not correctly specified.";
        if (!hasNext) {
          System.out.println(message);
          printUsageAndExit(false);
        }
        
        // Values are read by look-ahead and i advances only once. The value token is revisited on
        // the next pass, matches no option and is skipped.
        String inputFormat = args[i + 1];
        
        if (inputFormat == null || 
            inputFormat.trim().isEmpty() 
            || inputFormat.trim().startsWith("-")) { 
          System.out.println(message);
          printUsageAndExit(false);
        }
        
        // Stored trimmed and lowercased, e.g. " HTML " becomes "html". A repeated -if is ignored
        // because of the null guard above.
        converterOptions.setInputFormat(inputFormat.trim().toLowerCase());
        
      } else if (!parseOutputOption(arg, i, hasNext, args, converterOptions)) {
        parseOptionalArgument(arg, i, hasNext, args, converterOptions);
      }
      i++;
    } while (i < args.length);
    
    // Exits the process if a required option is missing or the format pair is unsupported.
    validateArguments(converterOptions, classLoader);
    
    return converterOptions;
  }

  /**
   * Parse output options.
   * 
   * @param arg Argument.
   * @param i Index in the array of arguments.
   * @param hasNext <code>true</code> if there is a next parameter. 
   * @param args All arguments.
   * @param converterOptions Converter options.
   * 
   * @return <code>true</code> if it was an output option.
   */
  private static boolean parseOutputOption(
      String arg, int i, boolean hasNext, String[] args, ConverterOptions converterOptions){
    
    boolean outputOption = true;
    
    // Like -if, only the first -o and -of are used, and later repeats fall through as unknown
    // tokens.
    if ("-o".equals(arg) && converterOptions.getOutputDirectory() == null) {
      String message = "The output directory is not correctly specified.";
      if (!hasNext) {
        System.out.println(message);
        printUsageAndExit(false);
      }
      
      String s = args[i + 1];
      if (s != null && s.trim().length() > 0 && !s.trim().startsWith("-")) {
        // Relative paths are resolved against the working directory at parse time.
        converterOptions.setOutputDirectory(new File(s).getAbsoluteFile());
      } else {
        System.out.println(message);
        printUsageAndExit(false);
        System.exit(1);
      }
    } else if ("-of".equals(arg) && converterOptions.getOutputFormat() == null) {
      String message = "The output format is not correctly specified.";
      if (!hasNext) {
        System.out.println(message);
        printUsageAndExit(false);
      }
      
      String outputFormat = args[i + 1];
      
      if (outputFormat == null || 
          outputFormat.trim().isEmpty() 
              || 
              outputFormat.trim().startsWith("-")) { 
        System.out.println(message);
        printUsageAndExit(false);
      }
      
      converterOptions.setOutputFormat(outputFormat.trim().toLowerCase());
    } else {
      // false lets the caller try the optional arguments next.
      outputOption = false;
    }
    
    return outputOption;
  }

  /**
   * Parse optional options.
   * 
   * @param arg Argument.
   * @param i Index in the array of arguments.
   * @param hasNext <code>true</code> if there is a next parameter. 
   * @param args All arguments.
   * @param converterOptions Converter options.
   */
  private static void parseOptionalArgument(
      String arg, int i, boolean hasNext, String[] args, ConverterOptions converterOptions) {
    
    // Split sections option
    if ("-ss".equals(arg)) {
      String message = "The \"splitSections\" argument is not correctly specified.";
      if (!hasNext) {
        System.out.println(message);
        printUsageAndExit(false);
      }
      
      String splitSections = args[i + 1];
      
      // Only "true" or "false" are accepted, in any case, and Boolean.valueOf maps "TRUE" to true.
      // Unlike -o, a repeated -ss or -csd overrides the earlier one.
      if (splitSections == null || 
          splitSections.trim().isEmpty() 
              || 
              (!"true".equalsIgnoreCase(splitSections.trim()) && !"false".equalsIgnoreCase(splitSections.trim()))) { 
        System.out.println(message);
        printUsageAndExit(false);
      }
      converterOptions.setSplitSections(Boolean.valueOf(splitSections.trim()));
    }
    // Create short description option
    else if ("-csd".equals(arg)) {
      String message = "The \"createShortDescription\" argument is not correctly specified.";
      if (!hasNext) {
        System.out.println(message);
        printUsageAndExit(false);
      }
      
      String createShortDescription = args[i + 1];
      
      if (createShortDescription == null || 
          createShortDescription.trim().isEmpty() 
              || 
              (!"true".equalsIgnoreCase(createShortDescription.trim()) && !"false".equalsIgnoreCase(createShortDescription.trim()))) { 
        System.out.println(message);
        printUsageAndExit(false);
      }
      converterOptions.setCreateShortDescription(Boolean.valueOf(createShortDescription.trim()));
    }
    // Converter settings file option
    else {
      if ("-cs".equals(arg)) {
        String message = "The \"converterSettingsFile\" argument is not correctly specified.";
        if (!hasNext) {
          System.out.println(message);
          printUsageAndExit(false);
        }
        String url = args[i + 1];
        URL settingsUrl = null;
        if (url != null && url.length() > 0) {
          if (url.startsWith("www")) {
            url = "http://" + url;
          }
          try {
            // The value is tried as a URL first. If it is malformed, for instance a path with no
            // scheme, it is taken as a path to an existing regular file.
            settingsUrl = new URL(URLUtil.correct(url, false));
          } catch (MalformedURLException e) {
            // Maybe we are specifing a file and in this case the URL is:
            File file = new File(url);
            if (file.isFile()) {
              try {
                settingsUrl = URLUtil.correct(file);
              } catch (MalformedURLException e1) {
                message = "Unable to access the converter preferences settings file at: " 
                    + file.getAbsolutePath();
              }
            } else {
              message = "The specified converter preferences settings file does not exist: " 
                  + file.getAbsolutePath();
            }
          }
        }
        
        // message holds the most specific failure reason. An empty value keeps the generic text.
        if (settingsUrl != null) {
          converterOptions.setSettingsUrl(settingsUrl);
        } else {
          System.out.println(message);
          printUsageAndExit(false);
        }
      }
    }
  }

  /**
   * Validate arguments.
   * 
   * @param converterOptions Converter options.
   * @throws IllegalAccessException 
   * @throws InvocationTargetException 
   * @throws NoSuchMethodException 
   * @throws ClassNotFoundException 
   */
  private static void validateArguments(ConverterOptions converterOptions, ClassLoader addOnClassLoader) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
    // The order of these checks decides which message is printed. Format support is checked only
    // once all four values are present.
    if (converterOptions.getInputFiles() == null || converterOptions.getInputFiles().isEmpty()) {
      System.out.println("The input files are not specified.");
      printUsageAndExit(false);
    } else if (converterOptions.getInputFormat() == null) {
      System.out.println("The input format is not specified.");
      printUsageAndExit(false);
    } else if (converterOptions.getOutputDirectory() == null) {
      System.out.println("The output directory is not specified.");
      printUsageAndExit(false);
    } else if (converterOptions.getOutputFormat() == null) {
      System.out.println("The output format is not specified.");
      printUsageAndExit(false);
    } else if (!isSupportedConversion(addOnClassLoader, converterOptions.getInputFormat(), converterOptions.getOutputFormat())) {
      System.out.println("The \"" + converterOptions.getInputFormat() 
      + "\" to \"" + converterOptions.getOutputFormat() + "\" conversion is not supported.");
      printUsageAndExit(false);
    }
  }

  /**
   * If the list contains directories, also add the files from there which have the specific extension.
   * 
   * @param inputFiles The initial input files list.
   * @param inputFormat The input format.
   * @param addOnClassLoader Add-on class loader.
   * @return The list with the files resolved from the directories in the list
   * @throws IllegalAccessException 
   * @throws InvocationTargetException 
   * @throws NoSuchMethodException 
   * @throws ClassNotFoundException 
   */
  private static List<File> collectInputFiles(List<File> inputFiles, String inputFormat,
      String outputFormat,
      ClassLoader addOnClassLoader) throws ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
    List<File> extendedInputFiles = new ArrayList<File>();
    Class<?> extensionGetterClas = addOnClassLoader.loadClass("com.valtevik.resources.batch.converter.extensions.ExtensionGetter");
    Method getInputExtensionMethod = extensionGetterClas.getMethod("getInputExtension", String.class, String.class);
    
    // The add-on supplies the extensions that match this input/output format pair.
    List<String> extensions = Arrays.asList((String[])getInputExtensionMethod.invoke(null, inputFormat, outputFormat));
    
    Class<?> converterFileUtilsClass = addOnClassLoader.loadClass("com.valtevik.resources.batch.converter.utils.ConverterFileUtils");
    
    // The list retained from the "getAllFiles" function.
    List<File> files = null;
    Method getAllFilesMethod = converterFileUtilsClass.getMethod("getAllFiles", new Class<?>[] {File.class, List.class});
    
    // Only directories are expanded. Plain entries are kept in order as given, without checking
    // their extension or existence.
    for (File file : inputFiles) {
      if (file.isDirectory()) {
        files = (List<File>)getAllFilesMethod.invoke(null, file, extensions);
        extendedInputFiles.addAll(files);
      } else {
        extendedInputFiles.add(file);
      }
    }
    
    return extendedInputFiles;
  }

  /**
   * Load the converter settings used for the conversion.
   * 
   * @param addOnClassLoader Add-on class loader.
   * @param settingsUrl The file from where to load the settings.
   * @throws NoSuchMethodException Can't find method.
   * @throws InvocationTargetException 
   * @throws IllegalAccessException 
   * @throws ClassNotFoundException 
   * @throws InstantiationException 
   */
  private static void 
  loadSettings(
      ClassLoader addOnClassLoader, 
      URL settingsUrl) throws ClassNotFoundException, 
                              NoSuchMethodException, 
                              IllegalAccessException, 
                              InvocationTargetException, 
                              InstantiationException {
    try {
      // The extension match is case-sensitive. Anything other than "xpr" is loaded as a global
      // options XML file.
      if ("xpr".equals(URLUtil.getExtension(settingsUrl.toExternalForm()))) {
        // Load project options
        DocumentBuilder documentBuilder = ParserCreator.newDocumentBuilder();
        Document doc = documentBuilder.parse(settingsUrl.toString());
        
        // We have to get first the option keys that can be specified at project level
        // and register them.
        registerProjectOptionKeys(addOnClassLoader);
        
        // Now we can load the project options.
        Options.getInstance().loadProjectOptions(ProjectOptionsReader.readOptions(doc), 
            messages, 
            new StringComparator() {
              // Treats every pair of values as equal.
              @Override
              protected int compare(String projectOptionValue, String options) {
                return 0;
              }
            },
            null);
      } else {
        // We have an XML file that contains global options.
        // Load global options.
        InputStream inputStream = settingsUrl.openStream();
        // The finally block closes the stream even when loading fails.
        try{
          Options.getInstance().load(inputStream);
        } finally {
          if(inputStream != null) {
            inputStream.close();
          }
        }
        
        // Listeners are told about the new values only after the whole file has loaded.
        Options.getInstance().fireAllOptionsChanged();
      }
    } catch (SAXException | IOException | ParserConfigurationException e1) {
      System.err.println(e1.getMessage());
      System.out.println("Proceeding with the default converter preferences settings.");
    }
  }

  /**
   * Register the option keys of the batch converter that can be restored at project level.
   * 
   * @param addOnClassLoader Resolved add-on class loader
   * @throws NoSuchMethodException Can't find the methods that returns different
   * keys.
   * @throws InvocationTargetException
   * @throws IllegalAccessException
   * @throws ClassNotFoundException
   * @throws InstantiationException 
   */
  private static void registerProjectOptionKeys(
      ClassLoader addOnClassLoader) throws ClassNotFoundException, 
                                               NoSuchMethodException, 
                                               IllegalAccessException, 
                                               InvocationTargetException, 
                                               InstantiationException {
    // We instantiate the "BatchConverterOptionPageExtension" class and 
    // and get the options category key, and the keys of each option, then
    // we register each option key.
    Class<?> batchConverterOptionsPageExtensionClass = addOnClassLoader.loadClass(BatchConverter.OPTION_PAGE_EXTENSION_CLASS);
    // Requires a no-argument constructor on the option page extension class.
    Object optionPageExtension = batchConverterOptionsPageExtensionClass.newInstance();
    
    Method getKeyMethod = optionPageExtension.getClass().getMethod("getKey");
    Method getProjectLevelOptionKeysMethod = optionPageExtension.getClass().getMethod("getProjectLevelOptionKeys");
    
    String categoryKey = (String) getKeyMethod.invoke(optionPageExtension);
    String[] optionKeys = (String[]) getProjectLevelOptionKeysMethod.invoke(optionPageExtension);
    
    // Nothing is registered unless there is a non-empty category key and at least one option key.
    if (categoryKey != null && !categoryKey.isEmpty() && 
        optionKeys != null && optionKeys.length > 0) {
      
      // Register the category key.
      OptionKeyRegistry.getProjectOptionKeysMap().put(categoryKey, categoryKey);
      
      // Register the option keys.
      Arrays.stream(optionKeys)
         .forEach(optionKey -> {
           // Each key is namespaced and mapped to its category, e.g. "k" becomes
           // "PLUGIN_CUSTOM_OPTIONS.k". The category key also maps to itself.
           StringBuilder categorizedOptionKey = new StringBuilder()
               .append("PLUGIN_CUSTOM_OPTIONS")
               .append('.')
               .append(optionKey);
           OptionKeyRegistry.getProjectOptionKeysMap().put(categorizedOptionKey.toString(), categoryKey);
         });
    }
  }
  
}
