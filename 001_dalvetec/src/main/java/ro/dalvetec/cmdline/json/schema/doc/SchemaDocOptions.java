package ro.dalvetec.cmdline.json.schema.doc;

import java.util.Arrays;
import java.util.List;

/**
 * Class that holds all the options for schema doc generator.
 */
public class SchemaDocOptions {
  /**
   * Each option descriptor is a three-element array: short flag, long name shown in the help, then
   * description. These indexes address those columns.
   */
  private static final int OPTION_INDEX = 0;

  private static final int LONG_NAME_INDEX = 1;

  private static final int DESCRIPTION_INDEX = 2;

  /**
   * The file path option is not in getAllOptions because it is positional. The first command-line
   * argument is always taken as the input path and is never looked up by flag.
   */
  private static final String[] filePathFlag = new String[] {
      "-fp", "filePath",
      "Mandatory argument specifying the path of the file that needs "
          + "to generate documentation (it can also be provided as a URL).\n"};

  private static final String[] outputFilePathFlag =  new String[] {
      "-ofp", "outputFilePath",
      "Optional argument that specifies the path of the output file.\n"};

  private static final String[] splitByFlag =  new String[] {
      "-sb", "splitBy(location, components)",
      "Optional argument that specifies what type of split "
          + "scenario is used (location, components). Default, one file scenario will be used.\n"};

  private static final String[] annotationsFlag = new String[] {
      "-ea", "exclude annootatins",
      "Optional argument that specifies if the JSON Schema annotations should be present. "
          + "Default value is true.\n"};

  private static final String[] constraintsFlag = new String[] {
      "-ec", "exclude constraints",
      "Optional argument that specifies if the JSON Schema constraints should be present. "
          + "Default value is true.\n"};

  private static final String[] propertiesFlag = new String[] {
      "-ep", "exclude properties",
      "Optional argument that specifies if the JSON Schema properties should be present. "
          + "Default value is true.\n"};

  private static final String[] patternPropertiesFlag = new String[] {
      "-epp", "exclude patternProperties",
      "Optional argument that specifies if the JSON Schema pattern properties should be present. "
          + "Default value is true.\n"};

  private static final String[] enumerationsFlag = new String[] {
      "-ee", "exclude enumerations",
      "Optional argument that specifies if the JSON Schema enurmaritons should be present. "
          + "Default value is true.\n"};

  private static final String[] sourceFlag = new String[] {
      "-es", "exclude source",
      "Optional argument that specifies if the JSON Schema source should be present. "
          + "Default value is true.\n"};

  private static final String[] usedByFlag = new String[] {
      "-eub", "exclude usedBy",
      "Optional argument that specifies if the JSON Schema used by should be present. "
          + "Default value is true.\n"};

  private static final String[] compositionsFlag = new String[] {
      "-ecp", "exclude compositions",
      "Optional argument that specifies if the JSON Schema compositions should be present. "
          + "Default value is true.\n"};

  private static final String[] diagramFlag = new String[] {
      "-ed", "exclude diagram",
      "Optional argument that specifies if the JSON Schema diagram should be present. "
          + "Default value is true.\n"};

  private static final String[] imageMapFlag = new String[] {
      "-eim", "exclude imageMap",
      "Optional argument that specifies if the JSON Schema imageMap should be present. "
          + "Default value is true.\n"};

  private static final String[] includeLocationFlag = new String[] {
      "-il", "include location",
      "Optional argument that specifies if the JSON Schema location should be present. "
          + "Default value is false.\n"};

  /**
   * Gives all the options.
   *
   * @return List with all the options.
   */
  protected static List<String[]> getAllOptions() {
    // Order matters: printHelp prints the first two entries (output file and split) itself and
    // starts its loop at index 2, so these two must stay first. The file path descriptor is not
    // part of this list.
    return Arrays.asList(outputFilePathFlag,
                  splitByFlag,
                  annotationsFlag,
                  constraintsFlag,
                  propertiesFlag,
                  patternPropertiesFlag,
                  enumerationsFlag,
                  sourceFlag,
                  usedByFlag,
                  compositionsFlag,
                  diagramFlag,
                  imageMapFlag,
                  includeLocationFlag);
  }

  /**
   * @return the short flag of the mandatory option. Is the first column of the help.
   */
  protected static String getFilePathFlag() {
    return filePathFlag[OPTION_INDEX];
  }

  /**
   * @return the long name of the mandatory option. Is the second column of the help.
   */
  protected static String getFilePathName() {
    return filePathFlag[LONG_NAME_INDEX];
  }

  /**
   * @return the description of the mandatory option. It is the third column of the help.
   */
  protected static String getFilePathDescription() {
    return filePathFlag[DESCRIPTION_INDEX];
  }

  /**
   * @return the short flag of the output file. Is the first column of the help.
   */
  protected static String getOutputFilePathFlag() {
    return outputFilePathFlag[OPTION_INDEX];
  }

  /**
   * @return the long name of the output file. Is the second column of the help.
   */
  protected static String getOutputFilePathName() {
    return outputFilePathFlag[LONG_NAME_INDEX];
  }

  /**
   * @return the short flag of the split type. Is the first column of the help.
   */
  protected static String getSplitByFlag() {
    return splitByFlag[OPTION_INDEX];
  }

  /**
   * @return the long name of the split type. Is the second column of the help.
   */
  protected static String getSplitByName() {
    return splitByFlag[LONG_NAME_INDEX];
  }

  /**
   * Gives the name of a specific option.
   *
   * @param optionDesc A specific option.
   * @return The name of the option.
   */
  protected static String getOptionName(String[] optionDesc) {
    // Returns column 0, the short flag (for example "-sb"), not the long name.
    return optionDesc[OPTION_INDEX];
  }
}
