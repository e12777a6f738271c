package ro.dalvetec.cmdline.json.schema.doc;

import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.OperationException;
import ro.dalvetec.license.AddOnException;
import ro.dalvetec.util.AddOnClassLoaders;
import ro.dalvetec.util.ScriptingLauncher;

/**
 * Utility to parse and validate arguments for the JSON Schema Documentation Generator (including OpenAPI Documentation Generator).
 */
public class DocGeneratorArgs {
  /**
   * The accepted values of the scenario option.
   */
  private static final ImmutableList<String> SCENARIOS = ImmutableList.of("components", "comp", "location", "loc");

  /**
   * Default constructor.
   */
  private DocGeneratorArgs() {
    // no-op: this is a utility class
  }

  /**
   * Check the input options of the JSON schema doc generator.
   * @param options The JSON schema doc generator options.
   * @throws SchemaDocConfig.SchemaDocException Exception for encountered problems.
   */
  public static void checkInput(Map<String, String> options) throws SchemaDocConfig.SchemaDocException {
    // An empty map is rejected first; the scenario is checked only afterwards.
    checkNotEmpty(options);
    checkScenario(options);
  }
  
  /**
   * Checks if the given scenario option was one of the predefined ones.
   * 
   * @param options The options.
   */
  private static void checkScenario(Map<String, String> options) {
    List<String[]> optionDescriptions = SchemaDocConfig.getOptionDescriptions();
    // The scenario key is taken by position: the first element of the second option description.
    // Reordering that list changes which option is validated.
    String scenarioArgKey = optionDescriptions.get(1)[0];
    String scenario = options.get(scenarioArgKey);
    // The comparison ignores case, and a missing scenario is accepted. For example, "Components"
    // and "loc" both pass.
    String lowerCaseScenario = scenario != null ? scenario.toLowerCase() : null;
    if (lowerCaseScenario != null && !SCENARIOS.contains(lowerCaseScenario)) {
      System.err.println(
          "ERROR: " + "Wrong scenario name " + scenarioArgKey
              + " = \"" + scenario + "\" is not an accepted scenario." +
              " You could try: " + "[\"components\",\"location\"]."
      );
      // This exits the process instead of throwing, so callers never see a scenario error.
      System.exit(1);
    }
  }
  
  /**
   * Checks if the map of options is not empty.
   *
   * @param options The options
   */
  private static void checkNotEmpty(Map<String, String> options) throws SchemaDocConfig.SchemaDocException {
    if(options.isEmpty()) {
      throw new SchemaDocConfig.SchemaDocException("Input file is not added");
    }
  }

  /**
   * Resolves the option input and transform it in a url
   * @param filesAsString Sequence of string which represents the filePath
   * @return The URL of the specified file path
   * @throws SchemaDocConfig.SchemaDocException if file is not found
   */
  public static URL resolveInputUrl(String filesAsString) throws SchemaDocConfig.SchemaDocException {
    URL url = URLUtil.convertToURL(filesAsString);
    if (url == null) {
      throw new SchemaDocConfig.SchemaDocException("file not found: " + filesAsString);
    }
    // Only file URLs are checked for existence; other protocols pass unchecked.
    if ("file".equals(url.getProtocol())) {
      File file = URLUtil.getCanonicalFileFromFileUrl(url);
      String fileCanonicalPath = null;
      try {
        fileCanonicalPath = file.getCanonicalPath();
      } catch (IOException e) {
        // If canonicalisation fails, the message shows the raw input.
        fileCanonicalPath = filesAsString;
      }
      if (!file.exists()) {
        throw new SchemaDocConfig.SchemaDocException("file not found: " + fileCanonicalPath);
      }
      
    }
    return url;
  }

  /**
   * Checks if the Oxygen Generator add-on is installed.
   * @param toolName The name of the tool.
   * @return <code>true</code> if the add-on is installed, <code>false</code> otherwise
   */
  protected static boolean checkAddOnInstalled(String toolName) {
    try {
      ScriptingLauncher.initScripting(toolName, true, true, false);
      return true;
    } catch (OperationException | AddOnException e) {
      System.err.println(e.getMessage());
      return false;
    }
  }

  /**
   * Find Add-on.
   * @param toolName The name of the tool.
   * @param docUrl The documentation URL shown when the add-on is missing.
   * @param addonId The add-on id.
   * @return An {@link Optional} containing the classloader of the involved add-on.
   */
  protected static Optional<ClassLoader> findAddOn(String toolName, String docUrl, String addonId) {
    return AddOnClassLoaders.findClassLoader(addonId, "Oxygen "
        + toolName + " add-on is not installed. Please follow the installation procedure:\n"+
        docUrl);
  }

  /**
   * This is a simple method to parse the args.
   *
   * @param args Given arguments
   * @param operations The operations available for the corresponding tool
   * @return The map of options.
   */
  protected static Map<String, String> parseArguments(String[] args,List<String[]> operations) {
    Map<String, String> optionsMap = new HashMap<>();
    List<String> options = toFlagList(operations);
    String lastArg = null;
    boolean isItValue = false;
    
    StringBuilder splitByIds = new StringBuilder();
    // Parsing starts at index 1, so args[0] is never read.
    for (int i = 1; i < args.length; i++) {
      String arg = args[i];
      
      // A known flag waits for the next argument as its value. Anything containing "-e" is never
      // taken as a flag here. If a flag follows a flag, the second one becomes the first one's
      // value, and a trailing flag is dropped.
      if (options.indexOf(arg) != -1 && !isItValue && !arg.contains("-e")) {
        lastArg = arg;
        isItValue = true;
      } else{
        
        // Arguments containing "-e" or "-il" anywhere are stored as keys mapped to "change". If a
        // value is pending, such an argument is also used as that value.
        if(arg.contains("-e") || arg.contains("-il")){
          optionsMap.put(arg, "change");
        }
        
        if(isItValue) {
          //user can enter the ids in a list
          if (SchemaDocOptions.getSplitByFlag().equals(lastArg) ) {
            // Values of repeated split flags are joined with no separator, e.g. "a" then "b" gives
            // "ab".
            splitByIds.append(arg);
          } else {
            // A repeated flag keeps its last value.
            optionsMap.put(lastArg, arg);
          }
          isItValue = false;
        }
      }
    }
    
    // The split entry is written only when at least one value was collected.
    if(splitByIds.length() > 0){
      optionsMap.put(SchemaDocOptions.getSplitByFlag(), splitByIds.toString());
    }
    
    return optionsMap;
  }

  /**
   * @return The list with all the flags available for the given operation.
   * @param operations The operations available for the corresponding tool
   */
  protected static List<String> toFlagList(List<String[]> operations) {
    return operations.stream().map(SchemaDocOptions::getOptionName).collect(Collectors.toList());
  }
}
