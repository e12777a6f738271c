package ro.dalvetec.cmdline.json.schema.doc;

import com.google.common.collect.ImmutableList;

import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.io.FileSystemUtilBasic;
import ro.dalvetec.basic.util.URLUtil;

/**
 * Configuration class, where the options are setup.
 */
public class SchemaDocConfig {
  /**
   * Option prefix.
   */
  private static final char OPTION_PREFIX = '-';

  /**
   * Tells the user that it can get help for the Schema Doc Generator..
   */
  protected static final String HELP_OPTIONS = "-help | --help | -h | --h";

  /**
   * JSON Schema system ID (URL) identifiers.
   */
  private URL jsonSchemaSystemId;

  /**
   * Output report file.
   */
  private File outputDocFile;

  /**
   * Split by location flag.
   */
  private boolean splitLocation = false;

  /**
   * Split by components flag.
   */
  private boolean splitComponents = false;

  /**
   * split option.
   */
  public static final String SPLIT_BY_OPTION = "-sb";

  /**
   * Annotations flag.
   */
  public static final String ANNOTATIONS_OPTION = "-ea";

  /**
   * Constraints flag.
   */
  public static final String CONSTRAINTS_OPTION = "-ec";

  /**
   * Properties flag.
   */
  public static final String PROPERTIES_OPTION = "-ep";

  /**
   * Patern properties flag.
   */
  public static final String PATTERN_PROPERTIES_OPTION = "-epp";

  /**
   * Enumerations flag.
   */
  public static final String ENUMERATIONS_OPTION = "-ee";

  /**
   * Source flag.
   */
  public static final String SOURCE_OPTION = "-es";

  /**
   * Used by flag.
   */
  public static final String USED_BY_OPTION = "-eub";

  /**
   * Composition flag.
   */
  public static final String COMPOSITION_OPTION = "-ecp";

  /**
   * Diagram flag.
   */
  public static final String DIAGRAM_OPTION = "-ed";
  /**
   * Image map flag.
   */
  public static final String IMAGE_MAP_OPTION = "-eim";
  /**
   * Include location flag.
   */
  public static final String INCLUDE_LOCATION_OPTION = "-il";
  /**
   * Input file path flag.
   */
  public static final String FILE_PATH_OPTION = "-fp";

  /**
   * Output file path flag.
   */
  public static final String OUTPUT_FILE_PATH_OPTION = "-ofp";

  /**
   * These are the accepted values of -sb. Matching is exact and case-sensitive, so "Components"
   * selects neither split mode.
   */
  private static final List<String> COMPONENTS_ALIASES = ImmutableList.of("components",
                                                                          "comp");

  private static final List<String> LOCATION_ALIASES = ImmutableList.of("location",
                                                                        "loc");

  /**
   * Map option -> value. Holds all the possible options and
   * their value. Default value is true for all options except include location.
   */
  private Map<String, Boolean> optionFlags;

  /**
   * Gives the options of the schema doc.
   *
   * @return List with options.
   */
  protected static List<String[]> getOptionDescriptions() {
    return SchemaDocOptions.getAllOptions();
  }

  /**
   * Method that initialises the options flags and their values.
   */
  protected void initOptionDefaults() {
    // This runs on every configure through toggleOptions, so each run starts from these defaults.
    // All of them are true except include location.
    optionFlags = new HashMap<>();
    optionFlags.put(ANNOTATIONS_OPTION, true);
    optionFlags.put(CONSTRAINTS_OPTION, true);
    optionFlags.put(PROPERTIES_OPTION, true);
    optionFlags.put(PATTERN_PROPERTIES_OPTION, true);
    optionFlags.put(ENUMERATIONS_OPTION, true);
    optionFlags.put(SOURCE_OPTION, true);
    optionFlags.put(USED_BY_OPTION, true);
    optionFlags.put(COMPOSITION_OPTION, true);
    optionFlags.put(DIAGRAM_OPTION, true);
    optionFlags.put(IMAGE_MAP_OPTION, true);
    optionFlags.put(INCLUDE_LOCATION_OPTION, false);
  }

