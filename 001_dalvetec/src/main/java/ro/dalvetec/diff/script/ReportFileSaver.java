package ro.dalvetec.diff.script;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.diff.api.DiffOptions;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.exml.OperationException;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.license.AddOnException;
import ro.dalvetec.util.ScriptingLauncher;

/**
 * This is an utility class that provides helper and report saving methods for the
 * script file templates.
 */
public class ReportFileSaver {
  
  /**
   * Private constructor.
   */
  private ReportFileSaver() {
    // Not used
  }
  
  /**
   * Compares the given URLs without displaying anything.
   *
   * @param strUrls URLs separated by space.
   */
  public static void runCompare(String strUrls) {
    // Any failure to start the comparison prints only the exception message and ends the whole
    // process with exit status 1, so the caller never gets control back.
    try {
      ScriptingLauncher.initScripting(strUrls, true, true, true);
    } catch (OperationException | AddOnException e) {
      System.err.println(e.getMessage());
      System.exit(1);
    } 
  }
  
  /**
   * Parse the given string as algorithm.
   * @param algorithmOption LCS algorithm identifier.
   * @return algorithm
   */
  private static int parseAlgorithm(String algorithmOption) {
    // 0 stands for the automatic algorithm.
    int algorithm = 0;
    // Matching ignores case. Any other value, including "auto" and null, falls through to 0. The
    // ids 1 to 6 follow the order of these checks.
    if ("chars".equalsIgnoreCase(algorithmOption)) {
      algorithm = 1;
    } else if ("words".equalsIgnoreCase(algorithmOption)) {
      algorithm = 2;
    } else if ("lines".equalsIgnoreCase(algorithmOption)) {
      algorithm = 3;
    } else if ("syntax_aware".equalsIgnoreCase(algorithmOption)) {
      algorithm = 4;
    } else if ("xml_fast".equalsIgnoreCase(algorithmOption)) {
      algorithm = 5;
    } else if ("xml_accurate".equalsIgnoreCase(algorithmOption)) {
      algorithm = 6;
    }
    return algorithm;
  }
  
  /**
   * Check the algorithm command line option
   * and fix it (if necessary).
   * 
   * @param cmdOptions The command line options.
   * @param is3Way <code>true</code> if 3-way comparison is being performed.
   */
  static void validateAlgorithm(final Map<String, String> cmdOptions, final boolean is3Way) {
    // An absent option is left untouched. Only a present value is checked, and it may be rewritten
    // in the map.
    if (cmdOptions.get(CompareFiles.ALGORITHM_OPTION[0]) != null) {
      String alg = cmdOptions.get(CompareFiles.ALGORITHM_OPTION[0]);
      String autoAlg = "auto";
      // An unknown name is replaced by "auto" in the map, so the 3-way check below always sees a
      // known, non-null value.
      if (   !autoAlg.equalsIgnoreCase(alg)
          && !"chars".equalsIgnoreCase(alg)
          && !"words".equalsIgnoreCase(alg)
          && !"lines".equalsIgnoreCase(alg)
          && !"syntax_aware".equalsIgnoreCase(alg)
          && !"xml_fast".equalsIgnoreCase(alg)
          && !"xml_accurate".equalsIgnoreCase(alg)
         ) {
        System.err.println("Comparison algorithm option wrongly specified.");
        System.err.println("Assumed '" + autoAlg + "' comparison algorithm by default.\n");
        alg = autoAlg;
        cmdOptions.put(CompareFiles.ALGORITHM_OPTION[0], alg);
      }
      // For 3-way comparison only "auto", "lines", "xml_fast" and "xml_accurate" are kept.
      // Rewriting the map to "auto" makes buildDiffOptions choose algorithm 0.
      if (is3Way
          && !alg.equalsIgnoreCase(autoAlg) 
          && (   "chars".equalsIgnoreCase(alg)
              || "words".equalsIgnoreCase(alg)
              || "syntax_aware".equalsIgnoreCase(alg)
          )) {
        StringBuilder sb = new StringBuilder();
        sb.append("The '").append(alg).append('\'').append(" algorithm not considered for 3-way comparison.\n");
        sb.append("Assumed '" + autoAlg + "' comparison algorithm by default.\n");
        System.err.println(sb.toString());
        cmdOptions.put(CompareFiles.ALGORITHM_OPTION[0], autoAlg);
      }
    }
  }
  
