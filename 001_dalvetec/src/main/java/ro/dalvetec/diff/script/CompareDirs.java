package ro.dalvetec.diff.script;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.diff.api.DiffOptions;
import ro.dalvetec.diff.directory.DirectoryComparator;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.merge.MergeDifference;
import ro.dalvetec.diff.merge.MergeOptions;
import ro.dalvetec.diff.merge.ThreeWayMerger;
import ro.dalvetec.diff.ui.DiffFilterPanel;
import ro.dalvetec.diff.ui.dirs.DiffNode;
import ro.dalvetec.diff.ui.dirs.DiffStatus;
import ro.dalvetec.diff.ui.dirs.DiffTreeBuilder;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.zip.ArchiveFileCleaner;
import ro.dalvetec.find.filter.CompositeFileFilter;
import ro.dalvetec.find.filter.DirectoryExcludeFilter;
import ro.dalvetec.find.filter.FileExcludeFilter;
import ro.dalvetec.find.filter.NameFilter;
import ro.dalvetec.find.filter.SubdirectoryMatchFilter;
import ro.dalvetec.ui.StringComparator;
import ro.dalvetec.util.ScriptingLauncher;

/**
 * This class can be used to compare directories programmatically, 
 * using the command line or a shell script.
 * <p />
 * Class contents:
 * <ul>
 *      <li><strong>Script argument descriptors</strong>: 
 *              {@link #firstDirArg}, {@link #secondDirArg}, {@link #baseDirArg}, 
 *              {@link #dirAliasArg}, {@link #suppressLinksArg},
 *              {@link #includeFilesArg}, {@link #includeSubdirsArg}, {@link #includeArchivesArg},
 *              {@link #excludeFilesArg}, {@link #excludeSubdirsArg}, {@link #comparisonModeArg},
 *              {@link #outputFormatArg}, {@link #mergeArg}, {@link #mergeOutputDirArg}
 *      </li>
 *      <li><strong>Constants used to mark modified files in console output</strong>: 
 *              {@link #modifiedMarker}, 
 *              {@link #modifiedFirstMarker}, 
 *              {@link #modifiedSecondMarker},
 *              {@link #onlyFirstMarker}, {@link #onlySecondMarker}
 *      </li>
 *      <li><strong>Inner class {@link CompareDirsException}</strong> -- 
 *              Exception class for all exceptions thrown by this class; contains
 *              constants defining exception messages.
 *      </li>                           
 *      <li><strong>General methods</strong>: {@link #main(String[])}, 
 *              {@link #runCompareDirs(String[])}, {@link #compareDirectories(String[], URL[])}, 
 *              {@link #printHelp()}
 *      </li>
 * </ul>
 *
 */
@SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.NOT_SPECIFIED, methods=SkipLevel.PUBLIC)
public class CompareDirs implements DiffStatus {

  /** The first argument for the 1st directory path. Mandatory. */
  protected static final String[] firstDirArg = 
          {"-d1", "firstDirPath", 
           "Mandatory argument that specifies the 1st directory path (it can also be provided as a URL"
           + " using \'file://\' protocol).\n", "-d1a"};
  
  /** The first argument for the 2nd directory path. Mandatory. */
  protected static final String[] secondDirArg = 
          {"-d2", "secondDirPath","Mandatory argument that specifies the 2nd directory path (it can also be provided"
           + " as a URL using \'file://\' protocol).\n", "-d2a"};
  
  /** 
   * The first argument for the base directory path (for a 3-way comparison). It is an optional argument 
   * and if set it must be the 3rd in the arguments list (after the \"-d1\" and \"-d2\" arguments).
   * The caller can set the alias using {@link #dirAliasArg}.
   */
  protected static final String[] baseDirArg = 
          {CompareFiles.baseFileArg[0], "baseDirPath", 
           "Optional argument that specifies the path of the base directory that the other two directories will be compared "
           + "against in a 3-way comparison (it can also be provided as a URL using 'file://' protocol). If present, "
           + "it must appear immediately after the first two mandatory arguments.\n", "-bsa"};
  
  /** An optional argument for the directory path alias. */
  protected static final String[] dirAliasArg =
          {"-a", "dirPathAlias", 
           "Optional argument used as directory path alias. Displayed in the HTML formatted " +
           "operation report instead of a long directory path. If present, it must appear immediately " +
           "after a directory path.\n"};

  /** An optional argument for suppressing links to the compared 
   * directories and files shown in the HTML formatted report
   * of the operation. */
  protected static final String[] suppressLinksArg =
          {"-sl", "suppressLinks", 
           "Set this to \"true\" to suppress links to the compared directories and files shown in the HTML " +
           "formatted report of the operation. Default value = \"false\".\n"};
  
  /** An optional argument for adding filtering patterns for 
   * files included in comparison. */
  protected static final String[] includeFilesArg =
          {"-if", "includeFilesFilter", 
           "Use this argument to only include files that match the specified pattern in" +
           " the comparison (e.g. \"*.xml,*.json\"). Default value = \"*\".\n"};
  
  /** An optional argument for adding filtering patterns for 
   * sub-directories included in comparison. */
  protected static final String[] includeSubdirsArg =
          {"-id", "includeSubdirsFilter", 
           "Use this argument to only include sub-directories that match the specified pattern in" +
           " the comparison (e.g. \"recent,important/latest,reports*/json-rep*/*new*\")." +
           " Default value = \"*\".\n"};
  
  /** An optional argument for including files from archives in comparison. 
   * If <code>true</code>, the files from archives are included. */
  protected static final String[] includeArchivesArg =
          {"-ia", "includeArchives", 
           "Set this to \"true\" to include files from archives in the comparison. Default value = \"false\".\n"};

  /** An optional argument for filtering out files that 
   * match the specified pattern. */
  protected static final String[] excludeFilesArg = 
          {"-ef", "excludeFilesFilter", 
           "Excludes files that match the specified pattern from the comparison (e.g. \"*.jpg\").\n"};
  
  /** An optional argument for filtering out sub-directories that 
   * match the specified pattern. */
  protected static final String[] excludeSubdirsArg = 
          {"-ed", "excludeSubdirsFilter", 
           "Excludes sub-directories that match the specified pattern from the comparison "
           + "(e.g. \".svn,_svn,.git\").\n"};
  
  /** An optional argument for directory files comparison mode.
   * There are 3 possible modes: <u>binary</u>, 
   * <u>content</u> mode and 
   * <u>timestamp</u> mode. 
   * The default comparison mode is <u>content</u> mode. */
  protected static final String[] comparisonModeArg = 
          {"-cm", "comparisonMode", 
           "Specifies the comparison mode. There are 3 modes available: "
           + "\"content\", \"binary\", \"timestamp\". Default value = \"content\".\n"};
  
  /** An optional argument for specifying the output format.*/
  protected static final String[] outputFormatArg =
          {"-out", "outputFormat", 
           "Specifies the output format. Possible values = \"yaml/grouped\", \"yaml/raw\", "
           + "\"json/grouped\", \"json/raw\", \"xml/grouped\", \"xml/raw\", "
           + "\"html\", \"html/ifcr\", \"htm\", \"htm/ifcr\". Default value = \"yaml/grouped\". "
           + "If you choose to save/redirect the console output to a file, "
           + "this argument establishes the type of the output file and its content is formatted "
           + "accordingly. If you skip specifying the \"/grouped\" or the "
           + "\"/raw\" 'qualifiers', \"/grouped\" is the one considered. "
           + "If you choose the \"html\" or \"htm\" output format, it is recommended "
           + "that you also choose to save/redirect the console to the "
           + "specified HTML file to view the comparison result in your preferred "
           + "browser. The \"/ifcr\" qualifier for 'html/htm' values is considered only "
           + "if the \"outfile\" argument is also present. \"IFCR\" is an acronym for "
           + "'Include File Comparison Reports' and it means that, along with generating "
           + "the directory comparison report, separate file comparison reports will be "
           + "generated for all modified file pairs. These file comparison reports are "
           + "available through links from the main report and are saved to a specific "
           + "directory based on the value provided by the \"outfile\" argument: it will "
           + "have the same parent directory and the same name as the 'outputFile', plus "
           + "\"-OXY-FC-REPORTS\" added to the end of its name. "
           + "The 'html/htm' values, as well as any of 'grouped', 'raw', and 'ifcr' qualifiers, "
           + "are not considered if the \"merge\" argument is present.\n"};
  
  /** An optional argument for calling a 3-way merge operation 
   * for directory comparisons.*/
  protected static final String[] mergeArg =
          {"-merge", "mergeOperation", 
           "If eet to \"true\", a merge operation is invoked after the comparison. "
           + "Default value = \"false\". "
           + "The argument is considered only for 3-way comparisons (i.e. only "
           + "if the \"baseDirPath\" argument is provided). The merge operation is "
           + "similar to the same process in any versioning system. Following the comparison between "
           + "the first and second directories (relative to the base folder), all the differences "
           + "of type \"incoming\" are considered and the contents of the 1st directory are "
           + "updated accordingly. Conflicting changes are not addressed. After the comparison, "
           + "a report is created that provides details about the changes that were made.\n"};
 
  /** An optional argument for specifying the output directory path for the merge operation. */
  protected static final String[] mergeOutputDirArg =
          {"-mergeout", "outputDirPathForMerge", 
           "Invokes a merge operation after the comparison and also allows you to specify "
           + "the output directory path for the merge operation, "
           + "For example it allows you to specify a specific existing or new directory where the "
           + "result of the merge operation is saved, other than the first directory path for the "
           + "comparison, (which is what happens when using only the \"-merge\" argument). "
           + "The path of the directory can also be provided as a URL using 'file://' protocol. "
           + "This argument and the \"-merge\" argument are not dependent on each other.\n"};

  /** Marks modified files in the raw reports. */
  protected static final String modifiedMarker = "M : ";
  
  /** Marks the 1st folder version of a modified file in the differences list. */
  public static final String modifiedFirstMarker = "M1: ";
  
  /** Marks the 2nd folder version of a modified file in the differences list. */
  public static final String modifiedSecondMarker = "M2: ";
  
  /** Marks files only found in the first folder. */
  protected static final String onlyFirstMarker = "O1: ";
  
  /** Marks files only found in the second folder. */
  protected static final String onlySecondMarker = "O2: ";
  
  /**
   * Names of the difference categories that are used as main elements in the directories comparison YAML, JSON and XML reports.
   */
  protected static final String[] categoryNames = new String[] {
    "outgoing", "incoming", "modifications", "conflicts"
  };
  
  /**
   * Names of the status associated with folder and file entries that participate in the 3-way directories 
   * merge operation (merge status) and that are used as elements in its YAML, JSON and XML reports.
   */
  protected static final String[] mergeStatusNames = new String[] {
    "added", "deleted", "updated", "merged", "conflicts"
  };

  /**
   * Prints the list of arguments with explanations for the directories comparison.
   */
  private static void printHelp() {
    // Prints the usage line and the explanations to standard output. Each descriptor supplies its
    // flag at [0], display name at [1] and help text at [2].
    System.out.println("Script for comparing directories (2-way or 3-way) " +
    		"using the oXygen XML Editor Diff Directories Comparator\n");
    
    final char blank = ' ';
    final String separator = " = ";
    
    StringBuilder args = new StringBuilder(32);
    args.append(firstDirArg[1]).append(blank);
    args.append('[').append(dirAliasArg[0]).append(blank).
        append(dirAliasArg[1]).append(']').append(blank);
    args.append(secondDirArg[1]).append(blank);
    args.append('[').append(dirAliasArg[0]).append(blank).
    append(dirAliasArg[1]).append(']').append(blank);
    
    // The first '[' opened here stays open until after the option list, so the usage line shows
    // the base directory and all options as one optional group. The second '[' closes together
    // with the alias bracket.
    args.append("[").append("[").append(baseDirArg[1]).append(blank);
    args.append('[').append(dirAliasArg[0]).append(blank).
                     append(dirAliasArg[1]).append("]] ");
    
    List<String[]> supportedArgs = supportedArguments();
    for(int i = 0; i < supportedArgs.size(); i++) {
      args.append(i > 0? blank : "").append('[').append(supportedArgs.get(i)[0]).append(blank).
                                                append(supportedArgs.get(i)[1]).append(']');
    }
    args.append(']').append(blank).append('[').append("-help | --help | -h | --h").append(']');
    
    // The script name shown depends on the platform.
    System.out.println((PlatformDetector.isWin()? "compareDirs.bat " : "sh compareDirs.sh ") + args.toString());
    
    StringBuilder explanations = new StringBuilder("\nWhere:\n");
    explanations.append(blank).append(firstDirArg[1]).append(separator).append(firstDirArg[2]);
    explanations.append(blank).append(secondDirArg[1]).append(separator).append(secondDirArg[2]);
    explanations.append(blank).append(baseDirArg[1]).append(separator).append(baseDirArg[2]);
    explanations.append(blank).append(dirAliasArg[0]).append(blank).
                               append(dirAliasArg[1]).append(separator).append(dirAliasArg[2]); 
    
    for(int i = 0; i < supportedArgs.size(); i++) {
      explanations.append(blank).append(supportedArgs.get(i)[0]).append(blank).
                                                 append(supportedArgs.get(i)[1]).append(separator).
                                                 append(supportedArgs.get(i)[2]);
    }
    explanations.append(blank).append("-help | --help | -h | --h").append(separator).append("shows this help text.");
    explanations.
      append('\n').append("\nFurther notes:").
        append("\n In the case of Boolean arguments, it is not necessary to provide the \"true\" value, in addition.").
        append("\n Their presence in the argument list is equivalent to setting their value to \"true\",").
        append("\n just as their absence from the argument list means setting their value to \"false\".").
        append("\n However, constructions of the form \"bool_option true|false\" are accepted and interpreted accordingly.");
    
    explanations.append('\n').append('\n').append(" File markers used in reports: ");
    explanations.append(modifiedMarker.trim()).append(separator).append("modified, ");
    explanations.append(onlyFirstMarker.trim()).append(separator).append("only found in 1st folder, ");
    explanations.append(onlySecondMarker.trim()).append(separator).append("only found in 2nd folder.");
    
    System.out.println(explanations.toString());
  }

