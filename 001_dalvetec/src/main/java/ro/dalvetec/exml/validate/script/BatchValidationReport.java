package ro.dalvetec.exml.validate.script;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.DocumentPositionedInfoUtil;
import ro.dalvetec.document.OperationDescription;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.EditorListenerAdapter;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.validate.ValidationScenario;
import ro.dalvetec.exml.editor.validate.ValidationScenarioManager;
import ro.dalvetec.exml.OperationException;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.OptionsConfig;
import ro.dalvetec.exml.project.validation.ErrorListener2;
import ro.dalvetec.exml.project.ProjectOptionsReader;
import ro.dalvetec.find.filter.NameFilter;
import ro.dalvetec.find.filter.CompositeFileFilter;
import ro.dalvetec.find.filter.FileExcludeFilter;
import ro.dalvetec.find.filter.DirectoryExcludeFilter;
import ro.dalvetec.license.AddOnException;
import ro.dalvetec.options.NotifyableMap;
import ro.dalvetec.options.DefaultOptions;
import ro.dalvetec.util.ScriptingLauncher;
import ro.dalvetec.xml.parser.ParserCreator;

/**
 * Helper functions and state used by the batch validation performed by the class Validate.
 */
public class BatchValidationReport
{
    private static final Logger logger = LoggerFactory.getLogger(BatchValidationReport.class);

  /**
   * Separator of names of scenarios.
   */
  static final String NAME_SEPARATOR = "__oxy--dlm__";


  /**
   * Current file being validated.
   */
  private static String currentFile = null;

  /**
   * Buffer holding the report of the batch-validation processes performed with the current instance of the application.
   */
  private static StringBuilder outputBuffer = new StringBuilder();

  /**
   * A flag set to true if, at moment of adding a report for the next file, no reports for any file were added yet.
   * Determines the addition of the title for the part of the report listing the files with problems.
   */
  private static boolean headerPending = true;


  /**
   * Number of problems found so far in the current file.
   */
  private static int currentFileProblems = -1;

  /**
   * Total number of problems found for all files.
   */
  private static int totalProblems = 0;

  /**
   * Whether the last report holds an error or a fatal error: a file failed its validation.
   */
  private static boolean errorsReported;

  /**
   * Number of files with at least one problem in them.
   */
  private static int filesWithProblems = 0;

  /**
   * Total number of files under verification, to be included in the "summary" section of the validation
   * report, no matter there were or not problems in these files.
   */
  private static int totalFilesVerified = 0;

  /**
   * Accumulates, during the current instance of the application, the URLs of all files being validated.
   * Used for the "successfully validated files" section of the validation report.
   */
  private static List<URL> validatedUrls = new ArrayList<>();

  /**
   * List containing an integer for each file with validation problems found, denoting the number of these problems
   * in that file.
   */
  private static List<Integer> problemCounts = new ArrayList<>();

  /**
   * Quick fix option values saved before being disabled for batch validation.
   */
  private static Map<String, Boolean> savedQuickFixSettings = new HashMap<>();
  
  /**
   * Avoids instantiation of this class.
   */
  private BatchValidationReport()
  {
  }

  /**
   * Utility method used to enforce specification of a correct report format.
   * 
   * @param nameValueMap The name-value map populated with command line arguments.
   */
  static void normalizeReportFormat(final Map<String, String> nameValueMap)
  {
    // A missing or unrecognized value leaves "txt". The map is always rewritten, so later checks
    // compare only against xml, json, html or txt.
    String reportFileExtension = "txt";
    String reportFileExt = nameValueMap.get(Validate.reportFormatOption[0]);
    if (reportFileExt != null) {
      // Matching is case-insensitive.
      reportFileExt = reportFileExt.toLowerCase();
      if ("xml".equals(reportFileExt)) {
        reportFileExtension = reportFileExt;
      } else if ("json".equals(reportFileExt)) {
    	reportFileExtension = "json";
      } else if ("html".equals(reportFileExt) || "htm".equals(reportFileExt)) {
        reportFileExtension = "html";
      } else if (! ("text".equals(reportFileExt) || "txt".equals(reportFileExt))) {
        System.err.print("'Report file format' argument wrongly specified. ");
        System.err.println("Assumed 'txt' format by default.\n");
      }
    }
    nameValueMap.put(Validate.reportFormatOption[0], reportFileExtension);

    // these two options are mutually exclusive
    if (nameValueMap.get(Validate.schemaFilePathOption[0]) != null
        && nameValueMap.get(Validate.scenarioNameOption[0]) != null) {
      System.err.println(new StringBuilder("ERROR: ").append("Wrong argument list: ")
          .append(Validate.schemaFilePathOption[0]).append(" and ")
          .append(Validate.scenarioNameOption[0]).append(" are mutually exclusive options.\n").toString());
      // Ends the whole process with status 1; the caller never regains control.
      System.exit(1);
    }
  }


  /**
   * Handles parsing and conversion to URL of a string representing a path; establishes if the directory/file
   * indicated by the specified path actually exists in the file system, if protocol is 'file', and throws an exception
   * if not.
   * 
   * @param givenPath A string version of a path to appraise.
   * @param errorIfProtocolNotFile Conditions an exception in case the protocol extracted from
   * the path is not 'file'.
   * @return The URL to which the argument string is resolved.
   * @throws Validate.ValidationException2 if
   *  - the path cannot be converted to a URL, or
   *  - the protocol extracted from the path is not 'file' and errorIfProtocolNotFile is true, or
   *  - the protocol is 'file' and it does not correspond to an existing location
   */
  static URL resolveExistingURL(final String givenPath, final boolean errorIfProtocolNotFile) throws Validate.ValidationException2
  {
    URL url = URLUtil.convertToURL(givenPath);
    if (url == null) {
      throw new Validate.ValidationException2("ERROR: Directory/file not found: " + givenPath);
    }

    // Only file URLs are checked for existence. Other protocols are accepted as they are unless
    // errorIfProtocolNotFile is set.
    if ("file".equals(url.getProtocol())) {
      // verify the existence of the file or directory specified
      File f = URLUtil.getCanonicalFileFromFileUrl(url);
      String path;
      try {
        // The canonical path is used only in the error message. If it cannot be computed, the path
        // as given is shown instead.
        path = f.getCanonicalPath();
      } catch (IOException ioe) {
        path = givenPath;
      }
      if (! f.exists()) {
        throw new Validate.ValidationException2("ERROR: Directory/file not found: " + path);
      }

    } else if (errorIfProtocolNotFile) {
      throw new Validate.ValidationException2("ERROR: Protocols other than 'file' not considered: " + givenPath);
    }

    return url;
  }


