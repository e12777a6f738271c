/*
 * Runs DITA map validation and completeness checks outside the editor, either from the command
 * line through main or from other code through validateAndGenerateReport. Both paths turn the
 * input into a URL and load completeness options. They then ask DitaOtProjectSupport whether the
 * input is a DITA-OT project: a plain map is scanned once and stored under mapResultKey, while for
 * a project each context, or one chosen context, is scanned with its own derived options.
 * runCompletenessCheck builds a ScannerConfiguration through getScannerConfiguration and runs one
 * DitaMapScanner pass per check profile, gathering every reported problem. The command-line path
 * writes an XML report and exits with status 1 when any problem was found, while the library path
 * builds, optionally saves and returns a JSON report.
 */
package ro.dalvetec.ecss.dita.map.checker;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.SAXException;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.basic.xml.encoding.EncodingChooser;
import ro.dalvetec.document.DitaAdditionalInfo;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.conditions.ConditionsProvider;
import ro.dalvetec.ecss.conditions.DitavalConditionsUtil;
import ro.dalvetec.ecss.dita.keys.loader.KeyDefinitions;
import ro.dalvetec.ecss.dita.keys.loader.KeyDefinitionsCollector;
import ro.dalvetec.ecss.dita.keys.loader.MapModelLoader;
import ro.dalvetec.ecss.dita.map.checker.profiles.CheckProfile;
import ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness.CheckCompletnessOptionsPO;
import ro.dalvetec.ecss.dita.mapeditor.model.MapModel;
import ro.dalvetec.ecss.webapp.WebappSandboxConfiguration;
import ro.dalvetec.ecss.webapp.security.WebappSecurityChecker;
import ro.dalvetec.license.AddOnException;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.OperationException;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DitavalFilter;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.exml.modules.graph.ditaot.contexts.DitaOtContext;
import ro.dalvetec.exml.modules.graph.ditaot.contexts.DitaOtDeliverableContext;
import ro.dalvetec.exml.modules.graph.ditaot.contexts.DitaOtProjectNode;
import ro.dalvetec.exml.options.OptionsConfig;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.validation.AbstractFilesValidator;
import ro.dalvetec.exml.project.validation.DefaultFilesValidator;
import ro.dalvetec.exml.project.validation.IterationHandler;
import ro.dalvetec.exml.project.validation.ValidationInterruptedException;
import ro.dalvetec.exml.validate.script.ValidationHandlers;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.options.OptionsStorage;
import ro.dalvetec.options.SerializableList;
import ro.dalvetec.security.SecurityChecker;
import ro.dalvetec.security.manager.SandboxSecurityManagerInstaller;
import ro.dalvetec.ui.application.security.SecurityPrompter;
import ro.dalvetec.util.ScriptingLauncher;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Validate and check for completeness ditamaps as a standalone application.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class ValidateCheckDITA {
  
  /**
   * Messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  
  /**
   * The names of the command.
   */
  private static final String[] commandNames = new String[] {  "validateCheckDITA", "sh validateCheckDITA.sh"};
  
  /**
   * Invalid arguments message.
   */
  private static final String  invalidArgumentsMessage = "Invalid number of arguments!";
  
  /**
   * Result key.
   */
  private static final DitaOtContext mapResultKey =
      new DitaOtContext(URLUtil.convertToURL("file://DITA_MAP_RESULT_KEY"), null, "DITA_MAP_RESULT_KEY", null);

  /**
   * Prints the usage of the application.
   */
  private static void printUsage(boolean requestForHelp) {
    
    System.out.println();
    
    // Windows uses the plain command name at index 0, and other platforms use the shell-script
    // form at index 1.
    final int commandNameIndex = PlatformDetector.isWin() ? 0 : 1;
    
    // Documents the four flags that parseArguments recognizes, plus the help forms that main
    // accepts only as a lone argument.
    System.out.println(commandNames[commandNameIndex]+" -i inputFile [-c contextId] [ [-s settingsFile] | [-r reportFile]]"
        + " | [--help | -help | --h | -h]" + "\n");
    System.out.println("Where:");
    System.out.println("  -i  " + "inputFile = The main input DITA map or DITA-OT project file.");
    System.out.println("  -c  " + "contextId = The id of the context from the DITA-OT project being checked.");
    System.out.println("      If not specified, the operation validates all contexts from the DITA-OT project input file.");
    System.out.println("      This argument is ignored if the input file is a DITA map.");
    System.out.println("  -s  " + "settingsFile = The configuration file.");
    System.out.println("      It contains the settings exported from the 'DITA Map Completeness Check' dialog box.");
    System.out.println("      If not specified, the operation runs with the default settings.");
    System.out.println("  -r  " + "reportFile = The location of the output validation and check for completeness report.");
    System.out.println("      If not specified, the report is displayed in the console.");
    System.out.println();
    System.out.print("Examples: ");
    System.out.println(commandNames[commandNameIndex]+" -i main.ditamap -s settings.xml -r report.xml");
    System.out.print("          ");
    System.out.println(commandNames[commandNameIndex]+" -i project.xml -c ug_expert -s settings.xml -r report.xml");
    // Usage always ends the JVM, with status 0 when help was asked for and 1 after an argument
    // error, so no caller of printUsage continues past the call.
    System.exit(requestForHelp ? 0 : 1);
  }
  /**
   * Reads the check completeness options from the settings file.
   * 
   * @param url The settings file URL or <code>null</code>.
   * 
   * @return The loaded options.
   */
  private static CheckCompletnessOptionsPO readOptions(URL url){
    // Starting from defaults means a null URL, a failed read or a settings file without the
    // property all still yield a usable options object.
    CheckCompletnessOptionsPO checkComplOptions = new CheckCompletnessOptionsPO();
    if(url != null){
      OptionsStorage options = new OptionsStorage(false, OptionsConfig.DEFAULT_CONFIG);
      BufferedInputStream inputStream = null;
      try {
        // The stream is opened from the URL, so both local files and remote settings can be read;
        // the finally block closes it whether or not loading fails.
        inputStream = new BufferedInputStream(url.openStream());
        options.load(inputStream);
      } catch (IOException e) {
        // An unreadable settings file is reported but is not fatal; the lookup below still runs,
        // and its null check falls back to defaults.
        System.err.println(e.getMessage());
        System.out.println("Running with the default check completeness options.");
      } finally {
        if (inputStream != null) {
          try {
            inputStream.close();
          } catch (IOException e) {
            // Ignore.
          }
        }
      }
      // The options are kept as one serialized object under the "check.completeness.options" key,
      // and the cast expects that stored object to be of this type.
      checkComplOptions = (CheckCompletnessOptionsPO) options.getObjectProperty("check.completeness.options");
      if(checkComplOptions == null){
        checkComplOptions = new CheckCompletnessOptionsPO();
      }
    } else{
      System.out.println("Running with the default check completeness options.");
    }
    return checkComplOptions; 
  }
  /**
   * Parses the check completeness options from the serialized settings.
   * 
   * @param fileString The serialized settings or <code>null</code>.
   * 
   * @return The parsed options.
   * 
   * @throws IOException When the settings cannot be read.
   */
  private static CheckCompletnessOptionsPO parseOptions(final String fileString) throws IOException{
	  // Does the same lookup as readOptions but reads from an in-memory string; unlike
	  // readOptions, a load failure is not caught and reaches the caller as IOException.
	  CheckCompletnessOptionsPO checkComplOptions = new CheckCompletnessOptionsPO();
	  if(fileString != null){
		  OptionsStorage options = new OptionsStorage(false, OptionsConfig.DEFAULT_CONFIG);
			options.load(new StringReader(fileString));
		  checkComplOptions = (CheckCompletnessOptionsPO) options.getObjectProperty("check.completeness.options");
		  if(checkComplOptions == null){
			  checkComplOptions = new CheckCompletnessOptionsPO();
		  }
	  }
	  return checkComplOptions; 
  }

  /**
   * The main method.
   */
  public static void main(String[] args) {
    // Any count outside 1 to 9 arguments is rejected at once with status 1.
    if (args.length < 1 || args.length > 9) {
      System.err.println(invalidArgumentsMessage);
      printUsage(false);
    } else if(args.length == 1 && 
        ("--help".equals(args[0]) || "--h".equals(args[0]) || "-help".equals(args[0]) || "-h".equals(args[0]))) {
      // Only a single help flag on its own prints usage and exits with status 0; a help flag mixed
      // with other arguments is ignored by parseArguments.
      printUsage(true);
    } else {
      try {
        // Scripting is initialized before the arguments are parsed; if it fails, the message is
        // printed and the process exits with status 1.
        ScriptingLauncher.initScripting("Validate Check DITA", true, true, true);
      } catch (OperationException | AddOnException e) {
        System.err.println(e.getMessage());
        System.exit(1);
      }  
      CheckCompletnessOptionsPO checkComplOptions = null;
      // parseArguments exits by itself on malformed flags, so the map holds only well-formed
      // values: a URL under -i and -s, a String under -c and a File under -r.
      Map<String, Object> argsMap = parseArguments(args);
      URL inputURL = (URL) argsMap.get("-i");
      // printUsage exits, so execution only goes on past this branch with a non-null inputURL and
      // loaded options.
      if(inputURL == null) {
        System.err.println("The ditamap file is not correctly specified.");
        printUsage(false);
      } else {
        checkComplOptions = readOptions((URL) argsMap.get("-s"));
      }
      // Runs after scripting initialization and before the project lookup and the scans that
      // follow.
      ScriptingLauncher.installEditorAccess(false, true);
      // Check completeness.
      Map<DitaOtContext, List<DocumentPositionedInfo>> results = new LinkedHashMap<>();
      // A null or empty module list means the input is handled as a plain DITA map, and the same
      // URL then serves both as the map and as the base for resolving DITAVAL paths.
      List<ModuleNode> projectsFromDitaOtProject = DitaOtProjectSupport.getProjectModules(inputURL);
      if (projectsFromDitaOtProject == null || projectsFromDitaOtProject.isEmpty()) {
        // Validate link and check completeness for the map.
        results.put(mapResultKey, runCompletenessCheck(inputURL, inputURL, checkComplOptions, false));
      } else {
        // Handle DITA-OT project input, either a specific context or all contexts. 
        collectProjectResults(projectsFromDitaOtProject, (String) argsMap.get("-c"), checkComplOptions, results);
      }
      // Write the report.
      int issues = writeReport(argsMap, results);
      // Any reported problem, warnings included, gives exit status 1; only an empty report exits
      // with 0.
      if(issues > 0){
        System.exit(1);
      } else{
        System.exit(0);
      }
    }
  }
  
  /**
   * Validates the DITA map and performs completeness checks, then generates a JSON report with the results.
   * The method takes the DITA map's URL, an optional report path, and settings as parameters.
   * 
   * @param ditaMap The URL or file path specifying the location of the DITA map or DITA-OT project.
   * @param reportPath Optional path where the report should be saved.
   * @param settings Optional serialized check completeness settings.
   * 
   * @return A JSON string representing the validation and completeness check results.
   * 
   * @throws IOException When the input cannot be accessed or the report cannot be written.
   * @throws SAXException When parsing fails.
   */
  public static String validateAndGenerateReport(String ditaMap, @Nullable String reportPath,
      @Nullable String settings) throws IOException, SAXException {

    // Unlike main, this entry point reports failures as IOException or SAXException and returns
    // the report text instead of exiting the process.
    ScriptingLauncher.installEditorAccess(false, true);
    // Standalone mode is set before scripting is initialized.
    EditorSettings.setStandaloneMode(true);

    try {
      // Scripting startup errors are rethrown as IOException that carries only the original
      // message.
      ScriptingLauncher.initScripting("Validate Check DITA", false, true, true);
    } catch (OperationException | AddOnException e) {
      throw new IOException(e.getMessage());
    }
    
    // The security checker and sandbox security manager are installed before any input is opened,
    // so the loads and scans below run under them.
    SecurityChecker.setInstance(new WebappSecurityChecker(Options.getInstance(), new SecurityPrompter()));
    SandboxSecurityManagerInstaller.installSecurityManager(new WebappSandboxConfiguration(), true);
    
    // An optional environment variable gives user-uploaded frameworks; its value is read as a file
    // URL and converted to an absolute local file.
    String customFrameworkURL = System.getenv("com.valtevik.editor.frameworks.url");
    if(customFrameworkURL != null){
      EditorVariables.setUserUploadedFrameworks(URLUtil.getAbsoluteFileFromFileUrl(new URL(customFrameworkURL)));
    }
    
    // An optional environment variable overrides the DITA-OT directory option for this process.
    String ditaOtDirectory = System.getenv("dita.ot.directory");
    if(ditaOtDirectory != null){
      Options.getInstance().setStringProperty("dita.ot.directory", ditaOtDirectory);
    }
    
    String inputFileString = ditaMap.startsWith("www") ? "http://" : "";
    URL inputURL = null;
    
    try {
      // The input is tried as a URL first; only when that is malformed is it treated as a local
      // path, which has to name an existing regular file or an IOException is thrown.
      URL url = new URL(URLUtil.correct(inputFileString + ditaMap, false));
      inputURL = url;
    } catch (MalformedURLException e) {
      //The argument is not an URL
      File inputFile = new File(inputFileString + ditaMap);
      if (inputFile.isFile()) {
        try {
          URL url = URLUtil.correct(inputFile);
          inputURL = url;
        } catch (MalformedURLException e2) {
          throw new IOException("Unable to access the input file at: " + inputFile.getAbsolutePath());
        }
      } else {
        throw new IOException("Specified input file does not exist: " + inputFile.getAbsolutePath());
      }
    }
    // Null settings give default options, and settings that cannot be loaded propagate as
    // IOException.
    CheckCompletnessOptionsPO checkComplOptions = parseOptions(settings);
    
    Map<DitaOtContext, List<DocumentPositionedInfo>> results = new LinkedHashMap<>();
    // A null or empty module list means a plain DITA map, checked once under mapResultKey with the
    // map URL as the DITAVAL base.
    List<ModuleNode> projectsFromDitaOtProject = DitaOtProjectSupport.getProjectModules(inputURL);
    if (projectsFromDitaOtProject == null || projectsFromDitaOtProject.isEmpty()) {
      // Validate link and check completeness for the map.
      results.put(mapResultKey, runCompletenessCheck(inputURL, inputURL, checkComplOptions, false));
    } else {
      // The contexts are checked only if the project itself has no validation problems.
      List<DocumentPositionedInfo> cfVResults = collectValidationProblems(inputURL);
      // The DITA-OT project file is validated first; if that reports anything, those problems
      // become the only result under mapResultKey and no context is scanned.
      if (cfVResults.isEmpty()) {
        // A null context ID selects every context of every project module.
        collectProjectResults(projectsFromDitaOtProject, null, checkComplOptions, results);
      } else {
        results.put(mapResultKey, cfVResults);
      }
    }

    // The same JSON object is written to the file, when a path is given, and returned as a string.
    JSONObject report = buildJsonReport(results);
    if (reportPath != null) {
      // The file is written as UTF-8, both streams are closed by try-with-resources, and write
      // errors propagate as IOException.
      try (OutputStream resultStream = new FileOutputStream(reportPath);
          Writer resultWriter = new OutputStreamWriter(resultStream, "UTF-8")) {
        resultWriter.write(report.toString());
      }
    }

    return report.toString();
  }
  /**
   * Build a JSONobject storing the result of the validation and completness check.
   * 
   * @param results The results.
   * 
   * @return  A JSONobject storing the result of the validation and completness check.
   */
  private static JSONObject buildJsonReport(Map<DitaOtContext,List<DocumentPositionedInfo>> results) {
    // Builds a "report" object holding a summary plus either a top-level incident array for map
    // results or a context array in which each project context carries its own metadata and
    // incident array.
    JSONObject jsonReport = new JSONObject();
    
    // Counts all problems across all entries, before the per-context cap below; lists of 3 and 2
    // problems give 5.
    int findedIssues = results.values().stream().mapToInt(List::size).sum();
    
    // Counts the distinct system IDs among all problems, so 5 problems located in 4 different
    // files give 4.
    long problemsNr = results.values().stream()
        .flatMap(List::stream)
        .map(DocumentPositionedInfo::getSystemID)
        .distinct()
        .count();
    
    JSONObject summary = new JSONObject();
    
    // One timestamp in milliseconds is shared by the summary and every incident, so they all carry
    // the same creation time.
    Long timestamp = System.currentTimeMillis();
    summary.put("reportCreationDateAndTime", timestamp);
    summary.put("numberOfTopicsWithValidationProblems", problemsNr);
    summary.put("problemsFoundOnAggregate", findedIssues);
    
    jsonReport.put("summary", summary);
    
    // At most this many incidents are written per entry, and the counter restarts for each
    // context.
    int maxToReport = 1000;
    
    if (!results.isEmpty()) {
      JSONArray contextArray = new JSONArray();
      for (DitaOtContext context : results.keySet()) {
        List<DocumentPositionedInfo> reportedInfos = results.get(context);
        JSONObject contextInfos = new JSONObject();
        
        // mapResultKey entries get no metadata, which leaves contextInfos empty and sends their
        // incidents to the top level below.
        if (!mapResultKey.equals(context)) {
          if(context.getId() != null) {
            contextInfos.put("id", context.getId());
          }
          if(context.getName() != null) {
            contextInfos.put("name",context.getName());
          }
          // Only deliverable contexts have a deliverable value to add.
          if(context instanceof DitaOtDeliverableContext) {
            DitaOtDeliverableContext ditaOtContext = (DitaOtDeliverableContext) context;
            if(ditaOtContext.getDeliverable() != null) {
              contextInfos.put("deliverable", ditaOtContext.getDeliverable());
            }
          }
          // parentDitaOtProject is added for every project context, using URLUtil's description of
          // the project URL.
          contextInfos.put("parentDitaOtProject", URLUtil.getDescription(context.getProjectURL()));
        }
        JSONArray incidentArray = new JSONArray();
        int i = 0;
        for (DocumentPositionedInfo dpi : reportedInfos) {
          String JSONdpiString = dpi.asJSON();
          // Because of short-circuit evaluation, i only advances for non-empty JSON strings, so
          // empty ones are neither written nor counted; with 1005 non-empty problems, the first
          // 1000 are kept.
          if(JSONdpiString.length() > 0 && i++ < maxToReport) {
            incidentArray
              .put(new JSONObject(JSONdpiString).put("incidentCreationTime", timestamp));
          }
        }
        // An entry with metadata joins the context array; one without metadata is written as the
        // report's own incident array.
        if(!contextInfos.isEmpty()) {
          contextInfos.put("incident", incidentArray);
          contextArray.put(contextInfos);
        } else {
          jsonReport.put("incident", incidentArray);
        }
      }
      // The context array is left out when only map results were present.
      if (!contextArray.isEmpty()) {
        jsonReport.put("context", contextArray);
      }
    }
    // The report is wrapped in a single outer object under the "report" key.
    return new JSONObject().put("report", jsonReport);
  }
  
  
  /**
   * Collect validation problems using the standard dita map validation mechanism.
   * 
   * @param ditaMapUrl The url.
   * 
   * @return The list of validation problems, if any.
   */
  private static List<DocumentPositionedInfo> collectValidationProblems(URL ditaMapUrl) {
    // Builds a DefaultFilesValidator with no progress tracker and with the application's encoding
    // chooser, used to validate one URL.
    AbstractFilesValidator filesValidator =
        new DefaultFilesValidator(null, false) {

      @Override
      protected ProgressTrackerInterface createProgressTracker() {
        return null;
      }

      @Override
      protected EncodingChooser getEncodingChooser() {
        return ApplicationContext.getInstance().getEncodingChooser();
      }
    };

    List<DocumentPositionedInfo> cfVResults = new ArrayList<DocumentPositionedInfo>();
    // Every problem reported during validation is appended to cfVResults through the collecting
    // handler.
    IterationHandler collectIterationHandler = ValidationHandlers.createIterationHandler(ValidationHandlers.collectInto(cfVResults), false);
    // An interrupted validation is caught and ignored, so the caller gets whatever problems were
    // gathered before the interruption.
    try {
      filesValidator.validateFiles(
          List.of(ditaMapUrl).iterator(),
          false,
          collectIterationHandler);
    } catch (ValidationInterruptedException e) {
    }
    return cfVResults;
  }
  
  /**
   * Parse the parameters.
   * 
   * @param newArgs The params.
   * 
   * @return The parsed parameters.
   */
  private static Map<String, Object> parseArguments(final String[] newArgs) {
    // Flags may come in any order; each of -i, -c, -s and -r is taken only at its first
    // occurrence, and repeats or unknown tokens match no branch. The loop moves one token at a
    // time, so a value token is also checked as a flag name, and one that is not a flag name is
    // ignored.
    Map<String, Object> argsMap = new HashMap<String, Object>();
    for (int i = 0; i < newArgs.length; i++) {
      String currentArgument = newArgs[i];
      boolean hasNext = i + 1 < newArgs.length;
      if ("-i".equals(currentArgument)
          && argsMap.get("-i") == null) {
        // printUsage exits when the value is missing, so the read below always finds a value.
        if(!hasNext){
          System.err.println("The input file is not correctly specified.");
          printUsage(false);
        }
        String inputFilePath = newArgs[i + 1];
        inputFilePath = inputFilePath.startsWith("www")
            ? ("http://" + inputFilePath)
            : inputFilePath;
        URL url = null;
        String errorMessage = null;
        try {
          // Tries the value as a URL first and then as a local file; a missing or inaccessible
          // file prints a specific message and exits with status 1.
          url = new URL(URLUtil.correct(inputFilePath, false));
        } catch (MalformedURLException e) {
          //The argument is not an URL
          File inputFile = new File(inputFilePath);
          if (inputFile.isFile()) {
            try {
              url = URLUtil.correct(inputFile);
            } catch (MalformedURLException e2) {
              errorMessage = "Unable to access the input file at: " + inputFile.getAbsolutePath();
            }
          } else {
            errorMessage = "Specified input file does not exist: " + inputFile.getAbsolutePath();
          }
        }
        if (url == null) {
          if (errorMessage != null) {
            System.err.println(errorMessage);
            System.exit(1);
          } else {
            printUsage(false);
          }
        } else {
          // The input is stored as a URL, which main reads back under the same key.
          argsMap.put("-i", url);
        }
      } else if ("-c".equals(currentArgument)
          && argsMap.get("-c") == null) {
        if(!hasNext){
          System.err.println(invalidArgumentsMessage);
          printUsage(false);
        }
        String value = newArgs[i + 1];
        // A non-empty context ID is stored unchanged; collectProjectResults later compares it with
        // each context ID.
        if (value != null && !value.isEmpty()) {
          argsMap.put("-c", value);
        } else {
          System.err.println(invalidArgumentsMessage);
          printUsage(false);
        }
      } else if ("-s".equals(currentArgument)
          && argsMap.get("-s") == null) {
        if(!hasNext){
          System.err.println(invalidArgumentsMessage);
          printUsage(false);
        }
        String settingsPathString = newArgs[i + 1];
        String errorMessage = null;
        URL settingsURL = null;
        // The settings path follows the same rules as the input path; when no URL results, the
        // message is printed and the usage exit follows.
        if (settingsPathString != null && settingsPathString.length() > 0) {
          settingsPathString = settingsPathString.startsWith("www")
              ? ("http://" + settingsPathString)
              : settingsPathString;
          try {
            settingsURL = new URL(URLUtil.correct(settingsPathString, false));
          } catch (MalformedURLException e) {
            //The argument is not an URL
            File settingsFile = new File(settingsPathString);
            if (settingsFile.isFile()) {
              try {
                URL url = URLUtil.correct(settingsFile);
                settingsURL = url;
              } catch (MalformedURLException e2) {
                errorMessage = "Unable to access the file at: " + settingsFile.getAbsolutePath();
              }
            } else {
              errorMessage = "Specified settings file does not exist: " + settingsFile.getAbsolutePath();
            }
          }
        } else {
          errorMessage = "Invalid configuration file name!";
        }
        // The specific error is printed first, and because settingsURL is then null, the
        // invalid-arguments message and usage exit follow.
        if(errorMessage != null) { 
          System.err.println(errorMessage);
        }
        if (settingsURL != null) {
          argsMap.put("-s", settingsURL);
        } else {
          System.err.println(invalidArgumentsMessage);
          printUsage(false);
        }
        
      } else if ("-r".equals(newArgs[i])
          && argsMap.get("-r") == null) {
        if(!hasNext){
          System.err.println(invalidArgumentsMessage);
          printUsage(false);
        }
        String value = newArgs[i + 1];
        File outputFile = null;
        if (value != null && value.length() > 0) {
          // The report path is made absolute here, and whether it names a directory is only
          // checked when the report is written.
          outputFile = (new File(value)).getAbsoluteFile();
          argsMap.put("-r", outputFile);
        } else {
          System.err.println(invalidArgumentsMessage);
          printUsage(false);
          System.exit(1);
        }
      } 
    }
    return argsMap;
  }
  
  /**
   * Collects the results. From all contexts or only from 'ditaOtContext' one.
   * 
   * @param projectsFromDitaOtProject The DITA-OT project.
   * @param ditaOtContextID The ID of the DITA-OT context or <code>null</code>.
   * @param options The options to use. 
   * @param resultsMap The map where the results are stored.
   */
  private static void collectProjectResults(final List<ModuleNode> projectsFromDitaOtProject,
      final String ditaOtContextID,
      final CheckCompletnessOptionsPO options,
      final Map<DitaOtContext,List<DocumentPositionedInfo>> resultsMap) {
    
    // projectFound records whether any context matched and is used only to report an unknown
    // context ID.
    boolean projectFound = false;
    // The label lets the inner loop end both loops once a requested context ID is found, so only
    // the first matching context is checked.
    loop: for (int i = 0, size = projectsFromDitaOtProject.size(); i < size; i++) {
      ModuleNode projectNode = projectsFromDitaOtProject.get(i);
      // Modules that are not DITA-OT project modules are skipped.
      if (projectNode.getModuleType() == ModuleType.DITA_OT_PROJECT_MODULE) {
        DitaOtProjectNode ditaOtProjectNode = (DitaOtProjectNode) projectNode;
        for (DitaOtContext context : ditaOtProjectNode.getContexts()) {
          if (ditaOtContextID == null || ditaOtContextID.equals(context.getId())) {
            // Build the options for this context.
            CheckCompletnessOptionsPO contextsOpts = DitaOtProjectSupport.getContextOptions(options, context);
            // If the same context is already a key in the map, the new problems are appended to
            // its earlier list instead of replacing it.
            List<DocumentPositionedInfo> cfResults = resultsMap.get(context);
            if (cfResults == null) {
              cfResults = new ArrayList<>();
            }
            // For a context, DITAVAL paths resolve against the project file URL, and true selects
            // the combined-filter mode in getScannerConfiguration.
            cfResults.addAll(runCompletenessCheck(context.getMapURL(), context.getProjectURL(), contextsOpts, true));
            resultsMap.put(context, cfResults);
            projectFound = true;
            if (ditaOtContextID != null) {
              break loop;
            }
          }
        }
      }
    }
    // A requested ID that matched nothing prints an error and exits with status 1 through
    // printUsage.
    if(ditaOtContextID != null && !projectFound) {
      // User specified not existent context.
      System.err.println("Specified context ID does not exist: "+ditaOtContextID);
      printUsage(false);
    }
  }
  
  /**
   * Runs the completeness check on a DITA map, once for each check profile.
   * 
   * @param ditamapUrl The DITA map URL.
   * @param elementsContextURL The URL against which the DITAVAL paths are resolved.
   * @param checkCompletenessOptions The options.
   * @param extractValuesFromDitaOt <code>true</code> when checking a DITA-OT project context.
   * 
   * @return The reported problems.
   */
  private static List<DocumentPositionedInfo> runCompletenessCheck(final URL ditamapUrl, 
      final URL elementsContextURL, final CheckCompletnessOptionsPO checkCompletenessOptions, final boolean extractValuesFromDitaOt) {
    // Problems from all profiles collect in this one list, in profile order.
    final List<DocumentPositionedInfo> results = new ArrayList<>();
    ScannerConfiguration scannerConfiguration = 
        getScannerConfiguration(ditamapUrl, elementsContextURL, checkCompletenessOptions, extractValuesFromDitaOt);
    // Single-element arrays let the anonymous listener change values captured from this method;
    // the cancel flag stays false, so these scans are not cancelled from here.
    final boolean[] isCancelled = new boolean[] {false};
    final int[] countErrors = new int[1];
    final int[] countWarnings = new int[1];
    
    // A null profile list becomes empty, so no scan runs and an empty result list is returned.
    List<CheckProfile> checkList = scannerConfiguration.getCheckProfiles();
    if(checkList == null){
      checkList = new ArrayList<>();
    }
    
    // Start checking
    final String title = messages.getString("Dita_Map_Completeness_Check") + " - " + URLUtil.extractFileName(ditamapUrl.toString());
    // Passes a null list for this title before problems are added one at a time under the same
    // title in the DITA completeness view.
    ApplicationContext.getInstance().updateProblemResults(title, (List<DocumentPositionedInfo>) null, ProblemsView.DITA_COMPLETENESS);
    
    // The map model is loaded once and reused to collect key definitions for every profile.
    MapModel mapDoc = MapModelLoader.load(ditamapUrl);
    
    // keyDefinitions lines up with checkList by index, so entry i holds the keys for profile i; if
    // the model does not load, the list stays empty and each scan runs without key definitions.
    List<KeyDefinitions> keyDefinitions = new ArrayList<>();
    if(mapDoc != null) {
      for (int i = 0; i < checkList.size(); i++) {
        final CheckProfile defaultValue =
            checkList.get(i);
        keyDefinitions.add(KeyDefinitionsCollector.collect(mapDoc, defaultValue));
      }
    }
    // Run the scanner once for each check profile.
    for (int i = 0; i < checkList.size(); i++) {
      final CheckProfile defaultValue =
          checkList.get(i);
      // The context ID for profile i is captured so each problem from this pass is tagged with it.
      final String contextId = scannerConfiguration.getContextId(i);
      // A new listener replaces the previous one before each scan, so tagging always uses the
      // current profile's context ID.
      scannerConfiguration.setProblemListener(new ScannerListener() {

        @SuppressWarnings("deprecation")
        @Override
        public void problemFound(DocumentPositionedInfo dpi) {
          // Set as reported in this profile.
          DitaAdditionalInfo additionalInfo = dpi.getDITAAdditionalInfo();
          // A problem without DITA additional info gets a new instance so the context ID can be
          // stored on it.
          if(additionalInfo == null){
            additionalInfo = new DitaAdditionalInfo();
            dpi.setDITAAdditionalInfo(additionalInfo);
          }
          additionalInfo.setContextId(contextId);
          
          results.add(dpi);
          ApplicationContext.getInstance().addProblemResult(title, dpi, ProblemsView.DITA_COMPLETENESS, true, false);
          // Only SEVERITY_WARN is counted as a warning, and every other severity is counted as an
          // error.
          if(dpi.getSeverity() == DocumentPositionedInfo.SEVERITY_WARN){
            countWarnings[0]++;
          } else{
            countErrors[0]++;
          }
        }

        @Override
        public boolean isCancelled() {
          return isCancelled[0];
        }

        @Override
        public void resourceVisited(URL parentURL) {
        }

        @Override
        public void parentInfoReported(DocumentPositionedInfo parentInfo) {
        }
      });
      
      // When no key definitions exist, the message is printed once per profile and the scan still
      // runs.
      if (!keyDefinitions.isEmpty()) {
        scannerConfiguration.setKeyDefinitions(keyDefinitions.get(i), ditamapUrl);
      } else {
        System.err.println("Unable to externally load the DITA model. No keys definitions available.");
      }
      
      // A new scanner runs for each profile on the map, using the shared configuration and the
      // current profile.
      DitaMapScanner ditaScanner = new DitaMapScanner();
      ditaScanner.scan(ditamapUrl, scannerConfiguration, defaultValue);
    }
    return results;
  }
  
  /**
   * Write all results into a file.
   * 
   * @param argsMap The CLI arguments.
   * @param results The results.
   * 
   * @return The number of reported problems. 
   */
  private static int writeReport(Map<String, Object> argsMap, Map<DitaOtContext, List<DocumentPositionedInfo>> results) {
    // Writes the XML report to a file when -r names a path that is not a directory, otherwise to a
    // StringWriter that is printed to the console; returns the total problem count, which main
    // turns into the exit status.
    Writer writer = null;
    int sumtotal = 0;
    IOException writeExc = null;
    File outputFile = (File) argsMap.get("-r");
    try {
      // For a directory path the report is still built in memory, so it can be printed before
      // exiting with status 1.
      if (outputFile == null || outputFile.isDirectory()) {
        writer = new StringWriter();
      } else {
        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), "UTF-8"));
      }
      String nl = System.getProperty("line.separator");
      // The XML declaration and root element are written by hand, each followed by the platform
      // line separator.
      writer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + nl);
      writer.append("<report xmlns=\"http://www.editor-vendor.example/ns/report\">" + nl);
      
      if(!results.isEmpty()) {
        int totalErrors = 0;
        int totalWarnings = 0;
        int totalFatalErrors = 0;
  
        Set<Entry<DitaOtContext, List<DocumentPositionedInfo>>> entries = results.entrySet();
        for (Iterator<Entry<DitaOtContext, List<DocumentPositionedInfo>>> iterator = entries.iterator(); iterator.hasNext();) {
          Entry<DitaOtContext, List<DocumentPositionedInfo>> entry =
              iterator.next();
          DitaOtContext context = entry.getKey();
          // Project contexts are wrapped in a context element with their metadata, while
          // mapResultKey results go directly under the root.
          if(!mapResultKey.equals(context)) {
            writer.append("<context>").append(nl);
            writeContextInfo(writer, context);
          }
          
          List<DocumentPositionedInfo> reportedInfos = entry.getValue();
          
          sumtotal += reportedInfos.size();
          for (DocumentPositionedInfo dpi : reportedInfos) {
            // Severities 1, 2 and 3 are tallied as warnings, errors and fatal errors; any other
            // value counts only toward sumtotal.
            switch (dpi.getSeverity()) {
            case 1:
              totalWarnings++;
              break;
            case 2:
              totalErrors++;
              break;
            case 3:
              totalFatalErrors++;
              break;
  
            default:
              break;
            }
            // A problem whose XML form is empty is not written but is still counted.
            String resultXML = dpi.asXML();
            if(resultXML.length() > 0) {
              writer.append(resultXML + nl);
            }
          }
          if(!context.equals(mapResultKey)) {
            writer.append("</context>").append(nl);
          }
        }
        // The first branch whose named counts are all positive prints the console summary; fatal
        // errors appear only when errors and warnings are also present.
        if (totalFatalErrors > 0 && totalErrors > 0 && totalWarnings > 0) {
          System.out.println(
              "Validation failed, " + totalFatalErrors + " fatal erros, " + totalErrors + " errors and " + totalWarnings + " warnings encountered.");
        } else if (totalErrors > 0 && totalWarnings > 0) {
          System.out.println("Validation failed, " + totalErrors + " errors and " + totalWarnings + " warnings encountered.");
        } else if (totalErrors > 0) {
          System.out.println("Validation failed, " + totalErrors + " errors encountered.");
        } else if (totalWarnings > 0) {
          System.out.println("Validation successful, " + totalWarnings + " warnings encountered.");
        }
      }
      // Printed only when no problem at all was reported.
      if (sumtotal == 0) {
        System.out.println("Validation successful.");
      }
      
      writer.append("</report>");
      
      // Write report.
      if (outputFile == null) {
        // With no -r flag, the whole XML report is printed to standard output.
        System.out.println(writer);
      } else if(outputFile.isDirectory()){
        System.out.println("The file denoted by the pathname " + outputFile.getAbsolutePath() + " is a directory.");
        System.out.println(writer);
        System.exit(1);
      } else {
        System.out.println("See validation report: " + outputFile);  
      }
      
    } catch (IOException e) {
      // A write failure is kept so that it is reported after the writer is closed.
      writeExc = e;
    } finally {
      if (writer != null) {
        try {
          writer.close();
        } catch (IOException e) {
          // A close failure is ignored unless a write had already failed; a kept write failure
          // prints its message and exits with status 1.
          if(writeExc != null){
            System.err.println(writeExc.getMessage());
            System.exit(1);
          }
        }
      }
      if (writeExc != null) {
        System.err.println(writeExc.getMessage());
        System.exit(1);
      }
    }
    return sumtotal;
  }
  
  /**
   * Complete the report with context information.
   * 
   * @param writer The writer.
   * @param context The context.
   * @throws IOException When writing fails.
   */
  private static void writeContextInfo(final Writer writer, final DitaOtContext context) throws IOException {
    // The id and name are XML-escaped before being written.
    String id = context.getId();
    String nl = System.getProperty("line.separator");
    if(id != null) {
      writer.append("<id>")
          .append(BasicXmlUtil.escapeXMLText(id))
          .append("</id>")
          .append(nl);
    }
    String name = context.getName();
    if(name != null) {
      writer.append("<name>")
          .append(BasicXmlUtil.escapeXMLText(name))
          .append("</name>")
          .append(nl);
    }
    if(context instanceof DitaOtDeliverableContext){
      DitaOtDeliverableContext dotContext = (DitaOtDeliverableContext) context;
      String deliverable = dotContext.getDeliverable();
      if(deliverable != null){
        writer.append("<deliverable>")
            .append(deliverable)
            .append("</deliverable>")
            .append(nl);
      }
    }
    
    // parentDitaOtProject is written for every context, using URLUtil's description of the project
    // URL.
    writer.append("<parentDitaOtProject>");
    writer.append(URLUtil.getDescription(context.getProjectURL()));
    writer.append("</parentDitaOtProject>")
        .append(nl);
  }
  
  /**
   * Get the scanner configuration corresponding to the selected validation options.
   * 
   * @param inputFileURL               Input file URL.
   * @param elementsContextURL         The URL against which the DITAVAL paths are resolved.
   * @param validationOpt              Validation options.
   * @param extractValuesFromDitaOt    <code>true</code> to use a single filter built from all the DITAVAL files.
   * 
   * @return  The configuration.
   */
  public static ScannerConfiguration getScannerConfiguration(URL inputFileURL, URL elementsContextURL, CheckCompletnessOptionsPO validationOpt, final boolean extractValuesFromDitaOt) {
    // Add filters if ditaval are selected.
    List<DitavalFilter> filters = new ArrayList<DitavalFilter>();
    // Local files for the DITAVAL paths feed both the per-file filters below and the conditions
    // provider.
    List<File> ditavalFiles = new ArrayList<>();
    // DITAVAL paths from the options apply only when DITAVAL use is selected and none of the three
    // condition-set sources is selected.
    if (validationOpt.isUseDitavalFileSelected()) {
      if (!(validationOpt.isFromAllConditionSetsSelected() 
          || validationOpt.isFromAssociatedScenarioRadioSelected() 
          || validationOpt.isFromCurrentConditionSetSelected())) {
        SerializableList ditavalFilePaths = validationOpt.getDitavalFilePaths();
        List<URL> urls = new ArrayList<>();
        for (int i = 0; i < ditavalFilePaths.size(); i++) {
          // Each stored path resolves against elementsContextURL, so relative paths follow the map
          // or, for project contexts, the project file; paths that do not resolve are skipped.
          URL ditavalURL = DitavalFilter.resolveDitavalURL(
              (String) ditavalFilePaths.get(i), elementsContextURL.toExternalForm());
          if(ditavalURL != null) {
            urls.add(ditavalURL);
            // Only URLs that map to a canonical local file are added to ditavalFiles.
            File systemID = URLUtil.getCanonicalFileFromFileUrl(ditavalURL);
            if (systemID != null) {
              ditavalFiles.add(systemID);
            }
          }
        }
        if (!urls.isEmpty()) {
          // In DITA-OT mode a single filter combines all resolved URLs; otherwise each local
          // DITAVAL file gets its own filter, so a resolved URL with no local file is only used in
          // DITA-OT mode.
          if (extractValuesFromDitaOt) {
            DitavalFilter filter = new DitavalFilter();
            filter.setDitavalURLs(urls.toArray(new URL[0]));
            filters.add(filter);
          } else {
            for (int i = 0; i < ditavalFiles.size(); i++) {
              filters.add(new DitavalFilter(ditavalFiles.get(i), null));
            }
          }
        }
      }
    }
    URL schematronCheckURL = null;
    try {
      // Editor variables in the additional Schematron location are expanded relative to the input
      // file; a malformed result prints its message and leaves no additional Schematron check.
      String schematronCheckSource = validationOpt.getAdditionalSchematronChecksURL();
      if(schematronCheckSource != null && !schematronCheckSource.isEmpty()) {
        schematronCheckURL = new URL(EditorVariables.expandEditorVariables(schematronCheckSource, inputFileURL.toString()));
      }
    } catch (MalformedURLException e) {
      if(e.getMessage() != null){
        System.err.println(e.getMessage());
      }
    }

    // The conditions are read from the DITAVAL files only once, when first requested.
    final ArrayList[] cachedConditions = new ArrayList[1];
    // The provider ignores both parameters and returns the same list on every call; the DITAVAL
    // files are read and their conditions collected only on the first call.
    ConditionsProvider conditionsProvider = (isShow, includeAll) -> {
      if (cachedConditions[0] == null) {
        Map elementConditions = 
            DitavalConditionsUtil.collectConditions(DitavalConditionsUtil.readDitavalFiles(ditavalFiles.toArray(new File[ditavalFiles.size()])));
        cachedConditions[0] = new ArrayList<>();
        cachedConditions[0].addAll(elementConditions.values());
      }
      return cachedConditions[0];
    };
    
    // The literal false arguments are fixed settings that the options do not expose, while the
    // other flags, the filters, the conditions provider and the Schematron URL come from the code
    // above.
    ScannerConfiguration config = new ScannerConfiguration(
        false,
        validationOpt.isCheckNonDITAReferencesSelected() /*validateNonDITA*/,
        validationOpt.isIncludeRemoteResourcesSelected() /*scanRemoteResources*/,
        filters,
        validationOpt.isCheckForDuplicateTopicIDs() /*unique topic IDs*/,
        validationOpt.isOnlyTopicInMap() /*only topics in map*/,
        validationOpt.identifyProfilingConflicts() /*profiling conflicts*/,
        false,
        false,
        validationOpt.isCheckTableLayoutCheckbox() /*table layout*/,
        validationOpt.isReportDuplicateTopics() /*duplicateTopics*/,
        validationOpt.isReportExternalReferences() /*externalTopics*/,
        validationOpt.isReportDuplicateKeyDefs()/*duplicatedKeys*/,
        validationOpt.isReportNotUsedKeyDefs() /*keysNotUsed*/,
        validationOpt.isReportUnusedElemsWithID() /*elementsNotUsed*/,
        conditionsProvider,
        schematronCheckURL);
    return config;
  }
}
