package ro.dalvetec.diff.script;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.api.DiffOptions;
import ro.dalvetec.diff.api.DiffPerformerFactory;
import ro.dalvetec.diff.api.DifferencePerformer;
import ro.dalvetec.diff.factory.CannotHandleException;
import ro.dalvetec.diff.merge.ThreeWayMerger;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.util.ScriptingLauncher;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Command line tool that compares two files, or two files against their common ancestor, writes
 * the differences as an HTML report and can merge the changes of a three-way comparison.
 */
@SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.NOT_SPECIFIED, methods=SkipLevel.PUBLIC)
public class CompareFiles {

  /** The base file of a three-way comparison; it follows the two compared files. */
  public static final String[] baseFileArg =
      {"-bs", "baseFilePath", "Optional path or URL of the common ancestor of the two files, for a "
          + "3-way comparison. If present, it must appear immediately after the two compared files.\n"};

  /** An alias shown in the report instead of the path of the file before it. */
  public static final String[] fileAliasArg =
      {"-a", "filePathAlias", "Optional alias displayed in the report instead of the file path. "
          + "If present, it must appear immediately after a file path.\n"};

  /** Suppresses the links to the compared files in the report. */
  public static final String[] suppressLinksArg =
      {"-sl", "suppressLinks", "Set this to \"true\" to suppress the links to the compared files in "
          + "the report. Default value = \"false\".\n"};

  /** The output format. */
  public static final String[] outputFormatArg =
      {"-out", "outputFormat", "Specifies the output format. Possible values = \"html\" (styles in "
          + "a style sheet), \"htm\" (inline styles). Default value = \"html\".\n"};

  /** The report file. */
  public static final String[] outputFileArg =
      {"-of", "outputFile", "The file where the report is saved. By default the report is written "
          + "to the console.\n"};

  /** Merges the changes of a three-way comparison. */
  public static final String[] mergeArg =
      {"-merge", "mergeOperation", "If set to \"true\", the changes of the second file are merged "
          + "into the first one after a 3-way comparison. Default value = \"false\".\n"};

  /** The output file of the merge. */
  public static final String[] mergeOutputFileArg =
      {"-mergeout", "outputFileForMerge", "Merges as \"-merge\" does, into this file instead of the "
          + "first file.\n"};

  /** The comparison algorithm. */
  public static final String[] ALGORITHM_OPTION =
      {"-alg", "algorithm", "The comparison algorithm: \"auto\", \"chars\", \"words\", \"lines\", "
          + "\"syntax_aware\", \"xml_fast\", \"xml_accurate\". Default value = \"auto\".\n"};

  /** The content type of the compared files. */
  public static final String[] CONTENT_TYPE_OPTION =
      {"-ct", "contentType", "The content type of the files: \"xml\", \"dtd\", \"css\", \"json\", "
          + "\"txt\" and so on. By default it is detected from the file extension.\n"};

  /** The strength of the algorithm. */
  public static final String[] STRENGTH_OPTION =
      {"-as", "algorithmStrength", "The strength of the algorithm: \"low\", \"medium\", \"high\", "
          + "\"very_high\". Default value = \"medium\".\n"};

  /** Ignores whitespace. */
  public static final String[] IGNORE_WHITESPACES_OPTION =
      {"-iw", "ignoreWhitespaces", "Set this to \"true\" to ignore whitespace. Default value = \"false\".\n"};

  /** Ignores processing instructions. */
  public static final String[] IGNORE_PI_OPTION =
      {"-ipi", "ignoreProcessingInstructions", "Set this to \"true\" to ignore processing "
          + "instructions. Default value = \"false\".\n"};

  /** Ignores comments. */
  public static final String[] IGNORE_COMMENTS_OPTION =
      {"-ic", "ignoreComments", "Set this to \"true\" to ignore comments. Default value = \"false\".\n"};

  /** Ignores the difference between CDATA sections and text. */
  public static final String[] IGNORE_CDATA_OPTION =
      {"-icd", "ignoreCDATA", "Set this to \"true\" to ignore CDATA markup. Default value = \"false\".\n"};

  /** Ignores the document type declaration. */
  public static final String[] IGNORE_DOCTYPE_OPTION =
      {"-idt", "ignoreDOCTYPE", "Set this to \"true\" to ignore the DOCTYPE. Default value = \"false\".\n"};

  /** Ignores text. */
  public static final String[] IGNORE_TEXT_OPTION =
      {"-it", "ignoreText", "Set this to \"true\" to ignore text nodes. Default value = \"false\".\n"};