  /**
   * Check the validity of the content type option.
   * Replaces the abbreviations with the long identifiers.
   * 
   * @param cmdOptions The command line options.
   */
  static void normalizeContentType(final Map<String, String> cmdOptions) {
    // Only a present value is normalized. Abbreviations are matched ignoring case, and the stored
    // value is replaced by its long identifier (for example "cpp" becomes "text/cc").
    if (cmdOptions.get(CompareFiles.CONTENT_TYPE_OPTION[0]) != null) {
      String contentType = cmdOptions.get(CompareFiles.CONTENT_TYPE_OPTION[0]);
      String normalizedContentType = null;
      if ("xml".equalsIgnoreCase(contentType)) {
        normalizedContentType = "text/xml";
      } else if ("dtd".equalsIgnoreCase(contentType)) {
        normalizedContentType = "text/dtd";
      } else if ("css".equalsIgnoreCase(contentType)) {
        normalizedContentType = "text/css";
      } else if ("rnc".equalsIgnoreCase(contentType)) {
        normalizedContentType = "text/rnc";
      } else if ("xquery".equalsIgnoreCase(contentType)) {
        normalizedContentType = "text/xquery";
      } else if ("json".equalsIgnoreCase(contentType)) {
        normalizedContentType = "text/json";
      } else if ("yaml".equalsIgnoreCase(contentType)) {
        normalizedContentType = "text/yaml";
      } else if ("java".equalsIgnoreCase(contentType)) {
        normalizedContentType = "text/java";
      } else if ("js".equalsIgnoreCase(contentType)) {
        normalizedContentType = "text/javascript";
      } else if ("c".equalsIgnoreCase(contentType)) {
        normalizedContentType = "text/c";
      } else if ("cpp".equalsIgnoreCase(contentType)) {
        normalizedContentType = "text/cc";
      } else if ("pl".equalsIgnoreCase(contentType)) {
        normalizedContentType = "text/perl";
      } else if ("py".equalsIgnoreCase(contentType)) {
        normalizedContentType = "text/python";
      } else if ("php".equalsIgnoreCase(contentType)) {
        normalizedContentType = "text/php";
      } else if ("sql".equalsIgnoreCase(contentType)) {
        normalizedContentType = "text/sql";
      } else if ("bat".equalsIgnoreCase(contentType)) {
        normalizedContentType = "text/batch";
      } else if ("sh".equalsIgnoreCase(contentType)) {
        normalizedContentType = "text/shell";
      } else if ("properties".equalsIgnoreCase(contentType)) {
        normalizedContentType = "text/properties";
      } else if ("txt".equalsIgnoreCase(contentType)) {
        normalizedContentType = "text/plain";
      } else {
        // Bad option
        System.err.println("Content type option wrongly specified and not considered.\n");
      }
      // An unrecognized value is stored as null. The key stays in the map, but later get() calls
      // see the content type as unspecified.
      cmdOptions.put(CompareFiles.CONTENT_TYPE_OPTION[0], normalizedContentType);
    }
  }
  
  /**
   * Return the internal representation of the strength parameter.
   * Note: The returned value is the maximum number of differences to be computed.
   * @param strength The strength option value.
   * @return The maximum number of differences.
   */
  private static int parseStrength(String strength) {
    // "medium", null and any unknown value all give the MEDIUM limit.
    int maxDiffs = DiffInfo.Strength.MEDIUM.getMaxNumberOfDiffs();
    if ("low".equalsIgnoreCase(strength)) {
      maxDiffs = DiffInfo.Strength.LOW.getMaxNumberOfDiffs();
    } else if ("high".equalsIgnoreCase(strength)) {
      maxDiffs = DiffInfo.Strength.HIGH.getMaxNumberOfDiffs();
    } else if ("very_high".equalsIgnoreCase(strength)) {
      maxDiffs = DiffInfo.Strength.VERY_HIGH.getMaxNumberOfDiffs();
    }
    return maxDiffs;
  }
  