  /**
   * Gives all the options available for JSON Schema.
   *
   * @return Map with all options.
   */
  public Map<String, Boolean> getDictionaryMap() {
    // Returns the live map, not a copy, so changes made by callers show in the isInclude getters.
    // The map is null until initOptionDefaults has run.
    return optionFlags;
  }

  /**
   * Prints the help to the standard output.
   *
   * @param helpHeader Help header line.
   */
  protected static void printHelp(String helpHeader) {
    System.out.println("\n");
    StringBuilder usageLine = new StringBuilder();

    usageLine.append(SchemaDocOptions.getFilePathName())
        .append(" [").append(SchemaDocOptions.getOutputFilePathFlag())
        .append(" ").append(SchemaDocOptions.getOutputFilePathName())
        .append(" |").append(SchemaDocOptions.getSplitByFlag())
        .append(" ").append(SchemaDocOptions.getSplitByName()).append("]");

    // Remaining options, after the output file and split options.
    List<String[]> options = getOptionDescriptions();
    // Starts at 2 because the output file and split options are already printed above as one
    // group. This relies on their being the first two entries of getAllOptions.
    for (int i = 2; i < options.size(); ++i) {
      String[] nextOption = options.get(i);
      usageLine.append(" [").append(nextOption[0])
          .append(" ").append(nextOption[1]).append("]");
    }

    // At the end show the help option.
    usageLine
        .append(" ").append("[").append(HELP_OPTIONS).append("]");
    System.out.println(helpHeader + usageLine.toString());

    StringBuilder options1 = new StringBuilder("\nWhere:\n");
    options1
        .append(" ")
        .append(SchemaDocOptions.getFilePathName())
        .append(" = ")
        .append(SchemaDocOptions.getFilePathDescription());
    // The Where section lists every option, including the first two. Each description already ends
    // with a newline.
    for (String[] option : options) {
      options1
          .append(" ")
          .append(option[0])
          .append(" ")
          .append(option[1])
          .append(" = ")
          .append(option[2]);
    }
    options1.append(" ")
        .append(HELP_OPTIONS)
        .append(" = ")
        .append("Shows this help text.");
    System.out.println(options1.toString());
  }

  /**
   * Translates given command line arguments to flags map.
   *
   * @param args Command line arguments
   * @return A map where the keys are the options flags and the values are
   * the values parsed from the command line arguments.
   */
  protected static Map<String, String> toOptionMap(String[] args) {
    Map<String, String> translation = new HashMap<>();

    // With no arguments the map stays empty, so configure receives a null file path.
    if (args.length > 0) {
      // First argument is always the input file path
      translation.put(SchemaDocOptions.getFilePathFlag(), args[0]);

      // Parse options
      if (args.length > 1) {
        // Only reached when something follows the input path. The whole args array, including
        // index 0, is passed.
        translation.putAll(DocGeneratorArgs.parseArguments(args, getOptionDescriptions()));
      }
    }

    return translation;
  }

  /**
   * Searches through the command line arguments specified by the user and finds any option
   * that is not known by the command line tool.
   *
   * @param args Command line arguments
   * @return the list of unknown options.
   */
  protected static List<String> getUnknownOptions(String[] args) {
    return findUnknownOptions(args, getOptionDescriptions());
  }

  /**
   * Finds command line options that are not included in the given set of options.
   *
   * @param args    command line arguments
   * @param options known options
   * @return A list of unknown options. Note that the filePath argument is not considered an option.
   */
  private static List<String> findUnknownOptions(String[] args, List<String[]> options) {
    List<String> unknownOptions = new ArrayList<>();
    List<String> validOptions = DocGeneratorArgs.toFlagList(options);

    // Index 0 is skipped because it is the input path. Arguments without a leading '-', such as
    // option values, are never reported.
    for (int i = 1; i < args.length; i++) {
      String nextArg = args[i];
      int optionIndex = validOptions.indexOf(nextArg);
      if (optionIndex == -1 && nextArg.charAt(0) == OPTION_PREFIX) {
        unknownOptions.add(nextArg);
      }
    }

    return unknownOptions;
  }