  /**
   * <p>Generates a list of supported command line arguments.
   * <p><strong>Note:</strong> Methods {@link #normalizeOptions(Map, boolean)} and 
   * {@link #compareDirectories(String[], URL[])} rely on some of the 
   * following arguments to be present in the list:
   * <ul>
   *  <li>{@link #suppressLinksArg}</li>
   *  <li>{@link #includeFilesArg}</li>
   *  <li>{@link #includeSubdirsArg}</li>
   *  <li>{@link #includeArchivesArg}</li>
   *  <li>{@link #excludeFilesArg}</li>
   *  <li>{@link #excludeSubdirsArg}</li>
   *  <li>{@link #comparisonModeArg}</li>
   * </ul>
   * 
   * @return The list of arguments that can be passed to the directory 
   * content comparison feature.
   */
  private static List<String[]> supportedArguments() {
    // The order of this list is the order of the usage line and the help text.
    List<String[]> defaultArgs = 
       new ArrayList<String[]>(Arrays.asList(suppressLinksArg, includeFilesArg, 
           includeSubdirsArg, includeArchivesArg,
           excludeFilesArg, excludeSubdirsArg, comparisonModeArg));

    // The file comparison options are reused, so a directory comparison accepts the same per-file
    // settings as a file comparison.
    List<String[]> cfArgs = CompareFiles.getSupportedArguments();
    
    List<String[]> supportedArgs = 
        Stream.concat(defaultArgs.stream(), cfArgs.stream()).collect(Collectors.toList()); 
    
    // Arrays do not override equals, so List.remove matches by identity and removes only these
    // exact CompareFiles descriptors. The directory versions are appended last, and the usage line
    // and help text list them in this same order.
    supportedArgs.remove((Object)CompareFiles.suppressLinksArg);
    supportedArgs.remove((Object)CompareFiles.fileAliasArg);
    supportedArgs.remove((Object) CompareFiles.outputFormatArg);
    supportedArgs.remove((Object)CompareFiles.outputFileArg);
    supportedArgs.remove((Object)CompareFiles.mergeArg);
    supportedArgs.remove((Object)CompareFiles.mergeOutputFileArg);
    supportedArgs.add(outputFormatArg);
    supportedArgs.add(CompareFiles.outputFileArg);
    supportedArgs.add(mergeArg);
    supportedArgs.add(mergeOutputDirArg);
    
    return supportedArgs;
  }

  /** 
   * Parses and validates the arguments.
   * <p><strong>Note:</strong> to ensure the proper functioning of the
   * method, it is imperative that the following order for the
   * directory path arguments is respected: first {@link #firstDirArg}, 
   * then {@link #secondDirArg} and, optionally, then {@link #baseDirArg}.
   * The same order must also be respected in the case of the labels:
   * first the label for the 1st directory path, then the label for the 
   * 2nd directory path, and then, if present, the label for the base directory path.
   *
   * @param args The arguments list
   * @return the map containing 'argumentName'-'argumentValue' key-value mapped pairs;
   * or, in the case of Boolean arguments without an explicitly provided value,
   * or if the argument is absent, 'argumentName' - null. The method returns null if the argument
   * list received as parameter contains fewer than 2 directory paths.
   */
  private static Map<String, String> parseArgs(String[] args) {
    return collectArguments(args, supportedArguments());
  }

  /**
   * Performs the parsing of the arguments also required by the CompareDirs scripting tool.
   * 
   * @param args The arguments list
   * @param supportedArguments The list of arguments supported by the tool.
   * 
   * @return the map containing 'argumentName'-'argumentValue' key-value mapped pairs, or null. 
   * In the case of Boolean arguments without an explicitly provided value or 
   * if the argument is absent, 'argumentName' - null. The method returns null 
   * if the argument list received as parameter contains fewer than 2 directory paths.
   */
  private static Map<String, String> collectArguments(String[] args, List<String[]> supportedArguments) {
    Map<String, String> argsMap = new HashMap<String, String>();
    int dirVerifier = -1;
    
    final String[] directories = {null, null, null};
    final String[] cmHolder = {null, null, null};
    
    boolean cmDefined = false;
    List<String> supportedArgumentsList = new ArrayList<String>();
    for(int i = 0; i < supportedArguments.size(); i++) {
      supportedArgumentsList.add(supportedArguments.get(i)[0]);
    }
    
    int i = 0;
    // Tokens before the first recognised option are read by position as directory paths, and each
    // path may be followed by "-a" and its alias. The loop stops at the first supported flag and
    // leaves i on that index, so parseFlags reads only the tokens from there on. Example: "d1 -a
    // One d2 d3 -cm binary" gives first path d1 with alias One, second path d2, base path d3, and
    // flags starting at "-cm".
    for(; i < args.length; i++) {
      String arg = args[i];
      
      if(supportedArgumentsList.indexOf(arg) != -1) {
        // The argument was recognized
        // Break from there forward to flag detection
        break;
      }
      
      // "-a" is not stored itself. It only marks the next token as the alias of the directory read
      // last, whose index is dirVerifier.
      if(dirAliasArg[0].equals(arg)) {
        cmDefined = true;
      } else {
        if(cmDefined) {
          // An alias argument has been found at the previous iteration,
          // so this is the alias of the last directory
          cmHolder[dirVerifier] = arg;
        } else {
          // At most three paths are kept. Any further positional tokens are dropped without an
          // error.
          if(dirVerifier < directories.length - 1) {
            directories[++dirVerifier] = arg;
          }
        }
        cmDefined = false;
      }
    }
    
    int noDirsFound = 0;
    if(directories[0] != null) {
      argsMap.put(firstDirArg[0], directories[0]);
      noDirsFound++;
    }
    
    if(directories[1] != null) {
      argsMap.put(secondDirArg[0], directories[1]);
      noDirsFound++;
    }
    
    if(directories[2] != null) {
      argsMap.put(baseDirArg[0], directories[2]);
      noDirsFound++;
    }
    
    // With fewer than two paths the whole result is null, and normalizeOptions reports that and
    // exits. Aliases and flags are put into the map only once two paths are present.
    if(noDirsFound > 1) {
      if(cmHolder[0] != null) {
        // We have an alias.
        argsMap.put(firstDirArg[3], cmHolder[0]);
      }
      
      if(cmHolder[1] != null) {
        // We have an alias.
        argsMap.put(secondDirArg[3], cmHolder[1]);
      }
      
      if(cmHolder[2] != null) {
        // We have an alias.
        argsMap.put(baseDirArg[3], cmHolder[2]);
      }
      
      // Then, put the rest of the arguments
      Map<String, String> flags = ReportFileSaver.parseFlags(args, supportedArgumentsList, i);
      argsMap.putAll(flags);
    } else {
      argsMap = null;
    }
    
    return argsMap;
  }

  /** 
   * Performs argument identification.
   * Ensures that the arguments are valid and normalizes
   * their contents.
   * 
   * @param optionsMap The map of options.
   * @param includeBaseDir <code>true</code> if there is the third
   *  (base) directory.
   */
  private static void normalizeOptions(Map<String, String> optionsMap, boolean includeBaseDir) {
    if(optionsMap == null) {
      System.err.println("ERROR: Wrong argument list. At least the directory paths must be provided.\n");
      System.exit(1);
    } else if(optionsMap.size() > 2){
      normalizeComparisonMode(optionsMap);
      ReportFileSaver.validateAlgorithm(optionsMap, includeBaseDir);
      ReportFileSaver.validateStrength(optionsMap);
      // Normalize the includeArchives argument
      ReportFileSaver.validateBooleanOption(optionsMap, includeArchivesArg[0], "Include archive");
      ReportFileSaver.validateBooleanOptions(optionsMap);
      normalizeOutputFormat(optionsMap);
      // Normalize the merge argument
      ReportFileSaver.validateBooleanOption(optionsMap, mergeArg[0], "Merge");
    }
  }
  
  /**
   * Validates the comparison mode input.
   * 
   * @param optionsMap The map of options.
   */
  private static void normalizeComparisonMode(Map<String, String> optionsMap) {
    // The mode is accepted in any case and kept as typed, since parseComparisonModeCode also
    // ignores case. An invalid value is replaced by "content" and a warning is printed.
    if(optionsMap.get(comparisonModeArg[0]) != null) {
      String cm = optionsMap.get(comparisonModeArg[0]);
      
      String def = "content";
      if(def.equalsIgnoreCase(cm) || "binary".equalsIgnoreCase(cm) || 
          "timestamp".equalsIgnoreCase(cm)) {
        // OK
      } else {
        System.err.println("Comparison mode option wrongly specified");
        System.err.println("Assumed \'" + def + "\' comparison mode by default" + "\n");
        optionsMap.put(comparisonModeArg[0], def);
      }
    }
  }
  
  /**
   *  Validates the output format input.
   * 
   * @param optionsMap The map of options.
   */
  private static void normalizeOutputFormat(Map<String, String> optionsMap) {
    if(optionsMap.get(outputFormatArg[0]) != null) {
      // The value is lowercased first, so "JSON" is accepted. Bare "yaml", "json" and "xml" get
      // the "/grouped" qualifier. An unknown qualifier falls back to "yaml/grouped" with a
      // warning.
      String format = optionsMap.get(outputFormatArg[0]).toLowerCase();
      
      final String defaultYamlFormat = "yaml/grouped";
      final String defaultJsonFormat = "json/grouped";
      final String defaultXmlFormat = "xml/grouped";
      final String qualifierWarning = "Output format option wrongly specified.\nAssumed \'" + defaultYamlFormat +
          "\' format by default" + ".\n";
      
      if(format.startsWith("html") || format.startsWith("htm")) {
        if("html".equals(format) || "htm".equals(format)) {
          optionsMap.put(CompareFiles.outputFormatArg[0], format);
        } else if("html/ifcr".equals(format) || "htm/ifcr".equals(format)) {
          // The "/ifcr" qualifier needs an output file. Without "-outfile" the format is reduced
          // to "html".
          if(optionsMap.get(CompareFiles.outputFileArg[0]) != null) {
            optionsMap.put(CompareFiles.outputFormatArg[0], format);
          } else {
            System.err.println( "Qualifier for 'html' output file format option not considered "
                + "because no output file provided through the \'-outfile\' argument.\n");
            optionsMap.put(CompareFiles.outputFormatArg[0], "html");
          }
        } else if(format.startsWith("html/") || format.startsWith("htm/")) {
          System.err.println("Qualifier for \'html\' output file format option wrongly specified and therefore not considered.\n");
          optionsMap.put(CompareFiles.outputFormatArg[0], "html");
        } else {
          System.err.println(qualifierWarning);
        }
      } else if(format.contains("/")){
        if(defaultYamlFormat.equals(format) || "yaml/raw".equals(format) ||
           defaultJsonFormat.equals(format) || "json/raw".equals(format) ||
           defaultXmlFormat.equals(format) || "xml/raw".equals(format)) {
          // '/raw' and '/grouped' are the only possible qualifiers and they are OK.
          optionsMap.put(outputFormatArg[0], format);
        } else {
          System.err.println(qualifierWarning);
          optionsMap.put(outputFormatArg[0], defaultYamlFormat);
        }
      } else if("yaml".equals(format)){
        optionsMap.put(outputFormatArg[0], defaultYamlFormat);
      } else if("json".equals(format)) {
        optionsMap.put(outputFormatArg[0], defaultJsonFormat);
      } else if("xml".equals(format)) {
        optionsMap.put(outputFormatArg[0], defaultXmlFormat);
      } else {
        System.err.println(qualifierWarning);
        optionsMap.put(outputFormatArg[0], defaultYamlFormat);
      }
    }
  }  
  
  /**
   * Validates the path string and extracts the path to a file object.
   * 
   * @param path The file path (could be provided as a URL using a protocol).
   * @param createFileObjectForArchives <code>true</code> if the returned object must be an
   * instance of the class {@link de.schlichtherle.io.File}; <code>false</code> for a
   * plain {@link File} instance. 
   * @return The object representing a directory.
   * 
   * @throws CompareDirsException In case the directory was not found or the path refers to a file.
   */
  private static File toDirectoryFile(String path, boolean createFileObjectForArchives) throws CompareDirsException {
    URL url = URLUtil.convertToURL(path);
    
    if(url == null) {
      throw new CompareDirsException(CompareDirsException.directoryNotFoundMessage + path);
    }
    
    File toReturn = null;
    // Only 'file' URLs are accepted. Any other protocol, or a path that cannot be converted to a
    // URL, gives an error.
    if("file".equals(url.getProtocol())) {
      File urlFile = URLUtil.getCanonicalFileFromFileUrl(url);
      String fullPath = null;
      // The canonical path is used only in error messages. If it cannot be resolved, the text as
      // given is used instead.
      try {
        fullPath = urlFile.getCanonicalPath();
      } catch (IOException e) {
        fullPath = path;
      }
      
      if(!urlFile.exists()) {
        throw new CompareDirsException(CompareDirsException.directoryNotFoundMessage + fullPath);
      }

      if(urlFile.isFile()) {
        throw new CompareDirsException(CompareDirsException.filePathInsteadOfDirectoryMessage + fullPath);
      }
      
      // The de.schlichtherle.io.File wrapper is created only when archives are included in the
      // comparison.
      if(createFileObjectForArchives) {
        toReturn = new de.schlichtherle.io.File(urlFile);
      } else {
        toReturn = urlFile;
      }
    } else {
      throw new CompareDirsException(CompareDirsException.unsupportedProtocolMessage + path);
    }
    
    return toReturn;
  }
  
  /**
   * Converts the comparison mode name to a proper status code.
   * 
   * @param cmName The name of the comparison mode to be converted.
   * @return the numeric code of the comparison mode specified by name.
   */
  private static int parseComparisonModeCode(String cmName) {
    // A null or unrecognised name gives 0, the same code as "content". "binary" gives 1 and
    // "timestamp" gives 2, in any case.
    int cmCode = 0;
    if("binary".equalsIgnoreCase(cmName)) {
      cmCode = 1;
    } else if("timestamp".equalsIgnoreCase(cmName)) {
      cmCode = 2;
    }
    return cmCode;
  }
  