  /**
   * Handles parsing and conversion to URL of the report file path; establishes if the
   * indicated file could possibly be saved in the file system (its parent directory exists), throws an exception
   * if this not possible.
   * 
   * @param givenPath A string version of a path to appraise.
   * @param errorIfProtocolNotFile Conditions an exception in case the protocol extracted from the path is not 'file'
   * @return The report file URL specified.
   * @throws Validate.ValidationException2 if
   *  - the path cannot be converted to a URL, or
   *  - the protocol extracted from the path is not 'file' and errorIfProtocolNotFile is true, or
   *  - the protocol is 'file' and its parent directory does not exist
   */
  static URL resolveReportFileURL(final String givenPath, final boolean errorIfProtocolNotFile) throws Validate.ValidationException2
  {
	URL url = URLUtil.convertToURL(givenPath);
	if (url == null) {
      throw new Validate.ValidationException2("ERROR: Wrongly specified report file: " + givenPath);
    }

    if ("file".equals(url.getProtocol())) {
      // verify that the parent directory of the specified file exists
      File f = URLUtil.getCanonicalFileFromFileUrl(url);
      // Only the parent directory has to exist, because the report file itself is created on save.
      // getParentFile returns null when the path has no parent.
      f = f.getParentFile();
      if (f == null) {
        throw new Validate.ValidationException2("ERROR: Wrongly specified report file: " + givenPath);
      }
      String path;
      try {
        // Unlike resolveExistingURL, a failure to canonicalize the path is an error here.
        path = f.getCanonicalPath();
      } catch (IOException ioe) {
        throw new Validate.ValidationException2("ERROR: Wrongly specified report file: " + givenPath);
      }
      if (! f.exists()) {
        throw new Validate.ValidationException2("ERROR: The parent directory of the specified report file does not exist: " + path);
      }

    } else if (errorIfProtocolNotFile) {
      throw new Validate.ValidationException2("ERROR: Protocols other than 'file' not considered: " + givenPath);
    }

    return url;
  }


  /**
   * Extracts the validation scenarios from the specified options, or applies the scenario associations from
   * them (if so flagged), OR takes and filters the entire list of scenarios existent in the application.
   * 
   * @param optionsURL Options URL.
   * @param keepOptsScenarios If true, the scenario associations from the options file are applied
   * instead of returning the scenarios it specifies.
   * @return The list of scenarios compatible with the current option settings.
   */
  static List<BaseScenario> loadScenarios(final URL optionsURL,
                                          final boolean keepOptsScenarios)
  {
    List<BaseScenario> validScenarios = new ArrayList<>();
    if (optionsURL != null) {
      // The cast holds because loadOptions always builds a DefaultOptions.
      DefaultOptions options = (DefaultOptions) BatchValidationReport.loadOptions(optionsURL);
      // When keepOptsScenarios is set, the returned list stays empty and the associations are
      // applied to the scenario manager instead.
      if (! keepOptsScenarios) {
        BaseScenario[] allSpecifiedScenarios =
            (BaseScenario[]) options.getObjectArrayProperty(
                "validation.scenarios", ValidationScenario.class);
        if (allSpecifiedScenarios.length > 0) {
          validScenarios.addAll(Arrays.asList(allSpecifiedScenarios));
        }
      } else {
        applyScenarioAssociations(optionsURL, options);
      }

    } else {
      // options file not specified, use the scenarios currently stored in the application
      List<? extends BaseScenario> allAppScenariosList = ValidationScenarioManager.getInstance().getScenarios();
      if (! allAppScenariosList.isEmpty()) {
        for (BaseScenario scen : allAppScenariosList) {
          // Only validation scenarios are kept; other scenario kinds held by the manager are
          // dropped.
          if (scen instanceof ValidationScenario) {
            validScenarios.add(scen);
          }
        }
      }
    }
    return validScenarios;
  }

  /**
   * Loads options from a specified URL of a properties file or an XML document.
   * 
   * @param optionsURL URL of an options file in the application or project format.
   * @return New options with settings from a properties file or XML document.
   */
  public static NotifyableMap loadOptions(final URL optionsURL)
  {
    DefaultOptions opts = new DefaultOptions(false, OptionsConfig.DEFAULT);

    // try to load the standalone properties option format
    BufferedInputStream bis = null;
    try {
      // The properties format is tried first. Only an IOException leads to the attempt with the
      // XML project format.
      bis = new BufferedInputStream(optionsURL.openStream());
      opts.load(bis);
    } catch (IOException e) {
      // try to load the project from the XML format
      try {
        // Any failure of the XML attempt is swallowed, so an unreadable file yields default
        // options rather than an error.
        Document optionsDocument = ParserCreator.newDocumentBuilder().parse(optionsURL.toExternalForm());
        opts.load(
            ProjectOptionsReader.readOptions(optionsDocument));
      } catch (Exception ex) {
        // no options
      }
    } finally {
      // bis stays null if openStream failed, in which case there is nothing to close.
      if (bis != null) {
        try {
          bis.close();
        } 
        catch (IOException e) {}
      }
    }
    return opts;
  }
  
  

  /**
   * Extract association rules from options and apply them for all files to restrict the list of scenarios.
   * 
   * @param optionsURL Options URL.
   * @param options The options to extract the association rules from
   */
  private static void applyScenarioAssociations(final URL optionsURL, final DefaultOptions options)
  {
    // make the scenario manager report the given options URL as the location of the options file
    ValidationScenarioManager.setOptionsURLProvider(arg -> optionsURL);

    // enable the storage for scenario associations
    boolean assocStorageEnabled =
        options.getBooleanProperty("storage.level.validation.scenario.associations");
    // The storage flag is forced on only while associations are loaded and saved. Its previous
    // value is restored in finally even if either step throws.
    try {
      options.setBooleanProperty("storage.level.validation.scenario.associations", true);

      // obtain the application's Scenario Manager, notify it about the options received
      ValidationScenarioManager app_scManager = ValidationScenarioManager.getInstance();
      int assoc = app_scManager.loadScenarioAssociations(options);

      // Rules are saved back only when loading reported at least one association.
      if (assoc != 0) {
        // store the association rules specified in options
        app_scManager.saveScenarioAssociations(options);
      }
    } finally {
      options.setBooleanProperty("storage.level.validation.scenario.associations", assocStorageEnabled);
    }
  }