  /**
   * Prints the given list of options to the error output
   *
   * @param unknownOptions the list of options to print
   */
  protected static void printUnknownOptions(List<String> unknownOptions) {
    System.err.println();
    for (String nextUnknownOption : unknownOptions) {
      System.err.println("Unknown option "
          + nextUnknownOption
          + ". Use the help command to see available options.");
    }
  }

  /**
   * Configure the Schema doc generator.
   *
   * @param optionMap Command line arguments.
   * @throws SchemaDocException On error message.
   */
  protected void configure(Map<String, String> optionMap) throws SchemaDocException {
    //Input
    setInputUrl(optionMap.get(FILE_PATH_OPTION));
    //output
    setOutputFile(optionMap.get(OUTPUT_FILE_PATH_OPTION));
    //split type
    readSplitOptions(optionMap);
    //options
    toggleOptions(optionMap);
  }

  /**
   * Set output file path.
   *
   * @param outputFile Output file path.
   * @throws SchemaDocException If has problems with the urls.
   */
  private void setOutputFile(String outputFile) throws SchemaDocException {
    // Relies on setInputUrl having run first. For file: inputs, a relative output path is resolved
    // against the input file's directory and a missing one gets a default. For any other protocol
    // only an absolute output path is kept; otherwise outputDocFile stays null.
    if ("file".equals(jsonSchemaSystemId.getProtocol())) {
      resolveOutputFromUrl(outputFile);
    } else {
      setAbsoluteOutputFile(outputFile);
    }
    // The defined check must come before the extension check, which dereferences outputDocFile.
    validateOutputFileDefined();
    validateOutputExtension();
  }

  /**
   * Checks if the given output files has html extension.
   *
   * @throws SchemaDocException If does not have the
   *                            extension html.
   */
  private void validateOutputExtension() throws SchemaDocException {
    String outputFileExtension = FileSystemUtilBasic.getExtension(outputDocFile.getAbsolutePath());
    // The comparison itself is case-sensitive.
    if (!"html".equals(outputFileExtension)) {
      throw new SchemaDocException(SchemaDocException.OUTPUT_EXTENSION_ERROR);
    }
  }

  /**
   * Checks if the output file was set.
   *
   * @throws SchemaDocException If was not set.
   */
  private void validateOutputFileDefined() throws SchemaDocException {
    if (outputDocFile == null) {
      throw new SchemaDocException(SchemaDocException.OUTPUT_NOT_DEFINED);
    }
  }

  /**
   * Set the output file, given as input, as absolute file.
   *
   * @param outputOption Output file option.
   */
  private void setAbsoluteOutputFile(String outputOption) {
    // A relative path is ignored here because there is no file directory to resolve it against.
    // outputDocFile then stays null, and the caller reports OUTPUT_NOT_DEFINED.
    if (outputOption != null && Paths.get(outputOption).isAbsolute()) {
      outputDocFile = new File(outputOption);
    }
  }

  /**
   * Select the output file to generate output.
   *
   * @param outputFilePathProvided The path, given as argument, of the output file.
   *                               If it is null, it will search for a default output path.
   *                               If it is relative it will result the absolute path.
   */
  private void resolveOutputFromUrl(String outputFilePathProvided) {
    // At most one helper returns non-null. With no path, only the default is set. With a relative
    // path, only the relative one is set. With an absolute path, both are null and the given path
    // is used. Example: input /a/b/schema.json with -ofp doc/out.html gives /a/b/doc/out.html.
    String defaultOutputVal = defaultOutputFile(outputFilePathProvided);
    String relativeOutput = resolveRelativeOutput(outputFilePathProvided);
    chooseOutputFile(outputFilePathProvided, defaultOutputVal, relativeOutput);
  }

