package ro.dalvetec.diff.merge.trackchange.script;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.diff.api.AuthorDiffChangeTrackingMergerFactory;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.api.DiffOptions;
import ro.dalvetec.diff.script.ReportFileSaver;
import ro.dalvetec.diff.ui.files.EncodingUtil;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.util.CommandLineUtil;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Command line script that merges 2 XML files with change tracking highlights,
 * using the merge results reader of the change tracking merge performer.
 * <p>
 * The functionality is exposed using the {@code mergeFilesTrackChanges.bat | sh} command.
 * </p>
 * <p>
 * The format of the command is:
 * {@code mergeFilesTrackChanges.sh baseFilePath fileToMergeWithPath [-outf pathOfOutFile] [-nb true|false]}
 * </p>
 */
@SkipObfuscate( classes = SkipLevel.NOT_SPECIFIED,
                fields = SkipLevel.NOT_SPECIFIED,
                methods = SkipLevel.PUBLIC )
public class MergeFilesWithChangeTrackingHighlights {
  
  /**
   * Mandatory argument 0: path of the base file, can be a URL
   */
  protected static final String[] baseFileOption = new String[] {"-base", "pathOfBaseFile", "Mandatory argument that specifies the path of the base file (it can also be provided as a URL).\n"};
  /**
   * Mandatory argument 1: path of the file to merge with, can be an URL
   */
  protected static final String[] mergeFileOption = new String[] {"-ftmw", "pathOfFileToMergeWith", "Mandatory argument that specifies the path of the file to merge with (it can also be provided as a URL).\n"};
  /**
   * Optional argument 2: path of the output file, the file where the merge results are saved to, can be a URL
   */
  protected static final String[] outFileOption = new String[] {"-outf", "pathOfOutFile", "Optional argument that specifies the path of the file where the merge operation results are saved to (it can also be provided as a URL). If present, it must appear immediately after the first two mandatory arguments. If absent, the merge results are saved to "
      + "the base file, by overwriting it. You cannot choose the same file specified as the file to merge with as the output file, the merge process is aborted in such case. "
      + "Also, if the output is a remote resource, its entire parent directory structure must already exist, otherwise an I/O exception is thrown and the merge results cannot be saved.\n"};
  /**
   * Optional argument 3: set to {@code true} if do not want a backup copy of the base file on the hard disk
   */
  protected static final String[] noBackupOption = new String[] {"-nb", "noBackupOfBaseFile", "Set to \"true\" if do not want a backup copy of the base file on the hard disk. "
      + "There are 2 situations when a backup of the base file is performed automatically and the backup operation "
      + "must succeed to proceed with the merge (otherwise, the merge process is aborted): if the output file is not "
      + "specified (i.e. \"pathOfOutFile\" argument is not present), or the specified output file is the base file itself. "
      + "The backup copy will have the same parent directory as the base directory and its name will be the name of the base "
      + "file suffixed by \".OXY.BAK\". Default value = \"false\", which means that, for any of the 2 previously mentioned "
      + "situations, a backup copy of the base file will be kept on the hard disk. Note that the backup copy can be deleted "
      + "only if the base file and, implicitly, its backup copy are local resources, not remote.\n"};
  /**
   * Additional notes regarding the operation of the script.
   */
  protected static final String additionalNotes = "\nAdditional notes:\n"
      + " For Boolean arguments, it is not necessary to provide the \"true\" value. "
      + "Their presence in the argument list is equivalent to setting their value to \"true\" (and their absence from the argument list "
      + "is equivalent to setting their value to \"false\"). However, constructs of the form \"bool_option true|false\" are accepted and "
      + "interpreted accordingly.\n";
  /**
   * Option for printing usage.
   */
  protected static final String helpOption = "-help | --help | -h | --h";
  /**
   * Suffix to be appended to the base file name, for making a backup copy of the file.
   */
  protected static final String backupSuffix = ".OXY.BAK";
  
  
  /**
   * Print usage string for the application.
   */
  private static void printUsage() {
    System.out.println("Script for merging 2 XML files with change tracking highlights, "
        + "using the Oxygen Diff Files 2-Way Comparator and Oxygen XML File Merger\n");

    // The value 32 is the code of the space character, so each "(char) space" appends a blank; it
    // also serves as the initial builder capacity.
    final int space = 32;
    final String equalsSign = " = ";
    StringBuilder sb = new StringBuilder(space);
    sb.append(baseFileOption[1]).append((char) space).append(mergeFileOption[1])
      .append((char) space).append('[');
    sb.append('[').append(outFileOption[1]).append("] ");

    List<String[]> options = getOptionDefinitions();
    int i = 0;
    for (String[] opt: options) {
      // The counter only keeps a blank from being put before the first option. There is a single
      // option here, but the loop keeps the same layout as the directory script.
      sb.append(i > 0 ? ((char) space) : "").append('[')
        .append(opt[0]).append((char) space).append(opt[1]).append(']');
      i++;
    }
    sb.append(']')
      .append((char) space).append('[').append(helpOption).append(']');
    System.out.println((PlatformDetector.isWin() ? "mergeFilesTrackChanges.bat " : "sh mergeFilesTrackChanges.sh ") + sb.toString());

    sb = new StringBuilder("\nWhere:\n");
    sb.append((char) space).append(baseFileOption[1]).append(equalsSign).append(baseFileOption[2]);
    sb.append((char) space).append(mergeFileOption[1]).append(equalsSign).append(mergeFileOption[2]);
    sb.append((char) space).append(outFileOption[1]).append(equalsSign).append(outFileOption[2]);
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
    // A mutable list, so more Boolean options can be added here; its order sets their order in the
    // usage text.
    List<String[]> options = new ArrayList<>();
    options.add(noBackupOption);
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
      argMap.put(baseFileOption[0], args[0]);
      argMap.put(mergeFileOption[0], args[1]);
      Map<String, String> optVals;
      // Optional parsing is skipped when only the two paths are given, so later lookups return
      // null and the backup flag then reads as false.
      if (args.length > 2) {
        optVals = ReportFileSaver.parseOptions(args, outFileOption[0], getOptionDefinitions());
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
      System.err.println("ERROR: Wrong argument list. At least the file paths must be provided.\n");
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
    ReportFileSaver.validateBooleanOption(argMap, noBackupOption[0], "No backup of base file");
  }


  /**
   * Converts the given string to a URL and, for local files, checks that the file exists and is not a directory.
   * 
   * @param urlStr the String representation of the URL to set up / adjust.
   * @return the URL, adjusted, if that is the case.
   * @throws MergeFileException  if the file defined by the specified URL cannot be resolved. 
   */
  private static URL resolveFileUrl(String urlStr) 
      throws MergeFileException {
    
    // A string that cannot be converted yields null and is reported as "file not found" with the
    // raw string.
    URL fileUrl = URLUtil.convertToURL(urlStr);
    if (fileUrl == null) {
      throw new MergeFileException(MergeFileException.fileNotFoundMsg + urlStr);
    }
    
    // Existence and type checks are only possible for local files. Other protocols are passed
    // through unchecked and fail later, if at all, when opened.
    if ("file".equals(fileUrl.getProtocol())) {
      File file = URLUtil.getCanonicalFileFromFileUrl(fileUrl);
      String path = null;
      try {
        path = file.getCanonicalPath();
      } catch (IOException ex) {
        // If canonicalisation fails, the message falls back to the raw argument, so the error can
        // still be reported.
        path = urlStr;
      }
      if (!file.exists()) {
        throw new MergeFileException(MergeFileException.fileNotFoundMsg + path);
      }
      if (file.isDirectory()) {
        throw new MergeFileException(MergeFileException.directoryPathMsg + path);
      }
    }

    return fileUrl;
  }
  
  
  /**
   * Perform file merge.
   * @param args arguments passed on command line.
   * @return exit code, {@code true} if normal, {@code false} otherwise
   */
  protected static boolean runMerge(String[] args) {
    int exitCode = 0;
    
    // Parse and validate arguments
    URL backedUpFileUrl = null;
    Map<String, String> argMap = parseArguments(args);
    validateArguments(argMap);
    
    try {
      // Parse argument values
      String baseFileName = argMap.get(baseFileOption[0]);
      // Both inputs are resolved before anything is written, so a missing input aborts before a
      // backup is made.
      URL baseFileUrl = resolveFileUrl(baseFileName);
      String mergeFileName = argMap.get(mergeFileOption[0]);
      URL mergeFileUrl = resolveFileUrl(mergeFileName);
      String outFileName = argMap.get(outFileOption[0]);
      URL outFileUrl = outFileName != null ? URLUtil.convertToURL(outFileName) : null;
      // The output is compared with the file to merge with as raw strings, case-insensitively on
      // Windows. Two different spellings of the same path are therefore not caught here.
      if (PlatformDetector.isWin() ? mergeFileName.equalsIgnoreCase(outFileName)
                                   : mergeFileName.equals(outFileName)) {
        throw new MergeFileException(MergeFileException.outputSameAsInputMsg);
      }
      
      // Writing over the base file, whether by default or by naming it explicitly, is the case
      // that needs a backup; a non-null backup URL from here on marks that case.
      if (outFileName == null || (PlatformDetector.isWin() ? baseFileName.equalsIgnoreCase(outFileName)
                                                           : baseFileName.equals(outFileName))) {
        // The output must be the base file itself. Backup the base file.
        backedUpFileUrl = URLUtil.convertToURL(baseFileName + backupSuffix);
        outFileUrl = baseFileUrl;
        try {
          // A failed backup aborts the run before the base file can be overwritten.
          URLUtil.copyURL(baseFileUrl, backedUpFileUrl);
        } catch (IOException ex) {
          throw new MergeFileException(MergeFileException.backupFailedMsg + ex.getMessage());
        }
      }

      // Perform the merge
      Reader mergeResultsReader = null;
      try {
        mergeResultsReader = AuthorDiffChangeTrackingMergerFactory.createChangeTrackingMergePerformer().getMergeResultsReader(
            baseFileUrl,                                                // base file
            null,                                  // base file encoding
            mergeFileUrl,                                               // the file to merge with
            null,                                  // encoding of the file to merge with
            new DiffOptions());                                         // Merge options
      } catch (DiffException ex) {
        throw new MergeFileException(MergeFileException.mergeFailedMsg + ex.getMessage());
      }
      
      // Parent directories are only created for a separate output; when writing over the base file
      // its directory already exists.
      if (outFileName != null && backedUpFileUrl == null) {
        // Different specified output: create parent dir structure if needed
        File outFile = 
            URLUtil.getFileFromFileUrl(outFileUrl, true, false, false);
        // A null file means the output is not a local file, so no directories are made and the
        // remote parent structure must already exist.
        if (outFile != null) {
          boolean created = true;
          File parentFile = outFile.getParentFile();
          if (!parentFile.exists()) {
            created = parentFile.mkdirs();
          }
          // A parent that already exists counts as created; only a failed mkdirs is an error.
          if (!created) {
            throw new MergeFileException(MergeFileException.createParentDirMsg + outFile.getAbsolutePath());
          }
        }
      }
      
      // The output encoding is detected from the merge result itself, with a fallback derived from
      // the output's content type. The cast requires the merge reader to be a NonCloseableReader,
      // presumably so detection can read ahead without closing it before the full text is read
      // below.
      try (BufferedWriter outputWriter =
          new BufferedWriter(
              new OutputStreamWriter(
                  URLUtil.openOutputStream(outFileUrl),
                  EncodingUtil.detectEncoding(
                      (NonCloseableReader) mergeResultsReader,
                      new ArrayList<>(),
                      EncodingDetector.getInstance().getJavaEncodingFromContentType(
                          MimeTypeUtil.getContentType(outFileUrl.toExternalForm())))))) {
        outputWriter.write(
            IOUtil.read(mergeResultsReader).toString());
      } catch (IOException ex) {
        throw new MergeFileException(MergeFileException.createOutputMsg + ex.getMessage());
      }
    } catch (MergeFileException ex) {
      // Every failure in the steps above ends here as a single message on standard error and exit
      // code 1. A backup already made is left in place.
      exitCode = 1;
      System.err.println(ex.getMessage());
    }
    
    // The backup is deleted only after a successful merge that actually made one, and only for
    // local files, since a null file means it is remote.
    if (exitCode == 0 && backedUpFileUrl != null && Boolean.TRUE.equals(Boolean.valueOf(argMap.get(noBackupOption[0])))) {
      // Delete local backup file
      File backupFile = URLUtil.getFileFromFileUrl(backedUpFileUrl, true, false, false);
      if (backupFile != null) {
        try {
          Files.delete(backupFile.toPath());
        } catch (IOException ex) {
          // Failing to delete the backup makes the run report failure even though the merge output
          // was written.
          exitCode = 1;
          System.err.println(MergeFileException.deleteBackupMsg + ex.getMessage());
        }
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
    ReportFileSaver.runCompare("Merge files with change tracking highlights");
    // Help is recognised only when it is the sole argument; otherwise a help switch goes through
    // normal argument parsing.
    if (args.length == 1 && CommandLineUtil.isHelpArgument(args[0])) {
      printUsage();
      System.exit(0);
    }
    // Forward to Java impl
    System.exit(runMerge(args) ? 0 : 1);
  }
  
  
  /**
   * Exception thrown when something goes wrong with merging the XML files.
   */
  protected static class MergeFileException extends Exception {
    /**
     * Generic error message prefix. 
     */
    protected static final String errorPrefix = "ERROR: ";
    /**
     * Message used when the file is not found.
     */
    protected static final String fileNotFoundMsg = errorPrefix + "File not found: ";
    /**
     * Message used when a directory is specified instead of a file.
     */
    protected static final String directoryPathMsg = errorPrefix + "Directory path specified instead of file path";
    /**
     * Message used when the file to merge with is specified as the output file.
     */
    protected static final String outputSameAsInputMsg = errorPrefix + "Not allowed to specify the file to merge with as the output file";
    /**
     * Message used when the backup of the base file failed.
     */
    protected static final String backupFailedMsg = errorPrefix + "Failed to backup the base file: ";
    /**
     * Message used when the parent directory structure needed for the output file could not be created.
     */
    protected static final String createParentDirMsg = errorPrefix + "Could not create the parent directory structure for the output file: ";
    /**
     * Message used when the output file could not be created.
     */
    protected static final String createOutputMsg = errorPrefix + "Could not create the output file: ";
    /**
     * Message used when the merge operation could not be successfully performed.
     */
    protected static final String mergeFailedMsg = errorPrefix + "Failed to perform the merge operation: ";
    /**
     * Message used when the backup copy of the base file could not be deleted.
     */
    protected static final String deleteBackupMsg = errorPrefix + "Could not delete the backup copy of the base file: ";
    
    /**
     * Constructor.
     * @param msg the message to associate with the exception
     */
    protected MergeFileException(String msg) {
      super(msg);
    }
  }
  
}
