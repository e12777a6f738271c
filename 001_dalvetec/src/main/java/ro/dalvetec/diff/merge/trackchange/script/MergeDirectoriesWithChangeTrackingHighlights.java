package ro.dalvetec.diff.merge.trackchange.script;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.diff.api.AuthorDiffChangeTrackingMergerFactory;
import ro.dalvetec.diff.api.AuthorDiffDirectoriesChangeTrackingMerger;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.api.DiffOptions;
import ro.dalvetec.diff.script.ReportFileSaver;
import ro.dalvetec.util.CommandLineUtil;

/**
 * Command line script that uses
 * {@link AuthorDiffDirectoriesChangeTrackingMerger#mergeDirectoriesWithChangeTrackingHighlights}
 * to merge 2 directories with change tracking highlights.
 * <p>
 * The functionality is exposed using the {@code mergeDirsTrackChanges.bat | sh} command.
 * </p>
 * <p>
 * The format of the command is:
 * {@code mergeDirsTrackChanges.sh baseDirPath dirToMergeWithPath [-outd pathOfOutDir] [-nb true|false] [-nu true|false] [-na true|false] [-nd true|false] [-cm true|false]}
 * </p>
 */
@SkipObfuscate( classes = SkipLevel.NOT_SPECIFIED,
                fields = SkipLevel.NOT_SPECIFIED,
                methods = SkipLevel.PUBLIC )
public class MergeDirectoriesWithChangeTrackingHighlights {