  /**
   * Set the output file. Will chose between given path, relative path or
   * a default path.
   *
   * @param outputFile     The given output file.
   * @param defaultFile    Default file (if provided schema file url is a file)
   * @param relativeOutput The relative output file.
   */
  private void chooseOutputFile(String outputFile,
                                String defaultFile,
                                String relativeOutput) {
    // Both are null only when an absolute output path was given.
    if (relativeOutput == null && defaultFile == null) {
      this.outputDocFile = new File(outputFile);
    } else {
      String filePath = relativeOutput != null ? relativeOutput : defaultFile;
      this.outputDocFile = new File(filePath);
    }
  }

  /**
   * Gives the output file proposal, relative to given path.
   *
   * @param outputFile The given file path.
   * @return Proposal output file path.
   */
  private String resolveRelativeOutput(String outputFile) {
    if (outputFile != null && !Paths.get(outputFile).isAbsolute()) {
      // Relative output paths are anchored at the input file's parent directory, not at the
      // working directory.
      String inputFilePath = URLUtil.getAbsoluteFileFromFileUrl(jsonSchemaSystemId).getParent();
      return Paths.get(inputFilePath, outputFile).toString();
    } else {
      return null;
    }
  }

  /**
   * Gives the default output file.
   *
   * @param outputFile Give output file path.
   * @return Default output file path or null if the output
   * file is defined.
   */
  private String defaultOutputFile(String outputFile) {
    if (outputFile == null) {
      return FileSystemUtil.replaceExtension(URLUtil.getAbsoluteFileFromFileUrl(jsonSchemaSystemId).toString(),
                                             "html");
    }
    return null;
  }

  /**
   * Invert the value of the given options.
   * (from default value true to false for example).
   *
   * @param optionMap Map of options and their values.
   */
  private void toggleOptions(Map<String, String> optionMap) {
    // Defaults are reset here, so each toggle flag present flips its default exactly once. For
    // example, "-ea" turns annotations off and "-il" turns location on. Map keys are unique, so
    // repeating a flag does not flip it back. Keys with no entry, such as -fp, -ofp and -sb, are
    // ignored.
    initOptionDefaults();
    Map<String, Boolean> flags = getDictionaryMap();
    optionMap.keySet().forEach(option -> {
      if (flags.get(option) != null) {
        flags.put(option, !flags.get(option));
      }
    });
  }

  /**
   * Method that identifies the split type of the schema components generation.
   *
   * @param options Arguments for the generation.
   */
  private void readSplitOptions(Map<String, String> options) {
    String splitOption = options.get(SPLIT_BY_OPTION);

    if (splitOption != null) {
      // The two checks are independent, but the alias lists do not overlap, so at most one mode is
      // set. An unrecognized value sets neither mode, and the single-file output is used. Neither
      // field is ever reset to false.
      if (COMPONENTS_ALIASES.contains(splitOption)) {
        splitComponents = true;
      }
      if (LOCATION_ALIASES.contains(splitOption)) {
        splitLocation = true;
      }
    }
  }

  /**
   * Set the input file URL.
   *
   * @param filePath The input file path.
   * @throws SchemaDocException If the input file URL cannot be resolved.
   */
  private void setInputUrl(String filePath) throws SchemaDocException {
    // Must run before setOutputFile, which reads the protocol of this URL.
    jsonSchemaSystemId = DocGeneratorArgs.resolveInputUrl(filePath);
  }

  /**
   * @return Input file URL.
   */
  public URL getJsonSchemaSystemId() {
    return jsonSchemaSystemId;
  }

  /**
   * @return Output file.
   */
  public File getOutputDocFile() {
    return outputDocFile;
  }