  private static FileFilter createFileFilter(String includeFilesFilter,
      String includeSubdirsFilter, String excludeFilesFilter, String excludeSubdirsFilter) {
    // Each absent filter leaves null in its fixed slot of the array passed to CompositeFileFilter.
    FileFilter[] filters = new FileFilter[] {
        includeFilesFilter != null ? new NameFilter(includeFilesFilter, false) : null,
        includeSubdirsFilter != null ? new SubdirectoryMatchFilter(includeSubdirsFilter) : null,
        excludeFilesFilter != null ? new FileExcludeFilter(excludeFilesFilter) : null,
        excludeSubdirsFilter != null ? new DirectoryExcludeFilter(excludeSubdirsFilter) : null,
    };
    return new CompositeFileFilter(filters);
  }

  /**
   * Runs the comparison by the arguments set in inArgs, and returns the
   * comparison results as a string to be printed to the user. 
   * 
   * @param inArgs The list of additional arguments to be considered for the operation.
   * @param outReportFileRef URL for the output report file if any, or null.
   * @return the output for the report to be printed for the user.
   * In case some of the arguments were not correct the method returns
   * an error message.
   */
  protected static String compareDirectories(String[] inArgs, URL[] outReportFileRef) {
    String rootDir3Path = null;
    
    String outFileString = null;
    String mergeOutputDirPath = null;
    Map<String, String> optionsMap = parseArgs(inArgs);
    if(optionsMap != null) {
      rootDir3Path = optionsMap.get(baseDirArg[0]);
      
      mergeOutputDirPath = optionsMap.get(mergeOutputDirArg[0]);
      
      // The output file is read only when the caller supplied an array to receive its URL.
      if(outReportFileRef != null) {
        outFileString = optionsMap.get(CompareFiles.outputFileArg[0]);
      }
    }
    
    normalizeOptions(optionsMap, rootDir3Path != null);
    
    // optionsMap cannot be null here, because normalizeOptions ends the process when parsing
    // returned null.
    boolean includeArchived = "true".equalsIgnoreCase(optionsMap.get(includeArchivesArg[0]));
    
    if(includeArchived) {
      // Enable archived files processing
      ArchiveFileCleaner.getInstance().setArchivesAsRegularFiles(false);
    }
    try {
      File rootDir1 = toDirectoryFile(optionsMap.get(firstDirArg[0]), includeArchived);
      File rootDir2 = toDirectoryFile(optionsMap.get(secondDirArg[0]), includeArchived);
      File rootDir3 = rootDir3Path != null? toDirectoryFile(rootDir3Path, includeArchived) : null;

      File mergeOutputDir = mergeOutputDirPath != null?
          URLUtil.getFileFromFileUrl(ReportFileSaver.toOutputUrl(mergeOutputDirPath, true), true, false, false) : 
          null;
      
      if(outReportFileRef != null) {
        // Gain access to the output report file URL
        outReportFileRef[0] = 
            outFileString != null? ReportFileSaver.toOutputUrl(outFileString, true) : null;
      }
      
      // When an output directory is given, the first directory is copied there and rootDir1 is
      // replaced by the copy. The comparison and the merge then act on the copy, and the original
      // first directory is not written. The copy is also made in a 2-way comparison, where it is
      // only compared.
      if(mergeOutputDir != null) {
        // The merge is done on a copy of the 1st directory
        copyDirectoryForMerge(rootDir1, mergeOutputDir);
        rootDir1 = mergeOutputDir;
      }
      
      List<String> diffFiles = new ArrayList<String>();
      
      DiffOptions diffOptions = ReportFileSaver.buildDiffOptions(optionsMap);
      
      // Directories comparison
      if(rootDir3 == null) {
        // 2-way comparison
        DiffNode node = new DiffTreeBuilder().buildDiffTree(rootDir1, rootDir2, 
                createFileFilter(
                    optionsMap.get(includeFilesArg[0]), 
                    optionsMap.get(includeSubdirsArg[0]) != null ? 
                        DiffFilterPanel.normalizePath(optionsMap.get(includeSubdirsArg[0])) : null, 
                    optionsMap.get(excludeFilesArg[0]), 
                    optionsMap.get(excludeSubdirsArg[0]) != null ? 
                        DiffFilterPanel.normalizePath(optionsMap.get(excludeSubdirsArg[0])) : null), 
                        parseComparisonModeCode(optionsMap.get(comparisonModeArg[0])), null, new DiffInfo(diffOptions));
        
        // These are the lengths of the absolute root paths. buildDiffFilesList cuts that many
        // characters, plus one for the separator, to get paths relative to each root.
        int[] directoriesLengths = {
            rootDir1.getAbsolutePath().length(), 
            rootDir2.getAbsolutePath().length()
          };
        buildDiffFilesList(node, directoriesLengths, diffFiles);
        
        return formatDirReport(diffFiles, new String[] {rootDir1.getAbsolutePath(), rootDir2.getAbsolutePath()}, 
        		new String[] {optionsMap.get(firstDirArg[3]), 
        				                              optionsMap.get(secondDirArg[3]), null}, 
            		optionsMap.get(suppressLinksArg[0]) != null ? 
            		"true".equalsIgnoreCase(optionsMap.get(suppressLinksArg[0])) : false,
            		optionsMap.get(outputFormatArg[0]), diffOptions, 
            		getDiffDirsOptions(optionsMap), outReportFileRef != null ? outReportFileRef[0] : null);
      } else {
        // 3-way comparison
        List<MergeDifference> diffs = new DirectoryComparator().compareDirectoriesWithInfo(rootDir1, rootDir2, rootDir3, 
                createFileFilter(
                    optionsMap.get(includeFilesArg[0]), 
                    optionsMap.get(includeSubdirsArg[0]) != null ? 
                        DiffFilterPanel.normalizePath(optionsMap.get(includeSubdirsArg[0])) : null, 
                    optionsMap.get(excludeFilesArg[0]), 
                    optionsMap.get(excludeSubdirsArg[0]) != null ? 
                        DiffFilterPanel.normalizePath(optionsMap.get(excludeSubdirsArg[0])) : null), 
                        parseComparisonModeCode(optionsMap.get(comparisonModeArg[0])), null, new DiffInfo(diffOptions));
        
        final String[] rootDirectoriesPaths = new String[] {
          rootDir1.getAbsolutePath(), rootDir2.getAbsolutePath(), rootDir3.getAbsolutePath()
        };
        
        String outputFormat = optionsMap.get(outputFormatArg[0]);
        
        // && binds tighter than ||, so a merge runs when "-merge" is "true", and also whenever
        // "-mergeout" was given, whatever the value of "-merge".
        boolean merge = optionsMap.get(mergeArg[0]) != null &&
            "true".equalsIgnoreCase(optionsMap.get(mergeArg[0])) ||
            mergeOutputDir != null; 

        if(merge) {
          return mergeThreeWay(diffs, rootDirectoriesPaths, outputFormat);
        }
        
        return formatThreeWayReport(diffs, rootDirectoriesPaths, new String[] {
            optionsMap.get(firstDirArg[3]),
            optionsMap.get(secondDirArg[3]),
            optionsMap.get(baseDirArg[3])
            },
            optionsMap.get(suppressLinksArg[0]) != null ? 
            		"true".equalsIgnoreCase(optionsMap.get(suppressLinksArg[0])) : false,
            		outputFormat, diffOptions, 
            		getDiffDirsOptions(optionsMap), outReportFileRef != null ? outReportFileRef[0] : null);
      }
    } catch(CompareDirsException | CompareFiles.FileLoadException | InterruptedException e) {
      // Known failures become the returned string instead of being thrown. CompareDirsException
      // messages start with "ERROR: ", and runCompareDirs uses that prefix to detect failure.
      return e.getMessage();
    } finally {
      // Clear the XPath ignore expression
      Options.getInstance().setStringProperty("diff.ignore.xpath.expression", null);
      if(includeArchived) {
        // Restore the correct behaviour for archived files (regular, readable)
        ArchiveFileCleaner.getInstance().setArchivesAsRegularFiles(true);
        ArchiveFileCleaner.getInstance().setArchiveDetector(null);
      }
    }
  }

  /**
   * Provides the options for the directories comparison.
   * 
   * @param optionsMap The directories comparison options map.
   * @return The array of directories comparison options.
   */
  public static String[] getDiffDirsOptions(Map<String, String> optionsMap) {
    // The slots are fixed: comparison mode code, includeArchives, includeFiles, includeSubdirs,
    // excludeFiles, excludeSubdirs. Absent options get defaults, so with no options set the result
    // is {"0", "false", "*", "*", "", ""}. Reordering the slots changes what each position means
    // to the callers.
    return new String[] {
            Integer.toString(parseComparisonModeCode(optionsMap.get(comparisonModeArg[0]))),
            optionsMap.get(includeArchivesArg[0]) != null ? 
            		optionsMap.get(includeArchivesArg[0]) : Boolean.FALSE.toString(),
            optionsMap.get(includeFilesArg[0]) != null ? 
            		optionsMap.get(includeFilesArg[0]) : "*",
            optionsMap.get(includeSubdirsArg[0]) != null ? 
            		optionsMap.get(includeSubdirsArg[0]) : "*",
            optionsMap.get(excludeFilesArg[0]) != null ? 
            		optionsMap.get(excludeFilesArg[0]) : "",
            optionsMap.get(excludeSubdirsArg[0]) != null ? 
            		optionsMap.get(excludeSubdirsArg[0])  : ""
    };
  }
  
  /**
   * Formats the directory comparison report.
   * 
   * @param diffFiles The list of modified and only in A/B files.
   * @param rootDirs1 The absolute paths to the 1st and 2nd directories.
   * @param aliases The aliases of the directories.
   * @param suppressLinks <code>true</code> if links to the compared files and folders are suppressed.
   * @param outputFormat The output format.
   * @param compareOptions The comparison options.
   * @param diffDirOptions The directories comparison options.
   * @param reportUrl The URL of the report.
   * @return The formatted report.
   */
  private static String formatDirReport(List<String> diffFiles, String[] rootDirs1,
          String[] aliases, boolean suppressLinks, String outputFormat, 
          DiffOptions compareOptions, String[] diffDirOptions, URL reportUrl) {
	    String formattedResult = null;

	    // A null format gives grouped YAML. Any value not matched below, "xml/raw" included, is
	    // written as raw XML.
	    if (outputFormat != null) {
	        if ("html".equals(outputFormat) || "htm".equals(outputFormat)) {
	          // The two HTML calls differ only in the argument after the first true: it is false
	          // here and true for the "/ifcr" qualifier.
	          formattedResult = HtmlReportWriter.generateRawReport(diffFiles, rootDirs1, 
	                  aliases, compareOptions, diffDirOptions, reportUrl, suppressLinks, true, false, null, null);
	        } else if("html/ifcr".equals(outputFormat) || "htm/ifcr".equals(outputFormat)) {
	            formattedResult = 
	                HtmlReportWriter.generateRawReport(diffFiles, rootDirs1, 
	                  aliases, compareOptions, diffDirOptions, reportUrl, suppressLinks, true, true, null, null);
	          } else if ("yaml/grouped".equals(outputFormat)) {
	            formattedResult = formatYamlGrouped(diffFiles, compareOptions, diffDirOptions);
	        } else if ("yaml/raw".equals(outputFormat)) {
	            formattedResult = formatYamlRaw(diffFiles, compareOptions, diffDirOptions, false);
	        } else if ("json/grouped".equals(outputFormat)) {
	            formattedResult = formatJsonGrouped(diffFiles, compareOptions, diffDirOptions);
	        } else if ("json/raw".equals(outputFormat)) {
	            formattedResult = formatJsonRaw(diffFiles, compareOptions, diffDirOptions);
	        } else if ("xml/grouped".equals(outputFormat)) {
	            formattedResult = formatXmlGrouped(diffFiles, compareOptions, diffDirOptions);
	        } else {
	            formattedResult = formatXmlRaw(diffFiles, compareOptions, diffDirOptions, false);
	        }
	    } else {
	        // Default option
	      formattedResult = formatYamlGrouped(diffFiles, compareOptions, diffDirOptions);
	    }
	    return formattedResult;
	  }
  
  /**
   * Builds the list of pairs of modified and only found in folder A/B files found 
   * iterating through the provided hierarchy of differences.
   * The method populates the List result with
   * two rows for each modified file (detailing the
   * path for each of the two versions, marked with 'M1: ' and 'M2: ')
   * and one row for each file only found in folder A/B (marked with 'O1: ' or 'O2: ').
   * 
   * @param node The diff contents node.
   * @param rootDirsLengths The two path lengths are used to correctly
   * build a relative path for each of the two directories starting from the
   * path provided by each of the objects representing the diff entries.
   * @param result The list of directories containing the final results.
   */
  public static void buildDiffFilesList(DiffNode node, int[] rootDirsLengths, List result) {
    File file1 = node.getFile(true);
    File file2 = node.getFile(false);
    
    // Status 1 counts as modified and adds two rows, M1 and M2, one for each side. Status 0 adds
    // one O1 row when the first side has the file, otherwise an O2 row. Any other status adds no
    // row, but its children are still visited.
    if(node.getStatus() == 1) {
      // The root length plus one skips the separator. With root "/a/b" (length 4), "/a/b/x/y.xml"
      // becomes "x/y.xml".
      result.add(modifiedFirstMarker + file1.getAbsolutePath().substring(rootDirsLengths[0] + 1));
      result.add(modifiedSecondMarker+ file2.getAbsolutePath().substring(rootDirsLengths[1] + 1));
    } else if(node.getStatus() == 0){
      if(file1 != null) {
        result.add(onlyFirstMarker + file1.getAbsolutePath().substring(rootDirsLengths[0] + 1));
      } else {
        if(file2 != null) {
          result.add(onlySecondMarker + file2.getAbsolutePath().substring(rootDirsLengths[1] + 1));
        }
      }
    }
    
    // This is a pre-order, depth-first walk, so a directory's row comes before the rows of its
    // contents.
    List<DiffNode> children = node.getChildren();
    for (int i = 0; i < children.size(); i++) {
      DiffNode currentNode = children.get(i);
      buildDiffFilesList(currentNode, rootDirsLengths, result);
    }
  }