  /**
   * Mandatory argument 0: path of the base directory, can be a URL with {@code file://} protocol
   */
  protected static final String[] baseDirOption = new String[] {"-base", "pathOfBaseDir", "Mandatory argument that specifies the path of the base directory (it can also be provided as a URL using 'file://' protocol).\n"};
  /**
   * Mandatory argument 1: path of the directory to merge with, can be an URL with {@code file://} protocol
   */
  protected static final String[] mergeDirOption = new String[] {"-dtmw", "pathOfDirToMergeWith", "Mandatory argument that specifies the path of the directory to merge with (it can also be provided as a URL using 'file://' protocol).\n"};
  /**
   * Optional output folder: path of the output folder if different than the base directory, where the merged files are added, can be a URL with {@code file://} protocol
   */
  protected static final String[] outDirOption = new String[] {"-outd", "pathOfOutDir", "Optional argument that specifies the path of the directory where the merge operation results are saved to (it can also be provided as a URL using 'file://' protocol). If present, it must appear immediately after the first two mandatory arguments. If absent, the merge results are saved to the base directory, by overwriting it. You cannot choose the same directory specified as the directory to merge with as the output directory, the merge process is aborted in this case.\n"};
  /**
   * Optional argument 2: set to {@code true} if do not want a backup copy of the base directory on the hard disk
   */
  protected static final String[] noBackupOption = new String[] {"-nb", "noBackupOfBaseDir", "Set to \"true\" if do not want a backup copy of the base directory on the hard disk. "
      + "There are 2 situations when a backup of the base directory is performed automatically and the backup operation "
      + "must succeed to proceed with the merge (otherwise, the merge process is aborted): if the output directory is not "
      + "specified (i.e. \"pathOfOutDir\" argument is not present), or the specified output directory is the base directory itself. "
      + "The backup copy will have the same parent directory as the base directory and its name will be the name of the base "
      + "directory suffixed by \".OXY.BAK\". Default value = \"false\", which means that, for any of the 2 previously mentioned "
      + "situations, a backup copy of the base directory will be kept on the hard disk.\n"};
  /**
   * Optional argument 3: set to {@code true} to keep the non-XML files at their versions from the base directory
   */
  protected static final String[] noUpdateOption = new String[] {"-nu", "noUpdateOfModifNonXMLFiles", "Set to \"true\" if you want to keep "
      + "the non-XML files at their versions from the base directory. Default value = \"false\", which means that all files in "
      + "the output directory that are copies of non-XML files in the base directory will be replaced by their corresponding files "
      + "in the directory to merge with.\n"};
  /**
   * Optional argument 4: set to {@code true} to skip adding files only present in the directory to merge with
   */
  protected static final String[] noAddOption = new String[] {"-na", "noAddingFilesOnlyPresentInDirToMergeWith", "Set to \"true\" if you want to skip "
      + "adding the files only present in the directory to merge with to the output directory too. Default value = \"false\", which means "
      + "that all files that are only present in the directory to merge with are also added to the output directory.\n"};
  /**
   * Optional argument 5: set to {@code true} to skip deleting files only present in base directory
   */
  protected static final String[] noDeleteOption = new String[] {"-nd", "noDeletionOfFilesOnlyPresentInBaseDir", "Set to \"true\" if you want to "
      + "preserve the files that are only present in the base directory. Default value = \"false\", which means that all files that are only present "
      + "in the base directory and initially copied to the output directory are deleted.\n"};
  /**
   * Optional argument 6: set to {@code true} to create change tracking markers for added XML files
   */
  protected static final String[] addMarkersOption = new String[] {"-cm", "createChangeTrackingMarkersForAddedXMLFiles",
      "Set to \"true\" if you want to create change tracking markers for the XML files only present in the directory to merge with, "
      + "that will be added to the output directory. Although these files have no counterparts in the base directory, change tracking "
      + "markers of type \"entire content added/inserted\" will be created. The option is not necessarily intended for the merge process "
      + "itself, but it might prove an useful addition when you want to apply various Oxygen transformation scenarios to the resulting "
      + "output directory. For example, if you merge 2 versions of a DITA project and then want a PDF to highlight the changes between "
      + "those versions, you can apply a transformation on the resulting ditamap file. The \"-am\" option allows presenting the new "
      + "DITA files as \"added content\" in the resulting PDF. Note that the option is only considered if the \"-na\" argument is absent "
      + "or is explicitly set to \"false\". Default value = \"false\".\n"};
  /**
   * Additional notes regarding the operation of the script.
   */
  protected static final String additionalNotes = "\nAdditional notes:\n"
      + " 1. To better understand the options explained above (i.e. what exactly does "
      + "\"add\", \"delete\", \"update\") note that the merge process has a preliminary phase where the entire structure and "
      + "content of the base directory is copied to the output directory.\n"
      + " 2. For Boolean arguments, it is not necessary to provide the \"true\" value. Their presence in the argument list is "
      + "equivalent to setting their value to \"true\" (and their absence from the argument list is equivalent to setting their "
      + "value to \"false\"). However, constructs of the form \"bool_option true|false\" are accepted and interpreted accordingly.\n"
      + " 3. Once the merge operation is complete, a report file is created and saved in the output directory, in a separate "
      + "subdirectory named \".__OXY__MERGE__REPORT\". Loading the report file in Oxygen XML Editor provides additional "
      + "functionality. Aside from the fact that the report provides an overview of the merge process, it also provides links "
      + "to all the files in the resulting output directory. You can use the respective links to load the XML files in the editor, "
      + "then switch to Author mode to review the tracked changes and accept or reject them.\n";
  /**
   * Option for printing usage.
   */
  protected static final String helpOption = "-help | --help | -h | --h";

  
  /**
   * Print usage string for the application.
   */
  private static void printUsage() {
    System.out.println("Script for merging 2 directories with change tracking highlights, "
        + "using the Oxygen Diff Directories 2-Way Comparator and Oxygen XML File Merger\n");

    // The value 32 is the code of the space character, so each "(char) space" appends a blank; it
    // also serves as the initial builder capacity.
    final int space = 32;
    final String equalsSign = " = ";
    StringBuilder sb = new StringBuilder(space);
    // The two mandatory paths come first and unbracketed, then one outer bracket opens around
    // everything optional, closed again after the option loop.
    sb.append(baseDirOption[1]).append((char) space).append(mergeDirOption[1])
      .append((char) space).append('[');
    sb.append('[').append(outDirOption[1]).append("] ");

    List<String[]> options = getOptionDefinitions();
    int i = 0;
    // The counter only keeps a blank from being put before the first option, so the list reads
    // "[-nb ...] [-nu ...]" with single separators.
    for (String[] opt: options) {
      sb.append(i > 0 ? ((char) space) : "").append('[')
        .append(opt[0]).append((char) space).append(opt[1]).append(']');
      i++;
    }
    sb.append(']')
      .append((char) space).append('[').append(helpOption).append(']');
    System.out.println((PlatformDetector.isWin() ? "mergeDirsTrackChanges.bat " : "sh mergeDirsTrackChanges.sh ") + sb.toString());

    sb = new StringBuilder("\nWhere:\n");
    sb.append((char) space).append(baseDirOption[1]).append(equalsSign).append(baseDirOption[2]);
    sb.append((char) space).append(mergeDirOption[1]).append(equalsSign).append(mergeDirOption[2]);
    sb.append((char) space).append(outDirOption[1]).append(equalsSign).append(outDirOption[2]);
    // Each optional flag is listed with both its switch and its long name, unlike the positional
    // paths above, because these are given on the command line by switch.
    for (String[] opt: options) {
      sb.append((char) space).append(opt[0]).append((char) space).append(opt[1])
        .append(equalsSign).append(opt[2]);
    }
    sb.append((char) space).append(helpOption).append(equalsSign).append("shows this help text.");
   
    sb.append('\n').append(additionalNotes);

    System.out.println(sb.toString());
  }