  /**
   * Searches through the list of scenarios to pick out those with names specified in scenName; scenName may contain
   * a single name or a concatenation of names; the names are separated by NAME_SEPARATOR.
   * 
   * @param scenarios List of scenarios to scan.
   * @param scenName String composed of one or more scenario names, separated one from another by NAME_SEPARATOR.
   * @return The list containing the scenario instances corresponding to the specified names, or null if none found.
   */
  static List<BaseScenario> filterScenariosByName(final List<BaseScenario> scenarios, final String scenName)
  {
    List<BaseScenario> scenList = new ArrayList<>();
    if ( ! scenarios.isEmpty() && scenName != null) {
      // The separator contains no regex metacharacters, so split treats it literally. Example:
      // "A__oxy--dlm__B" gives ["A", "B"].
      String[] names = scenName.split(NAME_SEPARATOR);
      for (int i = 0; i < names.length; i++) {
        for (int j = 0; j < scenarios.size(); j++) {
          BaseScenario scenario = scenarios.get(j);
          // Names match after trimming on both sides. For each requested name only the first
          // scenario with that name is taken, and a name requested twice adds its scenario twice.
          if (names[i].trim().equals(scenario.getName().trim())) {
            scenList.add(scenario);
            break;
          }
        }
      }
    }

    // Returns null rather than an empty list when nothing matches, including when scenarios is
    // empty or scenName is null.
    return scenList.isEmpty() ? null : scenList;
  }


  /**
   * Builds an editor listener that collects the reported validation problems.
   * 
   * @param problems The list receiving the reported problems.
   * @return An editor listener whose task is to collect information about validation problems.
   */
  public static EditorListener createProblemCollector(final List<DocumentPositionedInfo> problems)
  {
    EditorListener editorListener = new EditorListenerAdapter() {
      @Override
      public void addProblemResult(String description, DocumentPositionedInfo pos, ProblemsView prbView, boolean showWarn, boolean updateAll) {
        // Collects every reported problem into the caller's list, in arrival order.
        problems.add(pos);
      }
      @Override
      public void updateProblemsResults(String description, List<? extends DocumentPositionedInfo> positions, ProblemsView prbView) {
        // interested only in the first method
      }
    };

    return editorListener;
  }


  /**
   * Builds a listener that forwards the validation problems to the given editor listener and keeps track
   * of the number of problems found for each file.
   * 
   * @param editorListener The editor listener to be notified when a new validation problem occurs.
   * @param printInfo If true, the summary of each file is also added to the output buffer and printed to the console.
   * @return A listener to be notified when a problem occurs during the validation process.
   */
  public static ErrorListener2 createErrorListener(final EditorListener editorListener,
                                                   final boolean printInfo)
  {
    // Problems are assumed to arrive grouped by file. A file's summary is posted only when a
    // problem from a different file arrives, so the last file's count stays in currentFile and
    // currentFileProblems until buildCurrentFileSummary or recordCurrentFile picks it up.
    ErrorListener2 errListen = new ErrorListener2() {
      int fileProblems = 0;
      String fileURL = null;

      @Override
      public void errorOccured(DocumentPositionedInfo errorPos)
      {
        editorListener.addProblemResult("Batch_validation_problems", errorPos,
            ProblemsView.BATCH_VALIDATION, true, false);

        OperationDescription opDesc = errorPos.getOperationDescription();
        String systemID = opDesc != null ? opDesc.getMainFileURL() : errorPos.getSystemID();
        // The first problem seen opens the first file, and its count starts from the field's
        // initial zero.
        if (fileURL == null) {
          fileURL = systemID;
          currentFile = fileURL;
          fileProblems++;
        } else if (fileURL.equals(systemID)) {
          fileProblems++;
        } else {
          // Reaching this branch closes the previous file. buildFileSummary also appends that
          // file's count to problemCounts, even when printInfo is false.
          String fileSummary = buildFileSummary(fileURL, fileProblems);
          if (printInfo) {
        	// post in the output buffer the summary for the previous file
            outputBuffer.append(fileSummary).append('\n');
            System.out.println(fileSummary);
          }

          fileURL = systemID;
          currentFile = fileURL;
          fileProblems = 1;
        }
        // Kept in step after every problem so the still-open file can be summarized once
        // validation ends.
        currentFileProblems = fileProblems;
      }


      @Override
      public void errorsOccured(DocumentPositionedInfo[] errors)
      {
        // an array of errors received
        for (int i = 0; i < errors.length; i++) {
          DocumentPositionedInfo error = errors[i];
          editorListener.addProblemResult("Batch_validation_problems", error, ProblemsView.BATCH_VALIDATION, true, false);
        }

        // Expects a non-empty array. The file is taken from the first error only, so all errors in
        // one call are counted against that file, and this path leaves currentFile and
        // currentFileProblems untouched.
        OperationDescription opDesc = errors[0].getOperationDescription();
        String fName = opDesc != null ? opDesc.getMainFileURL() : errors[0].getSystemID();
        String fileSummary = buildFileSummary(fName, errors.length);
        if (printInfo) {
          outputBuffer.append(fileSummary).append('\n');
          System.out.println(fileSummary);
        }
      }

      @Override
      public void cleanErrors()
      {
        editorListener.updateProblemsResults("Batch_validation_problems", null, ProblemsView.BATCH_VALIDATION);
      }
    };

    return errListen;
  }


  /**
   * Creates the part of the batch validation console report specific to the given file.
   * As side effect, records the number of problems of the file and increments with one
   * the number of files reported with problems.
   *
   * @param    file      name of file analysed
   * @param    problems  number of problems found in this file
   *
   * @return   the summary for the given file, or null if the file is null
   */
  private static String buildFileSummary(String file, int problems)
  {
    String s = "";
    if (file != null) {
      // Every non-null file adds exactly one count here. problemCounts must hold one entry per
      // file group, in the order the groups appear in the problem list, because the formatters
      // read it by position.
      problemCounts.add(Integer.valueOf(problems));
    }
    
    // The title is added once, in front of the first summary, even when no file name is given;
    // reset arms the flag again.
    if (headerPending) {
      s = new StringBuilder("FILE VALIDATION PROBLEMS DETECTED:\n").append(s).toString();
      headerPending = false;
    }
    StringBuilder sb = file != null ?
        new StringBuilder(s).append("  ").append(file).append('\n').append("    ").append(problems).append(" problem(s) found") : null;
    if (sb != null) {
      filesWithProblems++;
      return sb.toString();
    } else {
      return null;
    }
  }