  /**
   * Check the validity of the strength option.
   * 
   * @param cmdOptions The command line options.
   */
  static void validateStrength(final Map<String, String> cmdOptions) {
    // An unknown strength is replaced in the map by "medium", matching the default that
    // parseStrength uses.
    if (cmdOptions.get(CompareFiles.STRENGTH_OPTION[0]) != null) {
      String strength = cmdOptions.get(CompareFiles.STRENGTH_OPTION[0]);
      String autoStrength = "medium";
      if (   !autoStrength.equalsIgnoreCase(strength)
          && !"low".equalsIgnoreCase(strength)
          && !"medium".equalsIgnoreCase(strength)
          && !"high".equalsIgnoreCase(strength)
          && !"very_high".equalsIgnoreCase(strength)
         ) {
        System.err.println("Algorithm strength option wrongly specified.");
        System.err.println("Assumed '" + autoStrength + "' algorithm strength by default.\n");
        strength = autoStrength;
        cmdOptions.put(CompareFiles.STRENGTH_OPTION[0], strength);
      }
    }
  }
  
  
  /**
   * Check if the value is valid on the boolean command line option.
   * 
   * @param cmdOptions The command line options.
   * @param id The boolean option identifier.
   * @param githubLabel The option label shown in the messages.
   */
  public static void validateBooleanOption(
      final Map<String, String> cmdOptions, 
      final String id, 
      final String githubLabel) {
    // Accepted values keep their original case ("TRUE" stays "TRUE"). The later Boolean.valueOf
    // also ignores case. An absent option stays null, which Boolean.valueOf reads as false.
    if (cmdOptions.get(id) != null) {
      // The option has been specified.
      String value = cmdOptions.get(id);
      if (!"true".equalsIgnoreCase(value) && !"false".equalsIgnoreCase(value)) {
        // The specified value is not valid => set the default value.
        System.err.print("'" + githubLabel);
        System.err.println("' option wrongly specified.");
        System.err.println("Assumed the default value, i.e. \"false\".\n");
        cmdOptions.put(id, "false");
      }
    }
  }
  
  /**
   * Check the validity of the boolean options.
   * 
   * @param cmdOptions The command line options.
   */
  static void validateBooleanOptions(final Map<String, String> cmdOptions) {
    // The labels appear only in the warning messages. The first element of each option array is
    // the map key.
    validateBooleanOption(cmdOptions, CompareFiles.IGNORE_WHITESPACES_OPTION[0], "Ignore whitespaces");
    validateBooleanOption(cmdOptions, CompareFiles.IGNORE_PI_OPTION[0], "Ignore processing instructions");
    validateBooleanOption(cmdOptions, CompareFiles.IGNORE_COMMENTS_OPTION[0], "Ignore comments");
    validateBooleanOption(cmdOptions, CompareFiles.IGNORE_CDATA_OPTION[0], "Ignore CDATA");
    validateBooleanOption(cmdOptions, CompareFiles.IGNORE_DOCTYPE_OPTION[0], "Ignore DOCTYPE");
    validateBooleanOption(cmdOptions, CompareFiles.IGNORE_TEXT_OPTION[0], "Ignore text nodes");
    validateBooleanOption(cmdOptions, CompareFiles.IGNORE_NAMESPACES_OPTION[0], "Ignore namespaces");
    validateBooleanOption(cmdOptions, CompareFiles.IGNORE_NAMESPACE_DECLARATIONS_OPTION[0], "Ignore namespace declarations");
    validateBooleanOption(cmdOptions, CompareFiles.IGNORE_PREFIXES_OPTION[0], "Ignore prefixes");
    validateBooleanOption(cmdOptions, CompareFiles.IGNORE_ATTRIBUTES_ORDER_OPTION[0], "Ignore attribute order");
    validateBooleanOption(cmdOptions, CompareFiles.IGNORE_STATE_OF_EMPTY_ELEMENTS_OPTION[0], "Ignore expansion state for empty elements");
  }
  