  /**
   * Get the option definitions.
   * @return list of string arrays containing each option name and descriptions:<br>
   *   <ol>
   *     <li>-option</li>
   *     <li>optionLongName</li>
   *     <li>optionDescription</li>
   *   </ol>
   */
  private static List<String[]> getOptionDefinitions() {
    // The order here sets the order of the options in the usage text. The list is fixed-size, so
    // callers must not add to it.
    List<String[]> options = Arrays.asList(
        noBackupOption, noUpdateOption, noAddOption, noDeleteOption, addMarkersOption);
    return options;
  }


  /**
   * Parse arguments from command line.
   * @param args arguments passed on the command line
   * @return map of the important argument values
   */
  private static Map<String, String> parseArguments(String[] args) {
    Map<String, String> argMap = null;
    
    // Fewer than two arguments leaves the map null, which validateArguments treats as an error and
    // exits on.
    if (args.length > 1) {
      argMap = new HashMap<>();
      // The two directory paths are positional: the first argument is always the base and the
      // second always the directory to merge with, whatever they contain.
      argMap.put(baseDirOption[0], args[0]);
      argMap.put(mergeDirOption[0], args[1]);
      Map<String, String> optVals;
      // Optional parsing is skipped when only the two paths are given, so every option lookup
      // later returns null and Boolean.valueOf(null) reads as false.
      if (args.length > 2) {
        optVals = ReportFileSaver.parseOptions(args, outDirOption[0], getOptionDefinitions());
        argMap.putAll(optVals);
      }
    }
    
    return argMap;
  }


  /**
   * Validate arguments. Exit on error.
   * @param argMap map of the important argument values
   */
  private static void validateArguments(Map<String, String> argMap) {
    if (argMap == null) {
      System.err.println("ERROR: Wrong argument list. At least the directory paths must be provided.\n");
      System.exit(1);
    } else if (argMap.size() > 2) {
      setOptionLabels(argMap);
    }
  }


  /**
   * Set option labels.
   * @param argMap map of the important argument values
   */
  private static void setOptionLabels(Map<String, String> argMap) {
    ReportFileSaver.validateBooleanOption(argMap, noBackupOption[0], "No backup of base directory");
    ReportFileSaver.validateBooleanOption(argMap, noUpdateOption[0], "No update of modified non-XML files");
    ReportFileSaver.validateBooleanOption(argMap, noAddOption[0], "No adding files only present in the directory to merge with");
    ReportFileSaver.validateBooleanOption(argMap, noDeleteOption[0], "No deletion of files only present in the base directory");
    ReportFileSaver.validateBooleanOption(argMap, addMarkersOption[0], "Add change tracking markers to added XML files");
  }