  /** Ignores namespaces. */
  public static final String[] IGNORE_NAMESPACES_OPTION =
      {"-in", "ignoreNamespaces", "Set this to \"true\" to ignore namespaces. Default value = \"false\".\n"};

  /** Ignores namespace declarations. */
  public static final String[] IGNORE_NAMESPACE_DECLARATIONS_OPTION =
      {"-ind", "ignoreNamespaceDeclarations", "Set this to \"true\" to ignore namespace declarations. "
          + "Default value = \"false\".\n"};

  /** Ignores prefixes. */
  public static final String[] IGNORE_PREFIXES_OPTION =
      {"-ip", "ignorePrefixes", "Set this to \"true\" to ignore prefixes. Default value = \"false\".\n"};

  /** Ignores the order of attributes. */
  public static final String[] IGNORE_ATTRIBUTES_ORDER_OPTION =
      {"-iao", "ignoreAttributesOrder", "Set this to \"true\" to ignore the order of attributes. "
          + "Default value = \"false\".\n"};

  /** Ignores whether empty elements are written collapsed or expanded. */
  public static final String[] IGNORE_STATE_OF_EMPTY_ELEMENTS_OPTION =
      {"-ise", "ignoreStateOfEmptyElements", "Set this to \"true\" to ignore whether empty elements "
          + "are collapsed or expanded. Default value = \"false\".\n"};

  /** Ignores the nodes selected by an XPath expression. */
  public static final String[] IGNORE_XPATH_OPTION =
      {"-ixp", "ignoreNodesByXPath", "Ignores the nodes that the given XPath expression selects.\n"};

  /**
   * Thrown when an input or output file cannot be used.
   */
  public static class FileLoadException extends Exception {
    /**
     * @param message The message.
     */
    public FileLoadException(String message) {
      super(message);
    }
  }

  /**
   * Utility class.
   */
  private CompareFiles() {
  }

  /**
   * @return A new list of the arguments of the tool, in the order of the help text.
   */
  public static List<String[]> getSupportedArguments() {
    return new ArrayList<>(Arrays.asList(suppressLinksArg, fileAliasArg, outputFormatArg,
        outputFileArg, mergeArg, mergeOutputFileArg, ALGORITHM_OPTION, CONTENT_TYPE_OPTION,
        STRENGTH_OPTION, IGNORE_WHITESPACES_OPTION, IGNORE_PI_OPTION, IGNORE_COMMENTS_OPTION,
        IGNORE_CDATA_OPTION, IGNORE_DOCTYPE_OPTION, IGNORE_TEXT_OPTION, IGNORE_NAMESPACES_OPTION,
        IGNORE_NAMESPACE_DECLARATIONS_OPTION, IGNORE_PREFIXES_OPTION, IGNORE_ATTRIBUTES_ORDER_OPTION,
        IGNORE_STATE_OF_EMPTY_ELEMENTS_OPTION, IGNORE_XPATH_OPTION));
  }

  /**
   * Opens a compared file, in the encoding its content declares.
   *
   * @param url The file, may be null.
   * @return The content, null for a null URL.
   * @throws FileLoadException When the file cannot be read.
   */
  public static Reader loadSource(URL url) throws FileLoadException {
    if (url == null) {
      return null;
    }
    try {
      String contentType = MimeTypeUtil.getContentType(url.toExternalForm());
      return EncodingDetector.getInstance().createReader(url, null,
          EncodingDetector.getInstance().getJavaEncodingFromContentType(contentType), new ArrayList());
    } catch (IOException e) {
      throw new FileLoadException("ERROR: Cannot read the file: " + url.toExternalForm() + " " + e.getMessage());
    }
  }