  /**
   * Builds the summary of the file currently being validated.
   *
   * @return the summary, or null if there is no current file.
   */
  static String buildCurrentFileSummary()
  {
    return buildFileSummary(currentFile, currentFileProblems);
  }

  
  /**
   * Used to add validation data specific to the current file (the file being currently validated)
   * to the set of problems found with batch validation.
   */
  private static void recordCurrentFile()
  {
    // Adds the count for the file still open in the error listener, whose summary is never posted
    // there. It is skipped once currentFile is null.
    if (currentFile != null) {
      problemCounts.add(Integer.valueOf(currentFileProblems));
      filesWithProblems++;
    }
  }
  
  
  /**
   * Retrieves the buffer holding the batch validation output.
   * 
   * @return The current output buffer.
   */
  static StringBuilder getOutput() {
    // Returns the live buffer, to which the error listener keeps appending.
    return outputBuffer;
  }


  /**
   * Creates a composite file filter.
   * 
   * @param nameFilterStr A (file) name filter.
   * @param filePathsToExclude A list of file paths to exclude.
   * @param directoryPathsToExclude A list of directory paths to exclude.
   * @return The composite file filter.
   */
  static FileFilter createFileFilter(final String nameFilterStr, final String filePathsToExclude,
      final String directoryPathsToExclude)
  {
    // A null argument leaves a null slot in the array handed to CompositeFileFilter.
    FileFilter nameFilter = nameFilterStr != null ? new NameFilter(nameFilterStr, false) : null;
    FileFilter fileExcludeFilter = filePathsToExclude != null ? new FileExcludeFilter(filePathsToExclude) : null;
    FileFilter directoryExcludeFilter = directoryPathsToExclude != null ? new DirectoryExcludeFilter(directoryPathsToExclude) : null;
    return new CompositeFileFilter(new FileFilter[] {nameFilter, fileExcludeFilter, directoryExcludeFilter});
  }


  /**
   * Maps the specified mime type to the scenario type indicators used in options.
   * 
   * @param mimeType A mime type.
   * @return The corresponding scenario type if a mapping is available or -1.
   */
  static int getScenarioTypeForMimeType(final String mimeType)
  {
    // -1 means no mapping, for null as well as for unknown types. JSON, JSON Schema and YAML share
    // one scenario type.
    int scenarioType = -1;
    if (mimeType != null) {
      if ("text/xsd".equals(mimeType)) {
        scenarioType = 2;
      } else if ("text/dtd".equals(mimeType)) {
        scenarioType = 1;
      } else if ("text/rng".equals(mimeType)) {
        scenarioType = 4;
      } else if ("text/rnc".equals(mimeType)) {
        scenarioType = 3;
      } else if ("text/nvdl".equals(mimeType)) {
        scenarioType = 9;
      } else if (
          "text/json".equals(mimeType) ||
          "text/json-schema".equals(mimeType) ||
          "text/yaml".equals(mimeType)) {
        scenarioType = 10;
      } else if ("text/sch".equals(mimeType)) {
        scenarioType = 7;
      }
    }
    return scenarioType;
  }

  /**
   * Recursively lists URL's of all files directly or indirectly under the directory referenced
   * by the specified path, if there is such a directory and regarding only elements with the 'file' protocol.
   * Other supported protocols (http, https, ftp, ftps) add the URL itself.
   * 
   * @param filePath  Directory path.
   * @param commonFilter Specifies file paths to exclude from the validation file list.
   * @return An iterator over the list of files.
   * @throws Validate.ValidationException2 if the path cannot be resolved or does not exist.
   */
  static Iterator<URL> collectFileURLs(final String filePath, final FileFilter commonFilter)
      throws Validate.ValidationException2 {
      List<URL> files = new ArrayList<>();
      // Passing false accepts non-file URLs; only file URLs must exist.
      URL fileURL = resolveExistingURL(filePath, false);
      
      String protocol = fileURL.getProtocol();
      
      if ("file".equals(protocol)) {
          File canonicalFile = URLUtil.getCanonicalFileFromFileUrl(fileURL);
          if (canonicalFile.isDirectory()) {
              collectFilesRecursively(canonicalFile, files, commonFilter);
          } else {
              files.add(fileURL);
          }
      } else if ("http".equals(protocol) || "https".equals(protocol)) {
          // Remote URLs are added as single entries without any listing.
          files.add(fileURL);
      } else if ("ftp".equals(protocol) || "ftps".equals(protocol)) {
          // Any protocol not handled above adds nothing, leaving an empty list and a count of
          // zero.
          files.add(fileURL);
      }
      // validatedUrls accumulates across calls, while totalFilesVerified is overwritten with this
      // call's count only.
      validatedUrls.addAll(files);
      // Consider the actual list of files obtained for validation
      totalFilesVerified = files.size();
      return files.iterator();
  }
  
  /**
   * Recursively collects all files under the given directory
   * that pass the specified filter.
   * 
   * @param currentDir The directory to start with.
   * @param files List to populate with the files collected.
   * @param filter Filter for the files to collect.
   */
  private static void collectFilesRecursively(final File currentDir, final List<URL> files, final FileFilter filter)
  {
    // The filter is applied to directories too, so a directory rejected by it is not descended
    // into.
    File[] filterResult = currentDir.listFiles(filter);

    // filterResult may be null if currentDir is not a directory or on I/O problems
    if (filterResult != null) {
      for (File f : filterResult)
      {
        if (f.isDirectory()) {
          collectFilesRecursively(f, files, filter);
        } else {
          files.add(URLUtil.convertToURL(new StringBuilder(f.getPath()).toString()));
        }
      }
    }
  }