  /**
   * Create a set of options for the compare operation out of the given arguments.
   *  
   * @param cmdOptions The command line options
   * @return The compare operation options
   */
  static DiffOptions buildDiffOptions(final Map<String, String> cmdOptions) {
    // This reads the map as it is. For every boolean option below, a missing or null value becomes
    // false through Boolean.valueOf.
    DiffOptions options = new DiffOptions();
    
    // Algorithm
    String algName = cmdOptions.get(CompareFiles.ALGORITHM_OPTION[0]);
    // A missing algorithm and an unknown name both give 0.
    int algorithmId = algName != null ? parseAlgorithm(algName) : 0;
    options.setAlgorithm(algorithmId);

    // Strength (max diffs)
    String maxDiffsValue = cmdOptions.get(CompareFiles.STRENGTH_OPTION[0]);
    int maxDiffs = maxDiffsValue != null ? 
        parseStrength(maxDiffsValue) : DiffInfo.Strength.MEDIUM.getMaxNumberOfDiffs();
    options.setMaxNumberOfDiffs(maxDiffs);
    
    // whitespaces
    options.setIgnoreWhitespaces(Boolean.valueOf(cmdOptions.get(CompareFiles.IGNORE_WHITESPACES_OPTION[0])));
    // processing instructions
    options.setIgnorePI(Boolean.valueOf(cmdOptions.get(CompareFiles.IGNORE_PI_OPTION[0])));
    // comments
    options.setIgnoreComments(Boolean.valueOf(cmdOptions.get(CompareFiles.IGNORE_COMMENTS_OPTION[0])));
    // CDATA
    options.setIgnoreCDATA(Boolean.valueOf(cmdOptions.get(CompareFiles.IGNORE_CDATA_OPTION[0])));
    // DOCTYPE
    options.setIgnoreDOCTYPE(Boolean.valueOf(cmdOptions.get(CompareFiles.IGNORE_DOCTYPE_OPTION[0])));
    // ignore text nodes
    options.setIgnoreText(Boolean.valueOf(cmdOptions.get(CompareFiles.IGNORE_TEXT_OPTION[0])));
    // ignore namespaces
    options.setIgnoreNamespaces(Boolean.valueOf(cmdOptions.get(CompareFiles.IGNORE_NAMESPACES_OPTION[0])));
    // ignore namespace declarations
    options.setIgnoreNamespaceDeclarations(Boolean.valueOf(cmdOptions.get(CompareFiles.IGNORE_NAMESPACE_DECLARATIONS_OPTION[0])));
    // ignore namespace prefixes
    options.setIgnorePrefixes(Boolean.valueOf(cmdOptions.get(CompareFiles.IGNORE_PREFIXES_OPTION[0])));
    // ignore attributes order
    options.setIgnoreAttributesOrder(Boolean.valueOf(cmdOptions.get(CompareFiles.IGNORE_ATTRIBUTES_ORDER_OPTION[0])));
    // ignore state of empty elements
    options.setIgnoreStateOfEmptyElements(Boolean.valueOf(cmdOptions.get(CompareFiles.IGNORE_STATE_OF_EMPTY_ELEMENTS_OPTION[0])));

    // XPath expression
    // The default value is null.
    String xpathExpression = cmdOptions.get(CompareFiles.IGNORE_XPATH_OPTION[0]);
    // Any present expression, even an empty one, turns on XPath ignoring. The expression is also
    // written into the shared Options instance, not only into the returned DiffOptions.
    options.setIgnoreNodesByXPath(xpathExpression != null);
    options.setDefaultXPath(xpathExpression);
    Options.getInstance().setStringProperty("diff.ignore.xpath.expression", xpathExpression);
    
    return options;
  }
  
  /**
   * Gets all compare options .
   *
   * @param args All URLs of the files to be compared separated by space and some flags, such as -a for the algorithm.
   * @param option initial option which may be absent.
   * @param allOptions All possible options of this command line script.
   *
   * @return All options from the given command line string.
   */
  public static Map<String, String> parseOptions(String[] args, String option, List<String[]> allOptions) {
    // Only the first element of each option array counts as a flag name. For example, with flags
    // ["-x"], the args {p, q, "r", "-x", "v"} give {option: "r", "-x": "v"}.
    Map<String, String> cmdOptions = new HashMap<>();
    
    // Build the list of all possible flags.
    List<String> flags = new ArrayList<>();
    for (int i = 0; i < allOptions.size(); i++) {
      String[] currentOptions = allOptions.get(i);
      String id = currentOptions[0];
      flags.add(id);
    }
    
    // Parse the command line arguments
    int index = 2;
    // args must have at least three elements. The first two are never examined here, and a shorter
    // array raises ArrayIndexOutOfBoundsException.
    String potentialOption = args[index];
    // If args[2] is a known flag, there is no initial option and flag parsing starts at index 2.
    if (flags.indexOf(potentialOption) == -1) {
      // The potential option is not a flag => it is the initial option.
      cmdOptions.put(option, potentialOption);
      index++;
    }
    
    cmdOptions.putAll(parseFlags(args, flags, index));
    return cmdOptions;
  }
  