  /**
   * Runs the comparison.
   *
   * @param args The files, then the options.
   * @return 0 on success, 1 on failure.
   */
  static int run(String[] args) {
    List<String> files = new ArrayList<>();
    List<String> aliases = new ArrayList<>();
    List<String> flags = new ArrayList<>();
    for (String[] arg : getSupportedArguments()) {
      flags.add(arg[0]);
    }
    flags.add(baseFileArg[0]);
    int index = 0;
    while (index < args.length && (!flags.contains(args[index]) || fileAliasArg[0].equals(args[index]))) {
      if (fileAliasArg[0].equals(args[index]) && index + 1 < args.length && !aliases.isEmpty()) {
        aliases.set(aliases.size() - 1, args[index + 1]);
        index += 2;
      } else {
        files.add(args[index++]);
        aliases.add(null);
      }
    }
    Map<String, String> options = ReportFileSaver.parseFlags(args, flags, index);
    if (files.size() == 2 && options.get(baseFileArg[0]) != null) {
      files.add(options.get(baseFileArg[0]));
      aliases.add(null);
    }
    if (files.size() < 2 || files.size() > 3) {
      System.err.println("ERROR: Two or three files must be given.");
      printHelp();
      return 1;
    }
    boolean is3Way = files.size() == 3;
    ReportFileSaver.validateAlgorithm(options, is3Way);
    ReportFileSaver.normalizeContentType(options);
    ReportFileSaver.validateStrength(options);
    ReportFileSaver.validateBooleanOptions(options);
    DiffOptions diffOptions = ReportFileSaver.buildDiffOptions(options);
    diffOptions.setEnableHierarchicalDiff(true);

    URL[] urls = new URL[3];
    String[] names = new String[3];
    try {
      for (int i = 0; i < files.size(); i++) {
        urls[i] = URLUtil.convertToURL(files.get(i));
        if (urls[i] == null) {
          throw new FileLoadException("ERROR: Wrongly specified file: " + files.get(i));
        }
        names[i] = aliases.get(i);
      }
      String contentType = options.get(CONTENT_TYPE_OPTION[0]);
      if (contentType == null) {
        contentType = MimeTypeUtil.getContentType(urls[0].toExternalForm());
      }
      DifferencePerformer performer = DiffPerformerFactory.createDiffPerformer();
      List diffs = performer.performDiff(loadSource(urls[0]), loadSource(urls[1]), loadSource(urls[2]),
          urls[0].toExternalForm(), urls[1].toExternalForm(), urls[2] != null ? urls[2].toExternalForm() : null,
          contentType, diffOptions, null);

      String format = options.get(outputFormatArg[0]);
      boolean inline = "htm".equalsIgnoreCase(format);
      String report = DiffHtmlReport.generateHtmlReport(diffs, urls, names, diffOptions, false,
          Boolean.parseBoolean(options.get(suppressLinksArg[0])), inline);
      String outputFile = options.get(outputFileArg[0]);
      if (outputFile != null) {
        if (!ReportFileSaver.saveReport(report, ReportFileSaver.toOutputUrl(outputFile, true))) {
          return 1;
        }
      } else {
        System.out.println(report);
      }

      String mergeOutput = options.get(mergeOutputFileArg[0]);
      if (is3Way && (Boolean.parseBoolean(options.get(mergeArg[0])) || mergeOutput != null)) {
        URL target = urls[0];
        if (mergeOutput != null) {
          target = ReportFileSaver.toOutputUrl(mergeOutput, true);
          URLUtil.copyURL(urls[0], target);
        }
        if (!ThreeWayMerger.mergeFiles(target, urls[1], urls[2], true, null)) {
          System.err.println("ERROR: The files could not be merged: " + new File(target.getPath()).getName());
          return 1;
        }
      }
      return 0;
    } catch (FileLoadException | DiffException | CannotHandleException | IOException e) {
      System.err.println(e.getMessage());
      return 1;
    }
  }

  /**
   * Prints the usage and the arguments.
   */
  private static void printHelp() {
    StringBuilder usage = new StringBuilder("Script for comparing files (2-way or 3-way)\n\n");
    usage.append("compareFiles firstFilePath [-a alias] secondFilePath [-a alias] [")
        .append(baseFileArg[0]).append(' ').append(baseFileArg[1]).append(" [-a alias]]");
    for (String[] arg : getSupportedArguments()) {
      usage.append(" [").append(arg[0]).append(' ').append(arg[1]).append(']');
    }
    usage.append("\n\nWhere:\n");
    usage.append(' ').append(baseFileArg[1]).append(" = ").append(baseFileArg[2]);
    for (String[] arg : getSupportedArguments()) {
      usage.append(' ').append(arg[0]).append(' ').append(arg[1]).append(" = ").append(arg[2]);
    }
    System.out.println(usage);
  }

  /**
   * Entry point.
   *
   * @param args The files, then the options; "-help" prints the usage.
   */
  public static void main(String[] args) {
    ReportFileSaver.runCompare("Compare files");
    if (args.length == 1 && ScriptingLauncher.isHelpArgument(args[0])) {
      printHelp();
      System.exit(0);
    }
    System.exit(run(args));
  }
}