  /**
   * Iterates over the given list of problems ordered by the involved files and builds a report
   * in the indicated report format.
   * 
   * @param positions Problems list ordered by systemID
   * @param format Format of the report.
   * @return The report as string.
   */
  static String formatReport(List<DocumentPositionedInfo> positions, String format)
  {
    String result;
    errorsReported = positions.stream().anyMatch(p -> p.getSeverity() >= DocumentPositionedInfo.SEVERITY_ERROR);
    
    if ("xml".equals(format)) {
      result = formatReportAsXml(positions);
    } else if ("json".equals(format)) {
    	result = formatReportAsJson(positions);
    } else if ("html".equals(format)) {
      result = formatReportAsHtml(positions);
    } else {
      result = formatReportAsText(positions);
    }

    return result;
  }

  
  /**
   * Computes the aggregated number of validation problems and groups the problems by their corresponding file
   * in an XML report.
   * 
   * @param positions The list containing all validation problems
   * @return  An XML document containing all problems signaled during the current validation.
   */
  private static String formatReportAsXml(final List<DocumentPositionedInfo> positions) {

    StringBuilder sb = new StringBuilder();
    // Line breaks in the XML report follow the editor's line separator option.
    String newLineChars = Options.getInstance().getStringProperty("editor.line.separator.6.1.1");
    String finalTag = "</file>";
    List<String> validatedFiles = new ArrayList<String>();
    String previousFileName = "";
    int fileCount = 0;
    StringBuilder sbuf = new StringBuilder();
    
    totalProblems = positions.size();
    // Must run before the loop, since the last file group's count is appended only by this call.
    // Example: problems from a.xml, a.xml, b.xml leave problemCounts as [2] from the listener and
    // [2, 1] after this call. Each formatter call appends again, so one formatter call per
    // validation run keeps the counts aligned.
    recordCurrentFile();
    
    for (int idx = 0; idx < totalProblems; idx++) {
      DocumentPositionedInfo errPos = positions.get(idx);
      OperationDescription opDesc = errPos.getOperationDescription();
      String fileName = opDesc != null ? opDesc.getMainFileURL() : errPos.getSystemID();
      String xmlInfo = errPos.asXML(true, true, true, true, true, true, true);
      // start a new entry when the problems of another file begin
      if (!fileName.equals(previousFileName)) {
        // Closes the previous file's elements before opening the next one. The last file is closed
        // after the loop.
        if (idx > 0) {
          sbuf.append(newLineChars).append("</incidents>");
          sbuf.append(newLineChars).append(finalTag);
        }
        sbuf.append("<file filePath=\"");
        sbuf.append(fileName).append("\" numberOfProblems=\"");
        sbuf.append(problemCounts.get(fileCount));
        fileCount++;
        sbuf.append("\">").append(newLineChars).append("<incidents>");
        previousFileName = fileName;
        validatedFiles.add(URLUtil.getDescription(previousFileName));
      }
      sbuf.append(newLineChars).append(xmlInfo);
    }
    
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(newLineChars);
    sb.append("<report>").append(newLineChars).append(buildXmlSummary());

    if (sbuf.length() > 0) {
      sb.append(newLineChars);
      sb.append("<filesWithValidationProblems>");
      // Closes the last file group, which the loop leaves open.
      sbuf.append(newLineChars).append("</incidents>");
      sbuf.append(newLineChars).append(finalTag);
      sb.append(sbuf);
      sb.append(newLineChars).append("</filesWithValidationProblems>");
      sb.append(newLineChars);
    }

    // appending files that have been validated successfully
    List<String> filesSuccessfullyValidated = new ArrayList<String>();
    // A file counts as validated successfully when its URL description matches none of the file
    // names that had problems. The comparison is on exact strings.
    for (URL u : validatedUrls) {
      String description = URLUtil.getDescription(u);
      if ( ! validatedFiles.contains(description)) {
        filesSuccessfullyValidated.add(description);
      }
    }
    
    if ( ! filesSuccessfullyValidated.isEmpty()) {
      sb.append(newLineChars).append("<filesValidatedSuccessfully>").append(newLineChars);
      for (int i = 0; i < filesSuccessfullyValidated.size(); i++) {
        sb.append("<file>").append(filesSuccessfullyValidated.get(i)).append(finalTag);
        if (i < filesSuccessfullyValidated.size() - 1) {
          sb.append(newLineChars);
        }
      }
      sb.append("</filesValidatedSuccessfully>").append(newLineChars);
    }
    sb.append("</report>");

    return sb.toString();
  }
  
  /**
   * Generates a validation report in JSON format.
   * 
   * @param positions The list containing all validation problems
   * @return  An JSON document containing all problems signaled during the current validation.
   */
  private static String formatReportAsJson(final List<DocumentPositionedInfo> positions) {
	List<String> validatedFiles = new ArrayList<String>();
	String previousFileName = "";
	int fileCount = 0;
	
	totalProblems = positions.size();
	recordCurrentFile();
    
	JSONArray filesWithValidationProblems = new JSONArray();
	JSONObject file = new JSONObject();
    for (DocumentPositionedInfo errPos : positions) {
      OperationDescription opDesc = errPos.getOperationDescription();
      String fileName = opDesc != null ? opDesc.getMainFileURL() : errPos.getSystemID();
      if (!fileName.equals(previousFileName)) {
    	// The same JSONObject stays referenced from the array, so incidents appended later in the
    	// loop still appear in the output.
    	int i = fileCount++;
        file = new JSONObject().put("filePath", DocumentPositionedInfoUtil.getMaskedAndCorrectedURL(fileName))
            .put("numberOfProblems", problemCounts.get(i));
        previousFileName = fileName;
        validatedFiles.add(URLUtil.getDescription(previousFileName));

        filesWithValidationProblems.put(file);
      }
      // append creates the incidents array on the first call and adds to it on later calls.
      file.append("incidents", new JSONObject(errPos.asJSON(true, true, true, true, true, true, true)));
    }

    JSONObject report = new JSONObject().put("summary", buildJsonSummary());
    if (!filesWithValidationProblems.isEmpty()) {
      report.put("filesWithValidationProblems", filesWithValidationProblems);
    }

    logger.info("All files to validate - {}", validatedUrls);
    logger.info("Files with validation problems - {}", validatedFiles);
    // Appending files that have been validated successfully
    List<String> filesSuccessfullyValidated = validatedUrls.stream()
            .map(URLUtil::getDescription)
            .filter(desc -> ! validatedFiles.contains(desc))
            .collect(Collectors.toList());
    logger.info("Successfully validated files - {}", filesSuccessfullyValidated);
    
    if (!filesSuccessfullyValidated.isEmpty()) {
      JSONArray filesValidatedSuccessfully = new JSONArray();
      filesSuccessfullyValidated.forEach(f -> filesValidatedSuccessfully.put(DocumentPositionedInfoUtil.getMaskedAndCorrectedURL(f)));
      report.put("filesValidatedSuccessfully", filesValidatedSuccessfully);
    }

    // The JSON indent follows the editor's indent size option.
    int indentFactor = Options.getInstance().getIntegerProperty("editor.indent.size.v9.2");
    return new JSONObject().put("report", report).toString(indentFactor);
  }