  /**
   * @return True if the annotations should be included in the
   * documentation.
   */
  public boolean isIncludeAnnotations() {
    // Unboxes the map value. This throws NullPointerException if configure has not initialized the
    // flags.
    return optionFlags.get(ANNOTATIONS_OPTION);
  }

  /**
   * @return True if the source should be included in the
   * documentation.
   */
  public boolean isIncludeSource() {
    return optionFlags.get(SOURCE_OPTION);
  }

  /**
   * @return True if the location should be included in the
   * documentation.
   */
  public boolean isIncludeLocation() {
    return optionFlags.get(INCLUDE_LOCATION_OPTION);
  }

  /**
   * @return True if the used by section should be included in the
   * documentation.
   */
  public boolean isIncludeUsedBy() {
    return optionFlags.get(USED_BY_OPTION);
  }

  /**
   * @return True if the properties section should be included in the
   * documentation.
   */
  public boolean isIncludeProperties() {
    return optionFlags.get(PROPERTIES_OPTION);
  }

  /**
   * @return True if the constraint section should be included in the
   * documentation.
   */
  public boolean isIncludeConstraints() {
    return optionFlags.get(CONSTRAINTS_OPTION);
  }

  /**
   * @return True if the enumerations section should be included in the
   * documentation.
   */
  public boolean isIncludeEnumerations() {
    return optionFlags.get(ENUMERATIONS_OPTION);
  }

  /**
   * @return True if the pattern properties section should be included in the
   * documentation.
   */
  public boolean isIncludePatternProperties() {
    return optionFlags.get(PATTERN_PROPERTIES_OPTION);
  }

  /**
   * @return True if the diagram should be included in the
   * documentation.
   */
  public boolean isIncludeDiagram() {
    return optionFlags.get(DIAGRAM_OPTION);
  }

  /**
   * @return True if the composition section should be included in the
   * documentation.
   */
  public boolean isIncludeComposition() {
    return optionFlags.get(COMPOSITION_OPTION);
  }

  /**
   * @return True if the image map files for diagram should be
   * generated.
   */
  public boolean isGenerateImageMaps() {
    return optionFlags.get(IMAGE_MAP_OPTION);
  }

  /**
   * @return the splitLocation
   */
  public boolean isSplitLocation() {
    return splitLocation;
  }

  /**
   * @return the splitComponents
   */
  public boolean isSplitComponents() {
    return splitComponents;
  }

  /**
   * Exception thrown when the documentation generator is not correctly configured.
   */
  protected static class SchemaDocException extends Exception {
    /**
     * Error message prefix.
     */
    protected static final String ERROR_PREFIX = "ERROR: ";

    /**
     * File not found error message prefix.
     */
    protected static final String FILE_NOT_FOUND_PREFIX = "file not found: ";

    /**
     * Protocol error message prefix.
     */
    protected static final String PROTOCOL_PREFIX = ERROR_PREFIX
        + "Protocols other than 'file' not considered: ";

    /**
     * The message prefix for invalid report files.
     */
    protected static final String REPORT_FILE_PREFIX = ERROR_PREFIX
        + "Wrongly specified report file: ";

    /**
     * The error message prefix for missing parent directories.
     */
    protected static final String PARENT_DIR_PREFIX = ERROR_PREFIX
        + "The parent directory of the specified report file does not exist: ";

    /**
     * The error prefix for wrong options.
     */
    protected static final String WRONG_OPTION_PREFIX = ERROR_PREFIX
        + "Wrong option name: ";

    /**
     * Output file not defined.
     */
    protected static final String OUTPUT_NOT_DEFINED = ERROR_PREFIX
        + "Output file is not correct defined. "
        + "If input file is an URL it is compulsory to be absolute! ";

    /**
     * Error message for extension of the output report file.
     */
    public static final String OUTPUT_EXTENSION_ERROR = ERROR_PREFIX +"The output file has different extension than html!";

    /**
     * Constructor.
     *
     * @param msg the exception message
     */
    protected SchemaDocException(String msg) {
      super(msg);
    }
  }
}