  /**
   * Returns the name of the difference category: 0 for files only found in the 1st folder,
   * 1 for files only found in the 2nd folder and 2 for modified files.
   * 
   * @param diffCategory The difference category.
   * @param identifiersAreLabels Whether the strings returned for
   * the difference category are identifiers (as needed by a YAML, JSON or XML report) 
   * or user labels.
   * @return The name of the difference category, or an empty string for an unknown category.
   */
  protected static String getDifferenceCategoryName(int diffCategory, boolean identifiersAreLabels) {
    // A true flag gives the camel-case key used in YAML, JSON and XML, and false gives the user
    // label. "modified" is the same either way. Any other category gives an empty string.
    String toReturn = "";
    
    switch (diffCategory) {
      case 0:
        toReturn = identifiersAreLabels ? "onlyFoundInFolder1" : "only found in 1st folder";
        break;
      case 1:
        toReturn = identifiersAreLabels ? "onlyFoundInFolder2" : "only found in 2nd folder";
        break;
      case 2:
        toReturn = "modified";
        break;
    }
    return toReturn;
  }
  
  /**
   * Formats the list of pairs of modified and only in A/B files.
   * 
   * @param diffFiles The list of modified and only in A/B files.
   * @param compareOptions The compare options.
   * @param diffDirOptions The comparison options.
   * @return result The resulting formatted string.
   */
  private static String formatYamlGrouped(List diffFiles, DiffOptions compareOptions, String[] diffDirOptions) {
    StringBuilder result = new StringBuilder();
    
    final String differencesList = "\ndifferences";
    final String numberOfDifs = "  diffsNo: ";
    final String indent = "  ";
    final String endKey = ":\n";
    List<String> modifiedFiles = new ArrayList<String>();
    List<String> missingFiles1 = new ArrayList<String>();
    List<String> missingFiles2 = new ArrayList<String>();
    
    // Group differences by category and write them in the report
    splitDiffsByCategory(diffFiles, missingFiles1, missingFiles2, modifiedFiles);

    result.append(DiffReportSections.formatYamlConfig(compareOptions, diffDirOptions));
    
    // With no differences only "diffsNo: 0" is written, with no category keys and no trailing
    // newline.
    if(!diffFiles.isEmpty()) {
      result.append(differencesList).append(endKey).append(numberOfDifs);
      result.append(modifiedFiles.size() + missingFiles1.size() + missingFiles2.size()).append('\n');
      result.append(indent).append(getDifferenceCategoryName(0, true)).append(endKey);
      result.append(formatYamlFileList(missingFiles1));
      result.append(indent).append(getDifferenceCategoryName(1, true)).append(endKey);
      result.append(formatYamlFileList(missingFiles2));
      result.append(indent).append(getDifferenceCategoryName(2, true)).append(endKey);
      result.append(formatYamlFileList(modifiedFiles));
    } else {
      result.append(differencesList).append(endKey).append(numberOfDifs);
      result.append(modifiedFiles.size() + missingFiles1.size() + missingFiles2.size());
    }
    
    return result.toString();
  }
  
  /**
   * Formats the list of file differences for the raw Yaml report. 
   * 
   * @param diffFiles The list of modified and only in A/B files.
   * @param compareOptions The compare options.
   * @param diffDirOptions The comparison options.
   * @param completeReportInHtmlGui <code>true</code> to append the file markers legend
   * when the report is not empty.
   * @return result The resulting formatted string.
   */
  private static String formatYamlRaw(List diffFiles, DiffOptions compareOptions, 
		  String[] diffDirOptions, boolean completeReportInHtmlGui) {
    StringBuilder result = new StringBuilder();
    
    final String tagNameNumDeliminator = ": ";
    final String lineBreakWithIndent = "\n  ";
    
    // Count all report file entries by category
	final int[] diffCategoriesCounts = new int[3];
	List<String> modifiedOrOnlyFiles = getFinalDiffListForRawFormatting(diffFiles, diffCategoriesCounts);
    final int totalDiffsCount = diffCategoriesCounts[0] + diffCategoriesCounts[1] + diffCategoriesCounts[2];
    
    boolean reportIsEmpty = totalDiffsCount == 0;

    // Config section
    result.append(DiffReportSections.formatYamlConfig(compareOptions, diffDirOptions));
    
    result.append("\ndifferences").append(":\n  diffsNo: ").append(totalDiffsCount);

	// Write different modifications categories statistics
    result.append(lineBreakWithIndent).append(getDifferenceCategoryName(0, true));
    result.append(tagNameNumDeliminator).append(diffCategoriesCounts[0]);
    result.append(lineBreakWithIndent).append(getDifferenceCategoryName(1, true));
    result.append(tagNameNumDeliminator).append(diffCategoriesCounts[1]);
    result.append(lineBreakWithIndent).append(getDifferenceCategoryName(2, true));
    result.append(tagNameNumDeliminator).append(diffCategoriesCounts[2]);
    
    // Write the files list
    if (totalDiffsCount > 0) {
    	result.append("\n  files:");
        for (int i = 0; i < modifiedOrOnlyFiles.size(); i++) {
          result.append("\n  - ").append(modifiedOrOnlyFiles.get(i));
        }
    }
    
    // Write the legend for the raw report
    if (completeReportInHtmlGui && !reportIsEmpty) {
      result.append("\n\n# M:  modified file");
      result.append("\n# O1: file only found in the 1st directory");
      result.append("\n# O2: file only found in the 2nd directory");
    }
    
    return result.toString();
  }
  
  /**
   * Formats the YAML file list of the specified difference category. 
   *
   * @param files The list of modified and only in A/B files.
   */
  private static String formatYamlFileList(List files) {
    // filesNo is always written, while the "files" key is written only when the list is not empty.
    StringBuilder result = new StringBuilder("    filesNo: ");
    final String indentedFiles = "    files";
    int filesNo = files.size();
    result.append(filesNo).append('\n');
    if(filesNo > 0) {
      result.append(indentedFiles).append(":\n");
      for(int i = 0; i < filesNo; i++) {
        result.append("    - ").append(files.get(i)).append('\n');
      }
    }
    return result.toString();
  }
  
  /**
   * Formats the list of pairs of modified files.
   * 
   * @param diffFiles The list of modified and only in A/B files.
   * @param compareOptions The compare options.
   * @param diffDirOptions The comparison options.
   * @return result The resulting formatted string.
   */
  private static String formatJsonGrouped(List diffFiles, DiffOptions compareOptions, String[] diffDirOptions) {
    StringBuilder result = new StringBuilder("{\n");
    
    // Config section
    result.append(DiffReportSections.formatJsonConfig(compareOptions, diffDirOptions));
    
    // Modified files sub-section
    List<String> modifiedFiles = new ArrayList<String>();
    List<String> missingFiles1 = new ArrayList<String>();
    List<String> missingFiles2 = new ArrayList<String>();
    
    // Group differences by category and write them in the report
    splitDiffsByCategory(diffFiles, missingFiles1, missingFiles2, modifiedFiles);
    
    result.append("\n  \"differences\": {\n").append("    \"diffsNo\": ").
           append(modifiedFiles.size() + missingFiles1.size() + missingFiles2.size());
    
    final String modifiedCategoryKey = "    \"";
    final String unionKey = ",\n" + modifiedCategoryKey;
    final String categoryEnd = "\": {\n";
    int diffsCount = diffFiles.size();
    // Category objects are written only when there are differences. Otherwise diffsNo is the last
    // member and takes no comma.
    if(diffsCount > 0) {
      result.append(unionKey).append(getDifferenceCategoryName(0, true)).append(categoryEnd);
      result.append(formatJsonFileList(missingFiles1)).append("    }");
      result.append(unionKey).append(getDifferenceCategoryName(1, true)).append(categoryEnd);
      result.append(formatJsonFileList(missingFiles2)).append("    }");
      result.append(unionKey).append(getDifferenceCategoryName(2, true)).append(categoryEnd);
      result.append(formatJsonFileList(modifiedFiles)).append("    }");
    }
    result.append("\n  }\n}");
    
    return result.toString();
  }
  
  /**
   * Formats the raw JSON report. 
   * 
   * @param diffFiles The list of modified and only in A/B files.
   * @param compareOptions The compare options.
   * @param diffDirOptions The comparison options.
   * @return The resulting formatted JSON report.
   */
  private static String formatJsonRaw(List diffFiles, DiffOptions compareOptions, 
      String[] diffDirOptions) {
	StringBuilder result = new StringBuilder("{\n");
	final String indentedKey = "    \"";
    final String valueTemplate = "\": ";
    final String lineBreak = ",\n";
    
    // Count all report file entries by category
	final int[] diffCategoriesCounts = new int[3];
	List<String> modifiedOrOnlyFiles = getFinalDiffListForRawFormatting(diffFiles, diffCategoriesCounts);
    final int totalDiffsCount = diffCategoriesCounts[0] + diffCategoriesCounts[1] + diffCategoriesCounts[2];

    // Config section
    result.append(DiffReportSections.formatJsonConfig(compareOptions, diffDirOptions));

    result.append("\n  \"differences\": {\n").append("    \"diffsNo\": ").
           append(totalDiffsCount).append(totalDiffsCount > 0 ? lineBreak : "");
    
    if (totalDiffsCount > 0) {
      
      result.append(indentedKey).append(getDifferenceCategoryName(0, true));
      result.append(valueTemplate).append(diffCategoriesCounts[0]).append(lineBreak);
	  result.append(indentedKey).append(getDifferenceCategoryName(1, true));
	  result.append(valueTemplate).append(diffCategoriesCounts[1]).append(lineBreak);
      result.append(indentedKey).append(getDifferenceCategoryName(2, true));
      result.append(valueTemplate).append(diffCategoriesCounts[2]).append(lineBreak);
      result.append("    \"files\": [");
      
      for (int i = 0; i < modifiedOrOnlyFiles.size(); i++) {
        String currentPair = modifiedOrOnlyFiles.get(i);
        // Raw entries start with "M : ", "O1: " or "O2: ". The first two characters, trimmed, give
        // the key ("M", "O1" or "O2"), and the text from index 3 on, trimmed, gives the path.
        // Example: "O1: x/y.xml" gives key "O1" and path "x/y.xml".
        String fileTag = currentPair.substring(0, 2).trim();
        result.append("\n      {").append('"').append(fileTag).append("\": ");
        currentPair = escapePathForWindows(currentPair.substring(3).trim());
        // The comma test uses totalDiffsCount, which equals the list size because each raw entry
        // is counted in exactly one category.
        result.append('"').append(currentPair).
               append("\"}").append(i < totalDiffsCount - 1 ? ',' : "");
      }
      result.append("\n    ]");
    }
    result.append("\n  }\n}");
    
    return result.toString();
  }
  
  /**
   * Formats the Json file list for each of the three file difference categories.
   * 
   * @param diffFilesList The list of modified files.
   * @return result The resulting formatted string.
   */
  private static String formatJsonFileList(List diffFilesList) {
    final String fileCountLine = "      \"filesNo\": ";
    String filesTag = "      \"files\": [";
    final String lineBreak = ",\n";
    StringBuilder result = new StringBuilder();
    int diffsCount = diffFilesList.size();
    result.append(fileCountLine).append(diffsCount);
    
    if(diffsCount == 0) {
      result.append('\n');
    } else {
      result.append(lineBreak);
      // A single file is written inline as ["a"], while several files go one per line with deeper
      // indentation.
      result.append(filesTag).append(diffsCount > 1? "\n" : "");
      for(int i = 0; i < diffsCount; i++) {
        result.append(diffsCount > 1 ? "        " : "").append("\"");
        result.append(escapePathForWindows((String) diffFilesList.get(i))).append('"');
        result.append(i < diffsCount - 1? lineBreak : "");
      }
      result.append(diffsCount > 1 ? "\n      " : "").append("]\n");
    }
    
    return result.toString();
  }
  
  /**
   * Corrects paths, repairing them so they can be processed by json validators.
   * 
   * @param fpath The file path.
   * @return result The resulting formatted string.
   */
  private static String escapePathForWindows(String fpath) {
    StringBuilder result = new StringBuilder();
    // JSON strings need backslashes doubled, and Windows paths use them as separators. Example:
    // dir\file.xml becomes dir\\file.xml. On other platforms the path is returned unchanged.
    if(PlatformDetector.isWin()) {
      for(int i = 0; i < fpath.length(); i++) {
        char current = fpath.charAt(i);
        result.append(current);
        if(current == '\\') {
          result.append('\\');
        }
      }
      return result.toString();
    } else {
      // nothing to do
      return fpath;
    }
  }
  
  /**
   * Formats the list of pairs of modified files.
   * 
   * @param diffFiles The list of modified and only in A/B files.
   * @param compareOptions The compare options.
   * @param diffDirOptions The comparison options.
   * @return result The resulting formatted string.
   */
  private static String formatXmlGrouped(List diffFiles, DiffOptions compareOptions, String[] diffDirOptions) {
    StringBuilder result = new StringBuilder();
    final String differenceListTag = "differences";
    List<String> missingFiles1 = new ArrayList<String>();
    List<String> missingFiles2 = new ArrayList<String>();
    List<String> modifiedFiles = new ArrayList<String>();

    // Group differences by category and write them in the report
    splitDiffsByCategory(diffFiles, missingFiles1, missingFiles2, modifiedFiles);
    
    // Document start - diffsNo is the number of differences
    result.append("<").append(differenceListTag).append(" diffsNo=\"");
    result.append(modifiedFiles.size() + missingFiles1.size() + missingFiles2.size()).append("\">\n");
      
    // Config section
    result.append(DiffReportSections.formatXmlConfig(compareOptions, diffDirOptions, 2)).append('\n');
    
    result.append(formatXmlFileList(missingFiles1, getDifferenceCategoryName(0, true)));
    result.append(formatXmlFileList(missingFiles2, getDifferenceCategoryName(1, true)));
    result.append(formatXmlFileList(modifiedFiles, getDifferenceCategoryName(2, true)));
    
    // Document end
    result.append("</").append(differenceListTag).append('>');
    
    return result.toString();
  }
  