  /**
   * Similar to {@link #formatReportAsXml}. The returned string is in HTML format.
   * 
   * @param positions The list containing all validation problems.
   * @return A HTML document containing all problems signaled during the current validation.
   */
  private static String formatReportAsHtml(final List<DocumentPositionedInfo> positions)
  {
    StringBuilder sb = new StringBuilder();
    List<String> validatedFiles = new ArrayList<String>();
    
    String fileName = "";
    String previousFileName = "";
    int fileCount = 0;
    totalProblems = positions.size();
    
    StringBuilder sbuf = new StringBuilder();
    
    recordCurrentFile();
    
    for (int idx = 0; idx < totalProblems; idx++) {
      DocumentPositionedInfo errPos = positions.get(idx);
      OperationDescription opDesc = errPos.getOperationDescription();
      fileName = opDesc != null ? opDesc.getMainFileURL() : errPos.getSystemID();
      String htmlInfo = errPos.asHTML(true, true, true, true, true, true, true, false);
      if (!fileName.equals(previousFileName)) {
        // The per-file count is read by position from problemCounts, with the same alignment rule
        // as the XML report.
        int i = fileCount;
        fileCount++;
        htmlInfo = new StringBuilder(
            "<div style=\"font-weight: bold; font-size: 110%; margin-bottom: 0.25em;\">")
            .append(fileName).append("&nbsp;&nbsp;(").append(problemCounts.get(i)).append(" problem")
            .append(problemCounts.get(i) != 1 ? 's' : "").append(")</div>\n").append(htmlInfo).toString();
        previousFileName = fileName;
        validatedFiles.add(URLUtil.getDescription(previousFileName));
      }
      // Runs after the file header is added, so the section title ends up before the first file's
      // header.
      if (idx == 0) {
        htmlInfo = new StringBuilder(
            "<div style=\"font-weight: bold; font-size: 125%; ")
            .append("margin-top: 1.5em; margin-bottom: 0.5em;\">")
            .append("FILES WITH VALIDATION PROBLEMS").append("</div>\n").append(htmlInfo).toString();
      }
      sbuf.append(htmlInfo);
    }
    
    // appending files that have been validated successfully
    List<String> filesSuccessfullyValidated = new ArrayList<String>();
    for (URL u : validatedUrls) {
      String description = URLUtil.getDescription(u);
      if ( ! validatedFiles.contains(description)) {
        filesSuccessfullyValidated.add(description);
      }
    }
    
    sb.append("<!DOCTYPE html>\n");
    sb.append("<html>\n");
    sb.append("<head>\n");
    sb.append("<title>").append("Validation report").append("</title>\n");
    // The message style sheet is included only when there are problems to render.
    sb.append(!positions.isEmpty() ? DocumentPositionedInfoUtil.getMessageCSSStyle() : "");
    sb.append("</head>\n");
    sb.append("<body>\n");
    sb.append(buildHtmlSummary());
    sb.append(sbuf);
    
    if ( ! filesSuccessfullyValidated.isEmpty()) {
      sb.append("<div style=\"font-weight: bold; font-size: 125%; margin-top: 1.5em; margin-bottom: .5em;\">FILES VALIDATED SUCCESSFULLY</div>\n");
      for (int i = 0; i < filesSuccessfullyValidated.size(); i++) {
        sb.append("<div style=\"margin-bottom: 0.1em;\">");
        sb.append(filesSuccessfullyValidated.get(i));
        sb.append("</div>\n");
      }
    }
    sb.append("</body>\n");
    sb.append("</html>");

    return sb.toString();
  }
  
  
  /**
   * Similar to {@link #formatReportAsXml}. The returned string is in plain text format.
   * 
   * @param positions The list containing all validation problems
   * @return  A plain-text document containing all problems signaled during the current validation.
   */
  private static String formatReportAsText(final List<DocumentPositionedInfo> positions)
  {
    StringBuilder sb = new StringBuilder();
    String newLineChars = Options.getInstance().getStringProperty("editor.line.separator.6.1.1");
    List<String> validatedFiles = new ArrayList<String>();
    String previousFileName = "";
    String fileName = "";
    int fileCount = 0;
    totalProblems = positions.size();
    
    StringBuilder sbuf = new StringBuilder();
    
    recordCurrentFile();
    
    for (int idx = 0; idx < totalProblems; idx++) {
      DocumentPositionedInfo errPos = positions.get(idx);
      OperationDescription opDesc = errPos.getOperationDescription();
      fileName = opDesc != null ? opDesc.getMainFileURL() : errPos.getSystemID();
      String txtInfo = errPos.asText(true, true, true, true, true, true, true);
      if (!fileName.equals(previousFileName)) {
        // A blank line separates file groups, while the first group is preceded by a single
        // newline.
        sbuf.append(newLineChars).append((idx != 0) ? newLineChars : "").append("FILE: ");
        sbuf.append(fileName);
        sbuf.append("  (");
        Integer count = problemCounts.get(fileCount);
        fileCount++;
        sbuf.append(count);
        sbuf.append(" problem");
        // A count of zero or more than one takes the plural.
        if (count != 1) sbuf.append('s');
          
        sbuf.append(")").append(newLineChars);
        previousFileName = fileName;
        validatedFiles.add(URLUtil.getDescription(previousFileName));
      }
      sbuf.append(newLineChars).append(txtInfo);
    }
    
    sb.append(buildTextSummary());
    if (sbuf.length() > 0) {
      sb.append(newLineChars).append(newLineChars).append(newLineChars);
      sb.append("--- FILES WITH VALIDATION PROBLEMS ---");
      sb.append(sbuf);
    }
    
    // appending files that have been validated successfully
    List<String> filesSuccessfullyValidated = new ArrayList<String>();
    for (URL u : validatedUrls) {
      String description = URLUtil.getDescription(u);
      if ( ! validatedFiles.contains(description)) {
        filesSuccessfullyValidated.add(description);
      }
    }
    
    if ( ! filesSuccessfullyValidated.isEmpty()) {
      sb.append(newLineChars).append(newLineChars).append("--- FILES VALIDATED SUCCESSFULLY ---").append(newLineChars);
      for (int i = 0; i < filesSuccessfullyValidated.size(); i++) {
        sb.append(filesSuccessfullyValidated.get(i)).append(newLineChars);
      }
    }
    
    return sb.toString();
  }