  /**
   * Parses the flags from the given command-line.
   * A flag that is not followed by a value is set to "true".
   * 
   * @param args The command-line argument list.
   * @param flags List of all possible flags.
   * @param offset Method will start with this index.
   * 
   * @return The parsed options.
   */
  public static Map<String, String> parseFlags(String[] args, List<String> flags, int offset) {
    // A flag followed by another flag, or by the end of args, gets "true". A non-flag token with
    // no pending flag is dropped. A repeated flag keeps its last value. For example, ["-x", "-y",
    // "v", "w"] gives {-x: true, -y: v}, and "w" is ignored. A value spelled like a flag name is
    // always taken as a flag.
    Map<String, String> cmdOptions = new HashMap<>();
    int index = offset;
    String pendingOption = null;
    while (index < args.length) {
      String opt = args[index++];
      if (flags.indexOf(opt) != -1) {
        if (pendingOption != null) {
          cmdOptions.put(pendingOption, "true");
        }
        pendingOption = opt;
      } else if (pendingOption != null) {
        // Valid value
        cmdOptions.put(pendingOption, opt);
        pendingOption = null;
      }
    }
    if (pendingOption != null) {
      cmdOptions.put(pendingOption, "true");
    }
    return cmdOptions;
  }
  
  /**
   * Save a html report to the file system.
   *
   * @param report The html report.
   * @param reportFileURL The output file where to save the report URL.
   * @return <code>true</code> if the save operation succeeded.
   */
  static boolean saveReport(String report, URL reportFileURL) {
    // A null report returns false without opening the output.
    Boolean succeeded = report != null;
    if (succeeded) {
      // The report is written as UTF-8. Closing through try-with-resources flushes the buffer, and
      // an IOException from that close is also caught below and turned into false.
      try (BufferedWriter ow = new BufferedWriter(
          new OutputStreamWriter(URLUtil.openOutputStream(reportFileURL), StandardCharsets.UTF_8))) {
        ow.write(report);
      } catch (IOException e) {
        succeeded = false;
        e.printStackTrace();
        System.err.println("ERROR: Could not save the operation report to: " + reportFileURL.toExternalForm());
      }
    }
    return succeeded;
  }
  
  /**
   * Convert the name of the report file to an URL.
   *
   * @param file The file name specified as command line option.
   * @param fileSchemeOnly <code>true</code> to reject protocols other than 'file'.
   * @return The URL image of the output file name.
   *
   * @throws CompareFiles.FileLoadException If the file name does not correspond to a valid URI
   * or the parent directory of the output file does not exist.
   */
  static URL toOutputUrl(String file, boolean fileSchemeOnly) 
      throws CompareFiles.FileLoadException {
    // A name that cannot be turned into a URL is rejected before any file check.
    URL reportUrl = URLUtil.convertToURL(file);
    if (reportUrl == null) {
      throw new CompareFiles.FileLoadException("ERROR: Wrongly specified output file: " + file);
    }
    // Only the parent directory of a file URL must exist; the file itself need not. A path with no
    // parent is rejected. Non-file URLs pass unchecked unless fileSchemeOnly is set.
    if ("file".equals(reportUrl.getProtocol())) {
      File f = URLUtil.getCanonicalFileFromFileUrl(reportUrl);
      File parent = f.getParentFile();
      String path = null;
      if (parent == null) {
        throw new CompareFiles.FileLoadException("ERROR: Wrongly specified output file: " + file);
      }
      try {
        // The canonical parent path is used only in the error message below.
        path = parent.getCanonicalPath();
      } catch (IOException e) {
        throw new CompareFiles.FileLoadException("ERROR: Wrongly specified output file: " + file);
      }
      if (!parent.exists()) {
        throw new CompareFiles.FileLoadException("ERROR: The parent directory of the specified output file does not exist: " + path);
      }
    } else if (fileSchemeOnly) {
      throw new CompareFiles.FileLoadException("ERROR: Protocols other than 'file' not considered: " + file);
    }
    return reportUrl;
  }
}