  /**
   * Formats the XML raw report. 
   * 
   * @param diffFiles  The list of modified and only in A/B files.
   * @param compareOptions The compare options.
   * @param diffDirOptions The comparison options.
   * @param completeReportInHtmlGui <code>true</code> to append the file markers legend
   * when the report is not empty.
   * @return result The resulting formatted string.
   */
  private static String formatXmlRaw(List diffFiles, DiffOptions compareOptions, 
		  String[] diffDirOptions, boolean completeReportInHtmlGui) {
    final String indent = "  <";
    final String closeTrailer = "\"/>\n";
    final String filesNoProp = " filesNo=\"";
    StringBuilder result = new StringBuilder();
    final String differenceListTag = "differences";
    final String closeBracketStart = "\">";
    
    // Count all report file entries by category
	final int[] diffCategoriesCounts = new int[3];
	List<String> modifiedOrOnlyFiles = getFinalDiffListForRawFormatting(diffFiles, diffCategoriesCounts);
    final int totalDiffsCount = diffCategoriesCounts[0] + diffCategoriesCounts[1] + diffCategoriesCounts[2];

    // Document start
    result.append('<').append(differenceListTag).append(" diffsNo=\"").append(totalDiffsCount).append("\">\n");
    
    // Config section
    result.append(DiffReportSections.formatXmlConfig(compareOptions, diffDirOptions, 2)).append('\n');
    
    // Write different modifications categories statistics
    result.append(indent).append(getDifferenceCategoryName(0, true));
    result.append(filesNoProp).append(diffCategoriesCounts[0]).append(closeTrailer);
    result.append(indent).append(getDifferenceCategoryName(1, true));
    result.append(filesNoProp).append(diffCategoriesCounts[1]).append(closeTrailer);
    result.append(indent).append(getDifferenceCategoryName(2, true));
    result.append(filesNoProp).append(diffCategoriesCounts[2]).append("\"/>");
    
    // Write the actual file list
    for (int i = 0; i < modifiedOrOnlyFiles.size(); i++) {
      String currentPair = modifiedOrOnlyFiles.get(i);
      result.append("\n  <file diffMark=\"");
      result.append(currentPair.substring(0, 2).trim()).
             append(closeBracketStart).
             append(currentPair.substring(3).trim()).
             append("</file>");
    }
    
    // Document end
    result.append("\n</").append(differenceListTag).append('>');
    
    // Write the legend for the raw report if there are any file differences
    if(completeReportInHtmlGui && totalDiffsCount > 0) {
      // The legend is added only when requested and when at least one difference exists.
      result.append("\n\n<!--\nM:  modified file\n");
      result.append("O1: file only found in the 1st directory\n").append("O2: file only found in the 2nd directory\n-->");
    }
    
    return result.toString();
  }
  
  /**
   * Formats the XML file list for each of the three file difference categories.
   * 
   * @param diffFilesList The list of modified/added/removed files.
   * @param categoryName The name of the difference category.
   * @return result The resulting formatted string.
   */
  private static String formatXmlFileList(List diffFilesList, String categoryName) {
    StringBuilder result = new StringBuilder();
    final String newDiffLine = "\n";
    final String categoryIndent = "    <";
    final String indentedIndentedCategoryName = "  <" + categoryName;
    final String filesNoProp = " filesNo=\"";
    final String closeIndentedCategoryTag = "  </" + categoryName + '>';
    final String fileTag = "file>";
    
    int diffsCount = diffFilesList.size();
    result.append(indentedIndentedCategoryName);
    result.append(filesNoProp).append(diffsCount).append('"');
    
    // An empty category is written as a self-closing element.
    if(diffsCount > 0) {
      result.append('>');
      for(int i = 0; i < diffsCount; i++) {
        result.append(newDiffLine).append(categoryIndent).append(fileTag);
        result.append(diffFilesList.get(i)).append("</");
        result.append(fileTag);
      }
      result.append(newDiffLine).append(closeIndentedCategoryTag);
    } else {
      result.append("/>");
    }
    result.append('\n');
    return result.toString();
  }

  /**
   * Splits the list of diff files by categories: missing in folder 1, missing in folder 2 and modified.
   * 
   * @param diffFiles The list of marked file differences.
   * @param missingFiles1List Receives the files only found in the 1st folder.
   * @param missingFiles2List Receives the files only found in the 2nd folder.
   * @param modifiedFilesList Receives the modified files.
   */
  private static void splitDiffsByCategory(List diffFiles, 
		  List missingFiles1List, List missingFiles2List, List modifiedFilesList) {
    int diffFilesCount = diffFiles.size();
  
    for (int i = 0; i < diffFilesCount; i++) {
      String currentPair = (String) diffFiles.get(i);
      
      // All five markers are four characters long ("M : ", "M1: ", "M2: ", "O1: ", "O2: "), so one
      // offset strips any of them. M2 rows match no branch and are skipped, so each modified file
      // is counted once, under its first-folder path.
      int start = modifiedFirstMarker.length();
      if(currentPair.startsWith(modifiedFirstMarker)) {
  	  modifiedFilesList.add(currentPair.substring(start));
      } else if(currentPair.startsWith(onlyFirstMarker)) {
        missingFiles1List.add(currentPair.substring(start));
      } else if(currentPair.startsWith(onlySecondMarker)){
        missingFiles2List.add(currentPair.substring(start));
      }
    }
  }
  
  /**
   * <p>Creates the final list of formatted file entries for the raw format reports.
   * <p>Modified files are listed by {@link #buildDiffFilesList(DiffNode, int[], List)} as
   * pairs marked with 'M1: ' and 'M2: '. In the final list each pair is replaced by
   * a single entry marked with 'M : ', so the number of entries equals the number of differences.
   * 
   * @param diffFiles The initial list of file differences.
   * @param categoryCounts Receives the counts for the 3 difference categories in the final list
   * (items 0 - only in 1st folder, 1 - only in 2nd folder and 2 - modified).
   * @return The final list of formatted file differences.
   */
  public static List getFinalDiffListForRawFormatting(List diffFiles, int[] categoryCounts) {
    // Keep a list of remaining diffs for the 'raw' formats
    List<String> toReturn = new ArrayList<String>();
    
    // Init all category counts
    for(int i = 0; i < categoryCounts.length; i++) {
      // The counts are reset here, so the caller's array does not need to be zeroed. It must have
      // at least three slots.
      categoryCounts[i] = 0;
    }
    
    // Get rid of all 'M2:' entries
    for(int i = 0; i < diffFiles.size(); i++) {
  	  String currentPair = (String) diffFiles.get(i);
  	  int markerLength = modifiedSecondMarker.length();
  	  // Every row from buildDiffFilesList starts with a four-character marker, so this substring
  	  // cannot go out of range. Each M1/M2 pair becomes one "M : " entry with the first-folder
  	  // path. A row that is neither M1, M2 nor O1 is counted as only in the 2nd folder. Example:
  	  // [M1: a, M2: a, O2: b] becomes [M : a, O2: b] with counts {0, 1, 1}.
  	  String currentFileMarker = currentPair.substring(0, markerLength);
  	  if(modifiedFirstMarker.
  	       equals(currentFileMarker)) {
  	    toReturn.add(modifiedMarker + currentPair.substring(markerLength));
  	    categoryCounts[2]++;
  	  } else if(!modifiedSecondMarker.equals(currentFileMarker)){
  	    toReturn.add(currentPair);
  	    if(onlyFirstMarker.
  		     equals(currentFileMarker)) {
  		  categoryCounts[0]++;
  		} else {
  		  categoryCounts[1]++;
  		}
  	  }
    }
    return toReturn;
  }
  
  /**
   * Formats the three way directories comparison report.
   * 
   * @param diffFiles The three-way differences.
   * @param directories1 The absolute paths to the three directories.
   * @param aliases The aliases of the two directories and 
   * the base directory.
   * @param suppressLinks <code>true</code> if links to the compared files and folders are suppressed.
   * @param outputFormat The output format.
   * @param compareOptions The directories comparison options.
   * @param diffDirOptions The options for the directories comparison.
   * @param reportUrl The URL of the report.
   * @return The formatted report string.
   */
  private static String formatThreeWayReport(List<MergeDifference> diffFiles, 
          String[] directories1, String[] aliases, boolean suppressLinks, String outputFormat, 
          DiffOptions compareOptions, String[] diffDirOptions, URL reportUrl) {
    String toReturn = null;
    
    // Only the 1st and 2nd root lengths are needed, because three-way paths are always shown
    // relative to one of those two. The base directory path is not used here.
    int[] dirLengths = {directories1[0].length(), directories1[1].length()};
      
    if(outputFormat != null) {
      if (outputFormat.equals("html") || outputFormat.equals("htm")) {
        toReturn = 
            HtmlReportWriter.generateDirectoryReport(diffFiles, directories1, aliases, compareOptions,
            		diffDirOptions, reportUrl, suppressLinks, true, false, null, null);
      } else if(outputFormat.equals("html/ifcr") || outputFormat.equals("htm/ifcr")) {
          toReturn = 
              HtmlReportWriter.generateDirectoryReport(diffFiles, directories1, aliases, compareOptions,
            		  diffDirOptions, reportUrl, suppressLinks, true, true, null, null);
        } else if("yaml/grouped".equals(outputFormat)) {
        toReturn = formatThreeWayYamlGrouped(diffFiles, dirLengths, compareOptions, diffDirOptions);
      } else if("yaml/raw".equals(outputFormat)) {
          toReturn = formatThreeWayYamlRaw(diffFiles, dirLengths, compareOptions, diffDirOptions);
      } else if("json/grouped".equals(outputFormat)) {
          toReturn = formatThreeWayJsonGrouped(diffFiles, dirLengths, compareOptions, diffDirOptions);
      } else if("json/raw".equals(outputFormat)) {
          toReturn = formatThreeWayJsonRaw(diffFiles, dirLengths, compareOptions, diffDirOptions);
      } else if("xml/grouped".equals(outputFormat)) {
          toReturn = formatThreeWayXmlGrouped(diffFiles, dirLengths, compareOptions, diffDirOptions);
      } else {
          toReturn = formatThreeWayXmlRaw(diffFiles, dirLengths, compareOptions, diffDirOptions);
      }
    } else {
        // Default format
      toReturn = formatThreeWayYamlGrouped(diffFiles, dirLengths, compareOptions, diffDirOptions);
    }
    
    return toReturn;
  }
  
  /**
   * Formats the three-way directories comparison grouped Yaml report.
   * 
   * @param diffFiles The three-way differences.
   * @param dirLengths The array with path lengths of the two directories.
   * <br>(Array index 0 is for the length of the path of the 
   * first directory and the index 1 is 
   * for the path length of the second directory).
   * @param compareOptions The directories comparison options.
   * @param diffDirOptions The options for the directories comparison.
   * @return The grouped YAML format of the comparison report
   */
  private static String formatThreeWayYamlGrouped(List<MergeDifference> diffFiles, 
      int[] dirLengths, DiffOptions compareOptions, String[] diffDirOptions) {
    StringBuilder configSection = new StringBuilder();
    StringBuilder categoryContents = new StringBuilder();
    
    final String differencesList = "\ndifferences";
    final String numberOfDifs = "  diffsNo: ";
    final String filesIndent = "    files";
    final String indent = "  ";
    final String secondIndent = indent + indent;
    final String endKey = ":\n";
    
    int totalFilesFound = 0;
    
    if(!diffFiles.isEmpty()) {
      Map<String, List<Byte>> diffCategoryCodes = getDiffCategoryCodes();
      Map<Byte, List<MergeDifference>> diffsByCode = getThreeWayDiffsGroupedByDiffStatusCode(diffFiles);
      
      for(int i = 0; i < categoryNames.length; i++) {
        StringBuilder currentCategoryContents = new StringBuilder();
        String category = categoryNames[i];
        
        List<Byte> diffCodes = diffCategoryCodes.get(category);
        
        int foundDiffsPerCurrentCategory = 0;
        for(int j = 0; j < diffCodes.size(); j++) {
          Byte diffCode = diffCodes.get(j);
          List<MergeDifference> currentDiffCodes = diffsByCode.get(diffCode);

          // A code with no entries adds nothing, and a category whose codes have no entries is
          // left out entirely.
          if(currentDiffCodes == null) {
            // Nothing for this category
            continue;
          }
          
          final String description = getDescriptionForThreeWayDiffStatusCode(diffCode);
          final int extendedCategorySeparator = description.indexOf(':');
          final String extendedStatusString = description.substring(extendedCategorySeparator + 1);      
          
          // Statuses concerning the 1st folder use its file
          boolean removedFile = description.substring(0, extendedCategorySeparator).contains("1");  

          currentCategoryContents.
            append(secondIndent).append(extendedStatusString).append(endKey);
          currentCategoryContents.append(indent).append(filesIndent).append("No: ").
                                  append(currentDiffCodes.size()).append('\n');
          
          currentCategoryContents.append(indent).append(filesIndent).append(endKey);
          for (int k = 0; k < currentDiffCodes.size(); k++) {
            totalFilesFound++;
            foundDiffsPerCurrentCategory++;
            MergeDifference diffEntry = currentDiffCodes.get(k);
            String fullFilePath = URLUtil.getFileFromFileUrl(
                    removedFile ? diffEntry.getFirstUrl() : diffEntry.getSecondUrl(), 
                        true, false, false).getAbsolutePath();
            currentCategoryContents.append(secondIndent).append(indent).append("- ").
                                    append(fullFilePath.substring((removedFile? dirLengths[0] : dirLengths[1]) + 1)).append('\n');
          }
        }
        
        if(foundDiffsPerCurrentCategory > 0) {
          StringBuilder categoryHeader = new StringBuilder();
          final String intermediateIndent = indent + indent;
          categoryHeader.
            append(indent).append(category).append(":\n");
          categoryHeader.append(intermediateIndent).
                           append(category).append("No: ").append(foundDiffsPerCurrentCategory).
                           append('\n');
          categoryContents.append(categoryHeader).append(currentCategoryContents);
        }
      }

      // The header is built after the loop because diffsNo is the total of the files listed, which
      // is known only now. It is placed before the category contents when the result is returned.
      configSection = new StringBuilder();
      configSection.append(DiffReportSections.formatYamlConfig(compareOptions, diffDirOptions));
      configSection.append(differencesList).append(endKey);
      configSection.append(numberOfDifs).append(totalFilesFound).append('\n');
    }
    // This branch is also reached when diffFiles holds only codes outside every category, such as
    // unmodified entries. The header is rebuilt with diffsNo 0, and the one built earlier is
    // discarded so it is not written twice.
    if(totalFilesFound == 0) {
      // Add no categories and no differences
      categoryContents.append(DiffReportSections.formatYamlConfig(compareOptions, diffDirOptions));
      categoryContents.append(differencesList).append(endKey).append(numberOfDifs).append('0');
      configSection.setLength(0);
    }
    
    return configSection.toString() + categoryContents.toString();
  }
  