  /**
   * Builds the XML section of the validation report to contain the report creation time (date)
   * and the number of files found with validation problems, along with the number of files verified in total,
   * and the aggregated number of problems (along all files).
   *
   * @return   the XML summary of the entire multi-file validation
   */
  private static String buildXmlSummary()
  {
      StringBuilder sb = new StringBuilder("<summary>");
      String newLineChars = Options.getInstance().getStringProperty("editor.line.separator.6.1.1");
      String creationTime = getCreationDateTime(true);
      if (creationTime != null) {
          sb.append(newLineChars);
          sb.append("<reportCreationDateAndTime>");
          sb.append(creationTime);
          sb.append("</reportCreationDateAndTime>");
      }
      sb.append(newLineChars);
      sb.append("<totalNumberOfFilesVerified>");
      sb.append(totalFilesVerified);
      sb.append("</totalNumberOfFilesVerified>");
      sb.append(newLineChars);
      sb.append("<numberOfFilesWithValidationProblems>");
      sb.append(filesWithProblems);
      sb.append("</numberOfFilesWithValidationProblems>");
      sb.append(newLineChars);
      sb.append("<problemsFoundOnAggregate>");
      sb.append(totalProblems);
      sb.append("</problemsFoundOnAggregate>");
      sb.append(newLineChars);
      sb.append("</summary>");
      sb.append(newLineChars);
      return sb.toString();
  }
  
  /**
   * Builds the JSON section of the validation report to contain the report creation time (date)
   * and the number of files found with validation problems, along with the number of files verified in total,
   * and the aggregated number of problems (along all files).
   * 
   * @return the JSON information with the batch-validation data.
   */
  private static JSONObject buildJsonSummary() {
	  JSONObject summary = new JSONObject();
	  String creationTime = getCreationDateTime(true);
      if (creationTime != null) {
    	  summary.put("reportCreationDateAndTime", creationTime);
      }
      summary.put("totalNumberOfFilesVerified", totalFilesVerified)
             .put("numberOfFilesWithValidationProblems", filesWithProblems)
             .put("problemsFoundOnAggregate", totalProblems);
      return summary;
  }
  

  /**
   * Builds the HTML section of the validation report to contain the report creation date and time,
   * the number of files found with validation problems along with the number of files verified in total,
   * and the aggregated number of problems (along all files).
   *
   * @return the HTML summary of the entire multi-file validation
   */
  private static String buildHtmlSummary()
  {
    StringBuilder sb = new StringBuilder(
        "<div style=\"font-weight: bold; font-size: 125%; margin-bottom: .4em;\">SUMMARY</div>\n");
    String creationTime = getCreationDateTime(true);
    if (creationTime != null) {
      sb.append("<div style=\"font-size: 100%; margin-bottom: 1.5em;\">")
        .append("Report created on: ").append(creationTime).append("</div>\n");
    }
    String styleElement = "<div style=\"font-size: 100%; margin-bottom: 0.1em;\">";
    sb.append(styleElement).append(totalFilesVerified).append(" file").append(totalFilesVerified != 1 ? 's' : "")
      .append(" verified in total</div>\n");
    sb.append(styleElement).append(filesWithProblems).append(" file").append(filesWithProblems != 1 ? 's' : "")
      .append(" reported with validation problems</div>\n");
    sb.append(styleElement).append(totalProblems).append(" problem").append(totalProblems != 1 ? 's' : "")
      .append(" found on aggregate</div>\n");
    return sb.toString();
  }


  /**
   * Builds, for plain text format, the section of the batch-validation report that contains the report creation
   * date and time along information about the number of files found with validation problems, the number of files
   * validated in total and the aggregated number of problems (computed all along all files).
   *
   * @return the text summary of the entire multi-file validation
   */
  private static String buildTextSummary()
  {
    StringBuilder sb = new StringBuilder("--- SUMMARY ---\n");
    String creationTime = getCreationDateTime(true);
    if (creationTime != null) {
      sb.append("\nReport created on: ").append(creationTime).append("\n\n");
    }
    sb.append(totalFilesVerified).append(" file").append(totalFilesVerified != 1 ? 's' : "")
      .append(" verified in total\n");
    sb.append(filesWithProblems).append(" file").append(filesWithProblems != 1 ? 's' : "")
      .append(" reported with validation problems\n");
    sb.append(totalProblems).append(" problem").append(totalProblems != 1 ? 's' : "")
      .append(" found on aggregate");
    return sb.toString();
  }


  /**
   * Returns a default localized string representing the current date and time and designed
   * for being included in the batch validation report, or null if no such representation can be obtained.
   * 
   * @param fullYear Year should be represented by four digits instead of two.
   * @return A string with a representation of the current moment in time containing a date followed by time in 24 hour notation.
   */
  public static String getCreationDateTime(final boolean fullYear)
  {
    String result = null;
    String resultDate = null;
    LocalDate ld = LocalDate.now();
    try {
      final Locale dLocale = Locale.getDefault(Locale.Category.FORMAT);
      // Only the date part of the locale's short pattern is requested, because the time style is
      // null. The time is added separately in 24-hour form.
      String dateFormat = DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.SHORT, null, IsoChronology.INSTANCE, dLocale);
      // Widens each date field to a fixed width, replacing only the first run of each letter.
      // Example: "M/d/yy" becomes "MM/dd/yyyy" with fullYear and "MM/dd/yy" without it.
      dateFormat = dateFormat.replaceFirst("y+", fullYear ? "yyyy" : "yy")
          .replaceFirst("M+", "MM").replaceFirst("d+", "dd");
      resultDate = ld.format(DateTimeFormatter.ofPattern(dateFormat, dLocale));
    } catch (DateTimeException dte) {
      try {
        // Falls back to the ISO form yyyy-MM-dd when the localized pattern cannot format the date.
        resultDate = ld.format(DateTimeFormatter.ISO_LOCAL_DATE);
      } catch (DateTimeException dte2) {
        // failed to get date information
        resultDate = null;
      }
    }
    