  /**
   * Perform directory merge.
   * @param args arguments passed on command line.
   * @return exit code, {@code true} if normal, {@code false} otherwise
   */
  protected static boolean runMerge(String[] args) {
    int exitCode = 0;

    Map<String, String> argMap = parseArguments(args);
    validateArguments(argMap);
    
    // Perform merge
    
    AuthorDiffDirectoriesChangeTrackingMerger diffPerformer = null;
    try {
      // If the merge performer cannot be created, the exit code is set and the merge below is
      // skipped, so the null performer is never used.
      diffPerformer = AuthorDiffChangeTrackingMergerFactory.createDirectoryChangeTrackingMergePerformer();
    } catch (DiffException ex) {
      exitCode = 1;
      System.err.println("ERROR: " + ex.getMessage());
    }

    if (exitCode == 0) {
      try {
        diffPerformer.mergeDirectoriesWithChangeTrackingHighlights(
            URLUtil.convertToURL(argMap.get(baseDirOption[0])),                      // base folder
            URLUtil.convertToURL(argMap.get(mergeDirOption[0])),                     // second folder to compare with
            argMap.get(outDirOption[0]) != null ?                                    // output folder  
                URLUtil.convertToURL(argMap.get(outDirOption[0])) : null,
            new DiffOptions(),                                                       // options of the comparison 
            !Boolean.valueOf(argMap.get(noAddOption[0])),                            // add files only present in the compared to second folder
            Boolean.valueOf(argMap.get(addMarkersOption[0])),                        // create CT markers for added XML files
            !Boolean.valueOf(argMap.get(noDeleteOption[0])),                         // delete files only present in base folder
            !Boolean.valueOf(argMap.get(noUpdateOption[0])));                        // update non-XML files
      } catch (DiffException ex) {
        exitCode = 1;
        System.err.println("ERROR: " + ex.getMessage());
      }
    }

    // The backup is removed only after a successful merge. After a failure it is kept even when
    // "-nb" was given.
    if (exitCode == 0 && Boolean.TRUE.equals(Boolean.valueOf(argMap.get(noBackupOption[0])))) {
      // Remove the backup directory
      String baseLocation = URLUtil.convertToURL(argMap.get(baseDirOption[0])).toString();
      URL keepBackup = null;
      try {
        // The last character of the base URL is dropped before the suffix is added, so a base URL
        // such as "file:/d/base/" gives "file:/d/base.OXY.BAK", a sibling of the base directory.
        // This relies on the converted URL of a directory ending in a separator.
        keepBackup = new URL(baseLocation.substring(0, baseLocation.length() - 1) + ".OXY.BAK");
      } catch (MalformedURLException ex) {
        // Ignored
      }
      File folderToDelete = URLUtil.getFileFromFileUrl(keepBackup, true, false, false);
      // The backup exists only when the output was the base directory, so its absence is normal
      // and nothing is deleted then.
      if (folderToDelete.exists()) {
        FileSystemUtil.deleteRecursivelly(folderToDelete);
      }
    }
    
    return exitCode == 0;
  }


  /**
   * Program entry point.
   * 
   * @param args The command-line arguments.
   */
  public static void main(String[] args) {
    ReportFileSaver.runCompare("Merge directories with change tracking highlights");
    // Help is recognised only when it is the sole argument; otherwise a help switch goes through
    // normal argument parsing.
    if (args.length == 1 && CommandLineUtil.isHelpArgument(args[0])) {
      printUsage();
      System.exit(0);
    }
    // Forward to Java impl
    System.exit(runMerge(args) ? 0 : 1);
  }


}