  /**
   * Formats the three-way raw YAML report.
   * 
   * @param diffFiles The three-way differences.
   * @param dirLengths The array with path lengths of the two directories.
   * <br>(Array index 0 is for the length of the path of the 
   * first directory and the index 1 is 
   * for the path length of the second directory).
   * @param compareOptions The directories comparison options.
   * @param diffDirOptions The options for the directories comparison.
   * @return The raw YAML format of the comparison report
   */
  private static String formatThreeWayYamlRaw(List<MergeDifference> diffFiles, 
      int[] dirLengths, DiffOptions compareOptions, String[] diffDirOptions) {
    StringBuilder categoryContents = new StringBuilder();
    
    int totalFilesFound = 0;
    
    for(int i = 0; i < diffFiles.size(); i++) {
      MergeDifference currentDiff = diffFiles.get(i);
      
      String statusFullDescription = getDescriptionForThreeWayDiffStatusCode(currentDiff.getMergeType());

      int categorySeparator = statusFullDescription.indexOf(':');
      String statusCode = statusFullDescription.substring(0, categorySeparator);   

      // Unmodified ("U") entries are left out of the raw list and of diffsNo.
      if(!"U".equalsIgnoreCase(statusCode)) {
        totalFilesFound++;
        categoryContents.append("\n  - ");
        boolean removedFile = statusCode.contains("1");  
        String fullFilePath = URLUtil.getFileFromFileUrl(
            removedFile ? currentDiff.getFirstUrl() : currentDiff.getSecondUrl(), 
                true, false, false).getAbsolutePath();
        
        categoryContents.
          append(statusCode).append(": ").
          append(fullFilePath.substring((removedFile? dirLengths[0] : dirLengths[1]) + 1));
      }
    }
    
    StringBuilder configSection = new StringBuilder();
    
    configSection.append(DiffReportSections.formatYamlConfig(compareOptions, diffDirOptions));
    
    configSection.append("\ndifferences").append(":\n").
                    append("  diffsNo: ").append(totalFilesFound).append('\n');
    
    if(totalFilesFound > 0) {
      // Write diffs categories and their counters
      Map<String, List<Byte>> diffCategoryCodes = getDiffCategoryCodes();
      Map<Byte, List<MergeDifference>> diffsByCode = getThreeWayDiffsGroupedByDiffStatusCode(diffFiles);
      
      for(int i = 0; i < categoryNames.length; i++) {
        String category = categoryNames[i];
        
        List<Byte> diffCodes = diffCategoryCodes.get(category);
        
        int foundDiffsPerCurrentCategory = 0;
        StringBuilder currentCategoryContents = new StringBuilder();
        for(int j = 0; j < diffCodes.size(); j++) {
          Byte diffCode = diffCodes.get(j);
          List<MergeDifference> currentDiffCodes = diffsByCode.get(diffCode);

          if(currentDiffCodes == null) {
            // Nothing for this category
            continue;
          }
          
          final String description = getDescriptionForThreeWayDiffStatusCode(diffCode);
          final int extendedCategorySeparator = description.indexOf(':');
          final String extendedStatusString = description.substring(extendedCategorySeparator + 1);     

          int currentDiffsCount = currentDiffCodes.size();
          foundDiffsPerCurrentCategory += currentDiffsCount;
          currentCategoryContents.
            append("    ").append(extendedStatusString).append(": ").
                append(currentDiffsCount).append('\n');
        }
        
        // A category with no entries is left out of the counts.
        if(foundDiffsPerCurrentCategory > 0) {
          configSection.append("  ").append(category).append(":\n");
          configSection.append("    ").append(category).append("No: ").
                append(foundDiffsPerCurrentCategory).append('\n').append(currentCategoryContents);
        }
      }
      configSection.append("  files:");
    }
    
    // configSection holds the header and the per-category counts and ends with "files:".
    // categoryContents holds the file lines, so the list follows the counts.
    return configSection.toString() + categoryContents.toString();
  }

  /**
   * Formats the three-way directories comparison grouped JSON report.
   * 
   * @param diffFiles The three-way differences.
   * @param dirLengths The array with path lengths of the two directories.
   * <br>(Array index 0 is for the length of the path of the 
   * first directory and the index 1 is 
   * for the path length of the second directory).
   * @param compareOptions The directories comparison options.
   * @param diffDirOptions The options for the directories comparison.
   * @return The grouped JSON format of the comparison report
   */
  private static String formatThreeWayJsonGrouped(List<MergeDifference> diffFiles, 
      int[] dirLengths, DiffOptions compareOptions, String[] diffDirOptions) {
    StringBuilder result = new StringBuilder();
    StringBuilder categoryContents = new StringBuilder();
    
    int totalFilesFound = 0;
    
    if(!diffFiles.isEmpty()) {
      Map<String, List<Byte>> diffCategoryCodes = getDiffCategoryCodes();
      Map<Byte, List<MergeDifference>> diffsByCode = getThreeWayDiffsGroupedByDiffStatusCode(diffFiles);
      
      for(int i = 0; i < categoryNames.length; i++) {
        StringBuilder currentCategoryContents = new StringBuilder();
        String category = categoryNames[i];
        
        List<Byte> diffCodes = diffCategoryCodes.get(category);
        
        int foundDiffsPerCurrentCategory = 0;
        for(int j = 0; j < diffCodes.size(); j++) {
          Byte diffCode = diffCodes.get(j);
          List<MergeDifference> currentDiffCodes = diffsByCode.get(diffCode);

          if(currentDiffCodes == null) {
            // Nothing for this category
            continue;
          }
          
          int diffEntriesCount = currentDiffCodes.size();
          
          final String description = getDescriptionForThreeWayDiffStatusCode(diffCode);
          final int extendedCategorySeparator = description.indexOf(':');
          final String extendedStatusString = description.substring(extendedCategorySeparator + 1);
                    
          final String entryIndentStart = "      \"";
          final String keyEntryEnd = "\": {\n";
          final String smallIndent = "      ";
          boolean removedFile = description.substring(0, extendedCategorySeparator).contains("1");
         
          currentCategoryContents.
              append(entryIndentStart).append(extendedStatusString).append(keyEntryEnd);
          currentCategoryContents.
              append(smallIndent).append("  \"filesNo\": ").
                  append(diffEntriesCount).append(",\n");

          currentCategoryContents.append(smallIndent).append("  \"files\": [").
                              append(diffEntriesCount > 1 ? "\n" : "");
          for (int k = 0; k < diffEntriesCount; k++) {
            // The totals are counted while the entries are written, so they always match the
            // listed files.
            totalFilesFound++;
            foundDiffsPerCurrentCategory++;
            MergeDifference diffEntry = currentDiffCodes.get(k);
            
            String fullFilePath = URLUtil.getFileFromFileUrl(
                removedFile ? diffEntry.getFirstUrl() : diffEntry.getSecondUrl(), 
                    true, false, false).getAbsolutePath();
            fullFilePath = 
                fullFilePath.substring((removedFile ? dirLengths[0] : dirLengths[1]) + 1);
            currentCategoryContents.
              append(diffEntriesCount > 1 ? smallIndent + "    " : "").append('"').
              append(escapePathForWindows(fullFilePath)).append('"').
              append(k < diffEntriesCount - 1 ? ',' : "").
              append(diffEntriesCount > 1 ? '\n' : "");
          }
          currentCategoryContents.append(diffEntriesCount > 1 ? smallIndent + "  " : "").
                              append("]\n      },\n");
        }
        
        if(foundDiffsPerCurrentCategory > 0) {
          final String keyEntryEnd = "\": {\n";
          StringBuilder categoryHeader = new StringBuilder();
          final String categoryBeginning = "    \"";
          final String mediumIndent = "      ";
          final String categoryNoEntry = "No\": ";
          categoryHeader.
            append(categoryBeginning).append(category).append(keyEntryEnd);
          categoryHeader.append(mediumIndent).append("\"").
                           append(category).append(categoryNoEntry).
                           append(foundDiffsPerCurrentCategory).append(",\n");
          categoryContents.append(categoryHeader).append(currentCategoryContents);
          // Remove the last entry's trailing ",\n"
          categoryContents.setLength(categoryContents.length() - 2);
          categoryContents.append("\n    },\n");
        }
      }
    }
    
    StringBuilder configSection = new StringBuilder("{\n");
    
    configSection.append(DiffReportSections.formatJsonConfig(compareOptions, diffDirOptions)).
                  append("\n  \"").
                  append("differences").
                  append("\": {\n");
    String diffsNoValue = "    \"diffsNo\": ";
    String endOfParameterListLine = ",\n";
    
    // The comma after diffsNo is written only when category objects follow it.
    configSection.append(diffsNoValue).append(totalFilesFound).
                  append(totalFilesFound > 0 ? endOfParameterListLine : "");
    
    // This removes the ",\n" left after the last category object, so the JSON stays valid. When
    // nothing was found, nothing was appended and the length is kept.
    categoryContents.setLength(totalFilesFound > 0 ? categoryContents.length() - 2 : categoryContents.length());
    categoryContents.append("\n  }\n}");
    
    return configSection.toString() + categoryContents.toString();
  }
  
  /**
   * Formats the three-way JSON raw report.
   * 
   * @param diffFiles The three-way differences.
   * @param dirLengths The array with path lengths of the two directories.
   * <br>(Array index 0 is for the length of the path of the 
   * first directory and the index 1 is 
   * for the path length of the second directory).
   * @param compareOptions The directories comparison options.
   * @param diffDirOptions The options for the directories comparison.
   * @return The three-way JSON raw report.
   */
  private static String formatThreeWayJsonRaw(List<MergeDifference> diffFiles, 
      int[] dirLengths, DiffOptions compareOptions, String[] diffDirOptions) {
    StringBuilder categoryContents = new StringBuilder();
    int totalFilesFound = 0;
    
    for(int i = 0; i < diffFiles.size(); i++) {
      MergeDifference currentDiff = diffFiles.get(i);
      String statusFullDescription = getDescriptionForThreeWayDiffStatusCode(currentDiff.getMergeType());
      int categorySeparator = statusFullDescription.indexOf(':');
      String statusCode = statusFullDescription.substring(0, categorySeparator);   

      if(!"U".equalsIgnoreCase(statusCode)) {
        totalFilesFound++;
      
        boolean removedFile = statusCode.contains("1");  
        String fullFilePath = URLUtil.getFileFromFileUrl(
            removedFile ? currentDiff.getFirstUrl() : currentDiff.getSecondUrl(), 
                true, false, false).getAbsolutePath();
        
        fullFilePath = fullFilePath.substring((removedFile? dirLengths[0] : dirLengths[1]) + 1);
        
        // A comma goes before every entry except the first, so no trailing comma is left.
        categoryContents.append(totalFilesFound > 1 ? ',' : "").append("\n      {\"").append(statusCode).append("\": \"");
        categoryContents.append(escapePathForWindows(fullFilePath)).append("\"}");
      }
    }
    
    // The "files" array is opened at the end of the header only when entries exist, so it is
    // closed here only under the same condition.
    categoryContents.append(totalFilesFound > 0 ? "\n    ]" : "").
    append("\n  }\n}");
    
    StringBuilder configSection = new StringBuilder("{\n");
    configSection.append(DiffReportSections.formatJsonConfig(compareOptions, diffDirOptions));
    String categoryName = null; 
    
    configSection.append("\n  \"differences\": {").
                append("\n    \"diffsNo\": ").append(totalFilesFound);
    if(totalFilesFound > 0) {
      // Init the next level
      configSection.append(',');
      // Write diffs categories and their counters
      Map<String, List<Byte>> diffCategoryCodes = getDiffCategoryCodes();
      Map<Byte, List<MergeDifference>> diffsByCode = getThreeWayDiffsGroupedByDiffStatusCode(diffFiles);
      
      for(int i = 0; i < categoryNames.length; i++) {
        categoryName = categoryNames[i];
        
        List<Byte> diffCodes = diffCategoryCodes.get(categoryName);
        
        int foundDiffsPerCurrentCategory = 0;
        StringBuilder currentCategoryContents = new StringBuilder();
        for(int j = 0; j < diffCodes.size(); j++) {
          byte diffCode = diffCodes.get(j);
          List<MergeDifference> currentDiffCodes = diffsByCode.get(diffCode);

          if(currentDiffCodes == null) {
            // Nothing for this category
            continue;
          }
          
          final String description = getDescriptionForThreeWayDiffStatusCode(diffCode);
          final int extendedCategorySeparator = description.indexOf(':');
          final String extendedStatusString = description.substring(extendedCategorySeparator + 1);     

          int currentDiffsCount = currentDiffCodes.size();
          foundDiffsPerCurrentCategory += currentDiffsCount;
          currentCategoryContents.
            append("\n      \"").append(extendedStatusString).append("\": ").
                              append(currentDiffsCount).append(',');
        }
        if(currentCategoryContents.length() > 0) {
          // Remove unneeded comma
          currentCategoryContents.setLength(currentCategoryContents.length() - 1);
        }
        // The comma after each category's closing brace is always followed by another member,
        // because the "files" array is appended after the last category.
        currentCategoryContents.append("\n    },");
        
        if(foundDiffsPerCurrentCategory > 0) {
          configSection.append("\n    \"").append(categoryName).append("\": {");
          configSection.append("\n      \"").append(categoryName).append("No\": ").
                          append(foundDiffsPerCurrentCategory).append(',').
                              append(currentCategoryContents);
        }
      }
      configSection.append("\n    \"files\": [");
    }
    
    return configSection.toString() + categoryContents.toString();
  }
  