    if (resultDate != null) {
      String resultTime = "";
      try {
        // If formatting the time fails, the result keeps the date followed by a trailing space.
        resultTime = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
      } catch (DateTimeException dte) {}
      result = new StringBuilder(resultDate).append(' ').append(resultTime).toString();
    }
    
    return result;
  }
  

  /**
   * Disable all quick fix services.
   */
  static void disableQuickFixes()
  {
    Options opt = Options.getInstance();
    // Each previous value is stored before the option is turned off, so restoreQuickFixes can put
    // it back.
    savedQuickFixSettings.put("xml.dtd.auto.quick.fix.support.enabled",
        opt.getBooleanProperty("xml.dtd.auto.quick.fix.support.enabled"));
    opt.setBooleanProperty("xml.dtd.auto.quick.fix.support.enabled", false);
    savedQuickFixSettings.put("xml.rng.auto.quick.fix.support.enabled",
        opt.getBooleanProperty("xml.rng.auto.quick.fix.support.enabled"));
    opt.setBooleanProperty("xml.rng.auto.quick.fix.support.enabled", false);
    savedQuickFixSettings.put("xml.xsd.auto.quick.fix.support.enabled",
        opt.getBooleanProperty("xml.xsd.auto.quick.fix.support.enabled"));
    opt.setBooleanProperty("xml.xsd.auto.quick.fix.support.enabled", false);
    savedQuickFixSettings.put("xsl.auto.quick.fix.support.enabled",
        opt.getBooleanProperty("xsl.auto.quick.fix.support.enabled"));
    opt.setBooleanProperty("xsl.auto.quick.fix.support.enabled", false);
    savedQuickFixSettings.put("sqf.quick.fix.support.enabled",
        opt.getBooleanProperty("sqf.quick.fix.support.enabled"));
    opt.setBooleanProperty("sqf.quick.fix.support.enabled", false);
  }


  /**
   * Restores states of related options changed with batch validation (quick fixes) to their initial states.
   */
  static void restoreQuickFixes()
  {
    Options opt = Options.getInstance();
    // Relies on disableQuickFixes having run since the last reset, because reset empties the saved
    // values.
    opt.setBooleanProperty("xml.dtd.auto.quick.fix.support.enabled",
        savedQuickFixSettings.get("xml.dtd.auto.quick.fix.support.enabled"));
    opt.setBooleanProperty("xml.rng.auto.quick.fix.support.enabled",
        savedQuickFixSettings.get("xml.rng.auto.quick.fix.support.enabled"));
    opt.setBooleanProperty("xml.xsd.auto.quick.fix.support.enabled",
        savedQuickFixSettings.get("xml.xsd.auto.quick.fix.support.enabled"));
    opt.setBooleanProperty("xsl.auto.quick.fix.support.enabled",
        savedQuickFixSettings.get("xsl.auto.quick.fix.support.enabled"));
    opt.setBooleanProperty("sqf.quick.fix.support.enabled",
        savedQuickFixSettings.get("sqf.quick.fix.support.enabled"));
  }


  /**
   * @return <code>true</code> when the last report holds an error or a fatal error.
   */
  static boolean hasReportedErrors() {
    return errorsReported;
  }

  /**
   * Saves a validation report at the given location.
   *
   * @param reportContent The content of the report.
   * @param saveReportFile A URL denoting where to save the validation report.
   * @return true if and only if the validation report has been successfully saved at
   *                      the specified location.
   */
  static boolean saveReport(final String reportContent, final URL saveReportFile) {
    Boolean result = true;
    try (BufferedWriter bw =
            new BufferedWriter(new OutputStreamWriter(URLUtil.openOutputStream(saveReportFile), StandardCharsets.UTF_8))) {
      bw.write(reportContent);
    } catch (IOException ex) {
      // Failure is reported on stderr and through the return value; no exception escapes.
      result = false;
      ex.printStackTrace();
      System.err.println("ERROR: Could not save the validation report"
          + " to: " + saveReportFile.toExternalForm());
    }
    return result;
  }
  
  
  /**
   * Run a batch validation.
   * 
   * @param scriptSevrices The argument passed to the scripting launcher.
   */
  static void runBatchValidation(String scriptSevrices) {
    try {
      ScriptingLauncher.initScripting(scriptSevrices, true, true, true);
    } catch (OperationException | AddOnException e) {
      System.err.println(e.getMessage());
      // Any launch failure ends the process with status 1.
      System.exit(1);
    }  
  }
  
  /**
   * Reset.
   */
  static void reset() {
    currentFile = null;
    // Fresh objects are created rather than cleared, so a buffer previously obtained from
    // getOutput keeps its content.
    outputBuffer = new StringBuilder();
    headerPending = true;
    currentFileProblems = -1;
    totalProblems = 0;
    filesWithProblems = 0;
    totalFilesVerified = 0;
    validatedUrls = new ArrayList<URL>();
    problemCounts = new ArrayList<Integer>();
    savedQuickFixSettings = new HashMap<String, Boolean>();
  }
  
  /**
   * Reset the current file validated.
   */
  static void resetCurrentFile()
  {
    // Only the file name is cleared; currentFileProblems keeps its value until the next problem or
    // reset.
    currentFile = null;
  }

  /**
   * Set the total number of files that will be validated.
   * @param totalFiles The total number of files.
   */
  static void setTotalFilesVerified(int totalFiles)
  {
    totalFilesVerified = totalFiles;
  }

  /**
   * Reset the number of the files that have problems.
   */
  static void resetFilesWithProblems()
  {
    filesWithProblems = 0;
    
  }

  /**
   * Set the list of files to validate.
   * 
   * @param urls List of files.
   */
  static synchronized void setValidatedUrls(List<URL> urls)
  {
    // Clears in place, so the list object remains the one the formatters read. synchronized guards
    // only this method.
    validatedUrls.clear();
    if (urls != null) {
      validatedUrls.addAll(urls);
    }
  }
}