  /**
   * Formats the three-way directories XML grouped comparison report.
   * 
   * @param diffFiles The three-way differences.
   * @param dirLengths The array with path lengths of the two directories.
   * <br>(Array index 0 is for the length of the path of the 
   * first directory and the index 1 is 
   * for the path length of the second directory).
   * @param compareOptions The directories comparison options.
   * @param diffDirOptions The options for the directories comparison.
   * @return The grouped XML format of the comparison report
   */
  private static String formatThreeWayXmlGrouped(List<MergeDifference> diffFiles, 
          int[] dirLengths, DiffOptions compareOptions, String[] diffDirOptions) {
    StringBuilder result = new StringBuilder();
    
    int totalFilesFound = 0;
    
    if(!diffFiles.isEmpty()) {
      // The body is built first, so the root element can carry the final total as diffsNo.
      Map<String, List<Byte>> diffCategoryCodes = getDiffCategoryCodes();
      Map<Byte, List<MergeDifference>> diffsByCode = getThreeWayDiffsGroupedByDiffStatusCode(diffFiles);
      
      for(int i = 0; i < categoryNames.length; i++) {
        StringBuilder currentCategoryContents = new StringBuilder();
        String category = categoryNames[i];
        
        List<Byte> diffCodes = diffCategoryCodes.get(category);
        
        int foundDiffsPerCurrentCategory = 0;
        for(int j = 0; j < diffCodes.size(); j++) {
          Byte diffCode = diffCodes.get(j);
          List<MergeDifference> currentDiffCodes = diffsByCode.get(diffCode);

          if(currentDiffCodes == null) {
            // Nothing for this category
            continue;
          }
          
          int diffEntriesCount = currentDiffCodes.size();
          
          final String description = getDescriptionForThreeWayDiffStatusCode(diffCode);
          final int extendedCategorySeparator = description.indexOf(':');
          final String extendedStatusString = description.substring(extendedCategorySeparator + 1);
          boolean removedFile = description.substring(0, extendedCategorySeparator).contains("1");
         
          currentCategoryContents.append("    <").append(extendedStatusString);
          currentCategoryContents.append(" filesNo=\"").append(diffEntriesCount).append("\">");
          
          for (int k = 0; k < diffEntriesCount; k++) {
            totalFilesFound++;
            foundDiffsPerCurrentCategory++;
            MergeDifference diffEntry = currentDiffCodes.get(k);
            
            String fullFilePath = URLUtil.getFileFromFileUrl(
                    removedFile ? diffEntry.getFirstUrl() : diffEntry.getSecondUrl(), 
                        true, false, false).getAbsolutePath();
            currentCategoryContents.append("\n      <file>");
            currentCategoryContents.append(fullFilePath.substring((removedFile? dirLengths[0] : dirLengths[1]) + 1));
            currentCategoryContents.append("</file>");
          }
          currentCategoryContents.append("\n    </").append(extendedStatusString).append(">\n");
        }
        
        if(foundDiffsPerCurrentCategory > 0) {
          StringBuilder categoryHeader = new StringBuilder();
          categoryHeader.append("  <").append(category);
          categoryHeader.append(" filesNo=\"").append(foundDiffsPerCurrentCategory).append("\">\n");
          result.append(categoryHeader).append(currentCategoryContents);
          result.append("  </").append(category).append(">\n");
        }
      }
    }
    
    StringBuilder finalReport = new StringBuilder("<differences diffsNo=\"");
    finalReport.append(totalFilesFound).append("\">\n");
    finalReport.append(DiffReportSections.formatXmlConfig(compareOptions, diffDirOptions, 2));
    finalReport.append('\n').append(result).append("</differences>");

    return finalReport.toString();
  }
  
  /**
   * Formats the three-way raw XML comparison report.
   * 
   * @param diffFiles The three-way differences.
   * @param dirLengths The array with path lengths of the two directories.
   * <br>(Array index 0 is for the length of the path of the 
   * first directory and the index 1 is 
   * for the path length of the second directory).
   * @param compareOptions The directories comparison options.
   * @param diffDirOptions The options for the directories comparison.
   * @return The raw XML format of the comparison report.
   */
  private static String formatThreeWayXmlRaw(List<MergeDifference> diffFiles, 
      int[] dirLengths, DiffOptions compareOptions, String[] diffDirOptions) {
    StringBuilder categoryContents = new StringBuilder();
    int totalFilesFound = 0;
    
    // The raw file list is built first. The header, which needs the total, is placed before it
    // when the result is returned.
    for(int i = 0; i < diffFiles.size(); i++) {
      MergeDifference currentDiff = diffFiles.get(i);
      String statusFullDescription = getDescriptionForThreeWayDiffStatusCode(currentDiff.getMergeType());

      int categorySeparator = statusFullDescription.indexOf(':');
      String statusCode = statusFullDescription.substring(0, categorySeparator);   

      if(!"U".equalsIgnoreCase(statusCode)) {
        totalFilesFound++;
        categoryContents.append("\n  <file diffMark=\"").append(statusCode).append("\">");
        boolean removedFile = statusCode.contains("1");  
        String fullFilePath = URLUtil.getFileFromFileUrl(
            removedFile ? currentDiff.getFirstUrl() : currentDiff.getSecondUrl(), 
                true, false, false).getAbsolutePath();
        
        categoryContents.
          append(fullFilePath.substring((removedFile? dirLengths[0] : dirLengths[1]) + 1));
        categoryContents.append("</file>");
      }
    }
    
    StringBuilder result = new StringBuilder();
    result.append("<differences diffsNo=\"").append(totalFilesFound).append("\">\n");
    result.append(DiffReportSections.formatXmlConfig(compareOptions, diffDirOptions, 2));
    
    if(totalFilesFound > 0) {
          String categoryName = null; 
          // Write diffs categories and their counters
          Map<String, List<Byte>> diffCategoryCodes = getDiffCategoryCodes();
          Map<Byte, List<MergeDifference>> diffsByCode = getThreeWayDiffsGroupedByDiffStatusCode(diffFiles);

          for(int i = 0; i < categoryNames.length; i++) {
            categoryName = categoryNames[i];
        
            List<Byte> diffCodes = diffCategoryCodes.get(categoryName);
        
            int foundDiffsPerCurrentCategory = 0;
            StringBuilder currentCategoryContents = new StringBuilder();
            for(int j = 0; j < diffCodes.size(); j++) {
              byte diffCode = diffCodes.get(j);
              List<MergeDifference> currentDiffCodes = diffsByCode.get(diffCode);

              if(currentDiffCodes == null) {
                // Nothing for this category
                continue;
              }          
          
              final String description = getDescriptionForThreeWayDiffStatusCode(diffCode);
              final int extendedCategorySeparator = description.indexOf(':');
              final String extendedStatusString = description.substring(extendedCategorySeparator + 1);     

              int currentDiffsCount = currentDiffCodes.size();
              foundDiffsPerCurrentCategory += currentDiffsCount;
          
              currentCategoryContents.append("\n    <").append(extendedStatusString);
              currentCategoryContents.append(" filesNo=\"").append(currentDiffsCount).append("\"/>");
            }
        
            if(foundDiffsPerCurrentCategory > 0) {
              result.append("\n  <").append(categoryName);
              // Here the count attribute is named after the category, for example outgoingNo. The
              // grouped XML report uses filesNo instead.
              result.append(' ').append(categoryName).append("No=\"");
              result.append(foundDiffsPerCurrentCategory).append("\">").append(currentCategoryContents);
              result.append("\n  </").append(categoryName).append('>');
            }
          }
    }
    categoryContents.append("\n</differences>");
    
    return result.toString() + categoryContents.toString();
  }
  
  /**
   * Provides the description for the three-way difference both with the
   * acronym and extended name, separated by ':'. The acronyms use
   * 1 and 2 for the 1st and 2nd folders; A - added; D - deleted;
   * M - modified; U - unmodified.
   * 
   * @param diffResultStatus The status code for three-way comparison differences.
   * @return The description of the three-way status code difference.
   */
  public static String getDescriptionForThreeWayDiffStatusCode(byte diffResultStatus) {
    String toReturn;
    switch (diffResultStatus) {
    // Each description has the form "ACRONYM:name", and callers split it at the first ':'. The
    // default description has a space after the colon, so its name part starts with a space.
    case 0:
      toReturn = "U" + ':' + "unmodified";
      break;
    case 1:
      toReturn = "A1" + ':' + "addedToFolder1";
      break;
    case 2:
      toReturn = "A2" + ':' + "addedToFolder2";
      break;
    case 3:
      toReturn = "D1" + ':' + "deletedFromFolder1";
      break;
    case 4:
      toReturn = "D2" + ':' + "deletedFromFolder2";
      break;
    case 5:
      toReturn = "D1D2" + ':' + "deletedFromBothFolder1AndFolder2";
      break;
    case 6:
      toReturn = "D1M2" + ':' + "deletedFromFolder1AndModifiedInFolder2";
      break;
    case 7:
      toReturn = "M1" + ':' + "modifiedInFolder1";
      break;
    case 8:
      toReturn = "M2" + ':' + "modifiedInFolder2";
      break;
    case 9:
      toReturn = "M1M2" + ':' + "modifiedInBothFolder1AndFolder2";
      break;
    case 10:
      toReturn = "M1D2" + ':' + "modifiedInFolder1AndDeletedFromFolder2";
      break;
    case 11:
      toReturn = "A1A2" + ':' + "addedToBothFolder1AndFolder2";
      break;
    case 12:
      toReturn = "M1M2M" + ':' + "modifiedInBothFolder1AndFolder2Mergeable";
      break;

    default:
      toReturn = "ERROR" + ": "+ "unknownStatus";
      break;
    }
    return toReturn;
  }

  /**
   * Provides the difference codes associated with each of the four categories
   * that three-way differences are grouped by.
   * 
   * @return The map of the difference categories names and codes. 
   */
  public static Map<String, List<Byte>> getDiffCategoryCodes() {
    // Codes 1 to 12 each belong to exactly one category. Code 0 (unmodified) belongs to none, so
    // unmodified entries never appear in the grouped reports. "outgoing" holds changes made only
    // in folder 1 (A1, D1, M1), and "incoming" holds changes made only in folder 2 (A2, D2, M2).
    // The keys are taken from categoryNames by position, so that array's order must match these
    // lists. A new map is built on every call.
    Map<String, List<Byte>> result = new HashMap<String, List<Byte>>();

    String outgoingDiffsPanelName = categoryNames[0];
    List<Byte> outgoingDiffCodes = new ArrayList<Byte>();
    outgoingDiffCodes.add((byte) 1);
    outgoingDiffCodes.add((byte) 3);
    outgoingDiffCodes.add((byte) 7);
    result.put(outgoingDiffsPanelName, outgoingDiffCodes);
    
    String incomingDiffsPanelName = categoryNames[1];
    List<Byte> incomingDiffCodes = new ArrayList<Byte>();
    incomingDiffCodes.add((byte) 2);
    incomingDiffCodes.add((byte) 4);
    incomingDiffCodes.add((byte) 8);
    result.put(incomingDiffsPanelName, incomingDiffCodes);
        
    String modificationsDiffsPanelName = categoryNames[2];
    List<Byte> modificationDiffCodes = new ArrayList<Byte>();
    modificationDiffCodes.add((byte) 5);
    modificationDiffCodes.add((byte) 12);
    result.put(modificationsDiffsPanelName, modificationDiffCodes);

    String conflictsDiffsPanelName = categoryNames[3];
    List<Byte> conflictDiffCodes = new ArrayList<Byte>();
    conflictDiffCodes.add((byte) 6);
    conflictDiffCodes.add((byte) 10);
    conflictDiffCodes.add((byte) 11);
    conflictDiffCodes.add((byte) 9);
    result.put(conflictsDiffsPanelName, conflictDiffCodes);

    return result;
  }

  /**
   * Groups the diffs by difference status code.
   * 
   * @param diffsFromLastComparison The list of differences 
   * provided as an outcome of the previous comparison.
   * @return the map containing the difference status codes as 
   * keys and the differences having each code as values.
   */
  public static Map<Byte, List<MergeDifference>> getThreeWayDiffsGroupedByDiffStatusCode(List<MergeDifference> diffsFromLastComparison) {
    // Within each code, entries keep their input order. The keys are boxed Bytes, and a lookup
    // with a byte or a Byte autoboxes to an equal key.
    Map<Byte, List<MergeDifference>> result = new HashMap<Byte, List<MergeDifference>>();
    
    for(int i = 0; i < diffsFromLastComparison.size(); i++) {
      MergeDifference currentDiff = diffsFromLastComparison.get(i);
      
      byte currentMergeStatusCode = currentDiff.getMergeType();
      List<MergeDifference> sameCodeDiffs = result.get(currentMergeStatusCode);
      if(sameCodeDiffs == null) {
        sameCodeDiffs = new ArrayList<MergeDifference>();
      }

      sameCodeDiffs.add(currentDiff);
      result.put(currentMergeStatusCode, sameCodeDiffs);
    }
    
    return result;
  }
  
  /**
   * Copies the directory whose path represents the first parameter to the 
   * one which destination is specified as second parameter. If the second
   * parameter's directory does not exists, it is created; otherwise, the 
   * method deletes any existing contents from the directory which path 
   * is the value passed as the second parameter.
   * 
   * @param sourceDir The source directory.
   * @param destinationDir The destination directory.
   * @throws CompareDirsException If the directory could not be created.
   */
  private static void copyDirectoryForMerge(File sourceDir, File destinationDir) 
      throws CompareDirsException {
    // Existing destination content is removed first, so files from an earlier run do not remain in
    // the merge result.
    if(!destinationDir.exists()) {
      destinationDir.mkdir();
    } else {
      FileSystemUtil.deleteRecursivelly(destinationDir);
    }

    // A FileNotFoundException from the copy is ignored, and the run continues with whatever was
    // copied.
    try {
      FileSystemUtil.copyDir(sourceDir, destinationDir, true, true);
    } catch (FileNotFoundException e) {
      // Ignored
    } catch (IOException e) {
      String msg = null;
      // An IOException without a message is reported as the destination not being created.
      if(e.getMessage() == null) {
        msg = CompareDirsException.destinationNotCreatedMessage;
      } else {
        msg = CompareDirsException.errorPrefix + e.getMessage();
      }
      throw new CompareDirsException(msg);
    }
  }
  
  /**
   * Runs a 3-way merge operation on the directories compared previously.
   * 
   * @param diffs The list of differences between the files contained
   * in the three compared directories.
   * @param directories The path of the three compared directories.
   * @param outputFormat The output format of the result message.
   * @return The result of the merge operation formatted for the output report.
   */
  private static String mergeThreeWay(
      List<MergeDifference> diffs, String[] directories, String outputFormat) {
    Map<String, List<String>> mergeEntries = new HashMap<String, List<String>>();
    
    // All five lists are created up front, so every name in mergeStatusNames is present in the map
    // even when its list stays empty.
    for(int i = 0; i < mergeStatusNames.length; i++) {
      mergeEntries.put(mergeStatusNames[i], new ArrayList<String>());
    }
    
    // This comparator is passed to mergeEntry and returns 0 for every pair of strings.
    StringComparator comparator = new StringComparator() {
      @Override
      protected int compareStrings(String originalString, String alterString) {
        return 0;
      }
    };
    
    String errorMsg = null;
    for(int i = 0; i < diffs.size(); i++) {
      MergeDifference currentMergeDiff = diffs.get(i);
      
      byte diffCode = currentMergeDiff.getMergeType();
      
      // Merge report paths always come from the second URL and are made relative to the 2nd
      // directory.
      String fullPath = URLUtil.getFileFromFileUrl(currentMergeDiff.getSecondUrl(), true, false, false).getAbsolutePath();
        
      String relativeFolderPath = fullPath.substring(directories[1].length() + 1);
      
      // Entries with merge status 0 are merged, those with status 4 are reported as conflicts
      byte mergeStatusCode = currentMergeDiff.getMergeStatus();
      // Only entries with merge status 0 are applied. Entries with status 4 are listed as
      // conflicts, and all others are left out of the report.
      if(mergeStatusCode == 0) {
        MergeOptions mergeOptions = new MergeOptions(false, true);
        try {
          ThreeWayMerger.mergeEntry(currentMergeDiff, mergeOptions, comparator, null);
        } catch(IOException e) {
          // The first failure stops the loop. Entries merged before it stay merged and listed, and
          // the report is marked as not completed.
          errorMsg = CompareDirsException.errorPrefix + e.getMessage().trim();
          break;
        }

        // Diff codes map to merge report names as follows: 2 (A2) is added, 4 (D2) deleted, 8 (M2)
        // updated and 12 (M1M2M) merged. Entries with other codes at merge status 0 are applied
        // but not listed.
        if(2 == diffCode) {
          mergeEntries.get(mergeStatusNames[0]).add(relativeFolderPath);
        } else if(4 == diffCode) {
          mergeEntries.get(mergeStatusNames[1]).add(relativeFolderPath);
        } else if(8 == diffCode) {
          mergeEntries.get(mergeStatusNames[2]).add(relativeFolderPath);
        } else if(12 == diffCode) {
          mergeEntries.get(mergeStatusNames[3]).add(relativeFolderPath);
        }
      } else if(mergeStatusCode == 4){
        mergeEntries.get(mergeStatusNames[4]).add(relativeFolderPath);
      }
    }
    
    // Output results
    return formatMergeReport(mergeEntries, outputFormat, errorMsg);
  }
  
  /**
   * Formats the 3-way directories merge operation's report.
   * 
   * @param mergeEntries The entries included in the merge report.
   * @param outputFormat The output format.
   * @param errorMsg The error message.
   * @return the formatted merge output result. 
   */
  private static String formatMergeReport(Map<String, List<String>> mergeEntries, String outputFormat, String errorMsg) {
    String toReturn; 
        
    // The HTML formats have no merge report of their own and get YAML. So does any other value,
    // including "html/ifcr" and null.
    if ("html".equals(outputFormat) ||
          "htm".equals(outputFormat) ||
          "yaml/grouped".equals(outputFormat) ||
            "yaml/raw".equals(outputFormat)) {
        toReturn = formatMergeYaml(mergeEntries, errorMsg);
        } else if ("json/grouped".equals(outputFormat) ||
                   "json/raw".equals(outputFormat)) {
      toReturn = formatMergeJson(mergeEntries, errorMsg);
        } else if ("xml/grouped".equals(outputFormat) ||
                 "xml/raw".equals(outputFormat)) {
      toReturn = formatMergeXml(mergeEntries, errorMsg);
        } else {
      toReturn = formatMergeYaml(mergeEntries, errorMsg);
    }
    return toReturn;
  }

  /**
   * Formats the merge operation report in YAML format.
   *   
   * @param mergeEntries The entries included in the merge report.
   * @param errorMsg The error message.
   * @return the YAML formatted merge output result. 
   */
  private static String formatMergeYaml(Map<String, List<String>> mergeEntries, String errorMsg) {
    StringBuilder mergeReport = new StringBuilder("mergeReport:\n");
    
    final String indent = "  ";
    final String indentedKey = indent + indent;
    
    mergeReport.append(indent).append("operationStatus: \"");
    mergeReport.append(errorMsg != null ? "OPERATION COULD NOT BE COMPLETED" + '"' : 
      "OPERATION COMPLETED" + '"');
    if(errorMsg != null) {
      mergeReport.append('\n').append(indent).append("errorMessage: \"").append(errorMsg).append('"');
    }
    
    // mergeEntries holds exactly the names in mergeStatusNames, so its size equals that array's
    // length. Indexing that array gives a fixed category order that does not depend on HashMap
    // iteration order.
    for(int i = 0; i < mergeEntries.size(); i++) {
      mergeReport.append('\n').append(indent).append(mergeStatusNames[i]).append(":\n");
      
      List<String> currentMergeEntry = mergeEntries.get(mergeStatusNames[i]);
      int entrySize = currentMergeEntry.size(); 
      mergeReport.append(indentedKey).append("filesNo: ").append(entrySize);
      
      if(entrySize > 0) {
        mergeReport.append('\n').append(indentedKey).append("files:");
        for(int j = 0; j < entrySize; j++) {
          mergeReport.append('\n').append(indentedKey).append("- ").append(currentMergeEntry.get(j));
        }
      }
    }
    return mergeReport.toString();
  }

  /**
   * Formats the merge operation report in JSON format.
   *   
   * @param mergeEntries The entries included in the merge report.
   * @param errorMsg The error message.
   * @return the JSON formatted merge output result. 
   */
  private static String formatMergeJson(Map<String, List<String>> mergeEntries, String errorMsg) {
    StringBuilder mergeReport = new StringBuilder("{\n  \"mergeReport\": {\n");
    
    final String indentedKey = "    \"";
    final String closeMergeCategory = "\n    }";
    
    mergeReport.append(indentedKey).append("operationStatus\": \"");
    mergeReport.append(errorMsg != null ? "OPERATION COULD NOT BE COMPLETED" : "OPERATION COMPLETED");
    mergeReport.append("\",");
    if(errorMsg != null) {
      mergeReport.append('\n').append(indentedKey).append("errorMessage\": \"").
          append(errorMsg).append("\",");
    }
    
    for(int i = 0; i < mergeEntries.size(); i++) {
      mergeReport.append('\n').append(indentedKey).append(mergeStatusNames[i]).
        append("\": {");
      
        List<String> currentMergeEntry = mergeEntries.get(mergeStatusNames[i]);
        int entrySize = currentMergeEntry.size(); 
        if(entrySize > 0) {
          mergeReport.append("\n      \"filesNo\": ").append(entrySize).
                      append(",\n      \"files\": [");
          // A single file is written inline in the array, while several files go one per line.
          if(entrySize == 1) {
            mergeReport.append("\"").append(escapePathForWindows(currentMergeEntry.get(0))).
                        append("\"]").append(closeMergeCategory);
          } else {
            for(int j = 0; j < entrySize; j++) {
              mergeReport.append("\n         \"").append(escapePathForWindows(currentMergeEntry.get(j)));
              mergeReport.append('\"').append(j < entrySize - 1 ? ',' : "");
            }
            mergeReport.append("\n      ]");
            mergeReport.append(closeMergeCategory);
          }
      } else {
        // For an empty category only "filesNo": 0 is written.
        mergeReport.append("\"filesNo\": 0}");
      }
      mergeReport.append(i < mergeEntries.size() - 1 ? "," : "");
    }
    mergeReport.append("\n  }\n}");
    
    return mergeReport.toString();
  }
  
  /**
   * Formats the merge operation report in XML format.
   *   
   * @param mergeEntries The entries included in the merge report.
   * @param errorMsg The error message.
   * @return the XML formatted merge output result. 
   */
  private static String formatMergeXml(Map<String, List<String>> mergeEntries, String errorMsg) {
    StringBuilder mergeReport = new StringBuilder("<mergeReport>\n");
    final String indent = "  ";
    final String secondIndent = indent + indent;
    final String categoryStatusSign = " filesNo=\"";
    
    mergeReport.append(indent).append("<operationStatus>");
    mergeReport.append(errorMsg != null ? 
                      "OPERATION COULD NOT BE COMPLETED" :
                        "OPERATION COMPLETED").append("</operationStatus>");
    if(errorMsg != null) {
      mergeReport.append('\n').append(indent).append("<errorMessage>").
                      append(errorMsg).append("</errorMessage>");
    }

    for(int i = 0; i < mergeEntries.size(); i++) {
      List<String> currentMergeEntry = mergeEntries.get(mergeStatusNames[i]);
      int entrySize = currentMergeEntry.size();
      mergeReport.append('\n').append(indent).append('<').append(mergeStatusNames[i]).
                    append(categoryStatusSign).append(entrySize).append('\"');
      
      if(entrySize > 0) {
        mergeReport.append('>');
        for(int j = 0; j < entrySize; j++) {
          mergeReport.append('\n').append(secondIndent).append("<file>").
              append(currentMergeEntry.get(j));
          mergeReport.append("</file>");
        }
        mergeReport.append('\n').append(indent).append("</").append(mergeStatusNames[i]).
                       append(">");
      } else {
        mergeReport.append("/>");
      }
    }
    mergeReport.append("\n</mergeReport>");
    
    return mergeReport.toString();
  }
  
  /**
   * Runs scripting tool directories comparison operation.
   *     
   * @param args The array of options (arguments and flags provided by calling tool).
   * @return <code>true</code> if the operation was executed successfully; 
   *         all cases of some error raising or inaccessible directories
   *         lead to returning <code>false</code>.
   */
  protected static boolean runCompareDirs(String[] args) {  
    boolean error = true;
    
    URL[] outReportFileUrlStringRef = {null};
    
    String resultPage = compareDirectories(args, outReportFileUrlStringRef);
    
    // Failures come back as text, and a leading "ERROR: " marks one. Next, a failed save counts as
    // an error. Finally, a merge report whose status says "OPERATION COULD NOT BE COMPLETED" also
    // counts as an error. Only its first 100 characters are searched, because the status is
    // written near the start of every merge report format. A file path further down that contains
    // the same words therefore does not count.
    error = resultPage.startsWith(CompareDirsException.errorPrefix);
    if(error) {
      // Error message received
      System.err.println(resultPage);
    } else {
      // A false result from saveReport counts as a failure.
      if(outReportFileUrlStringRef[0] != null) {
        error = !ReportFileSaver.saveReport(resultPage, outReportFileUrlStringRef[0]);
      } else {
        System.out.println(resultPage);
      }
    }
    
    // Deduce the success state of the operation
    error = error || 
          resultPage.substring(0, Math.min(100, resultPage.length())).contains(CompareDirsException.operationNotCompletedMessage);

    return !error;
  }
  
  /**
   * Entry point for script.
   * 
   * @param args The directories and common options provided by calling tool.
   * 
   * @see #runCompareDirs(String[])
   */
  public static void main(String[] args) {
    ReportFileSaver.runCompare("Compare directories");
            
    // Help is shown only when the help flag is the sole argument.
    if(args.length == 1 && ScriptingLauncher.isHelpArgument(args[0])) {
      // Help requested
      printHelp();
    
      System.exit(0);
    }

    boolean success = runCompareDirs(args);
    // The exit code is 0 on success and 1 otherwise.
    System.exit(success ? 0 : 1);
  }
  
  /**
   * Marks errors for the directories comparison attempts.
   * There can be the case of non-existent or not canonical directories.
   */
  protected static class CompareDirsException extends Exception {
    
    /** The prefix for all exceptions thrown by the comparator. */
    protected static final String errorPrefix = "ERROR: ";
    
    /** The directory was not found. */
    protected static final String directoryNotFoundMessage = errorPrefix +
            "Directory not found: ";

    /** Refers to a file in the folder's place. */
    protected static final String filePathInsteadOfDirectoryMessage = errorPrefix + 
            "File path specified instead of directory path: ";

    /** Uses a protocol different from simple file link. */
    protected static final String unsupportedProtocolMessage = errorPrefix + "" +
            "Protocols other than 'file' not considered: ";
    
    /** Error for merge operations. */
    protected static final String operationNotCompletedMessage = "OPERATION COULD NOT BE COMPLETED";
    
    /** Error for merge operations. */
    protected static final String destinationNotCreatedMessage = errorPrefix + 
            "Destination folder could not be created: ";
    
    /** Error for the saving of the formatted operation report to the specified file. */
    protected static final String reportSaveFailedMessage = errorPrefix + 
            "Could not save the operation report to: ";
    
    /**
     * Constructor with the needed error message to wrap when thrown.
     * 
     * @param errorMessage The error message of the exception.
     */
    protected CompareDirsException(String errorMessage) {
      // Every message except operationNotCompletedMessage starts with errorPrefix, which
      // runCompareDirs checks. operationNotCompletedMessage has no prefix because it is matched
      // against the status text the merge reports write, so the two must stay identical.
      super(errorMessage);
    }
  }
}
