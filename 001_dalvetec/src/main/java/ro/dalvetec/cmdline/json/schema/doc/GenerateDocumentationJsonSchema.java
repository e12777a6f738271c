/*
 * Command-line entry point that produces documentation for a JSON schema through a separately
 * installed add-on reached only by reflection. main handles help, confirms the add-on through
 * scripting initialization, gets the add-on class loader, builds the option map from the arguments
 * and rejects unknown flags before generating. generateJsonSchemaDocumentation validates the map
 * with DocGeneratorArgs and calls the inherited configure. It then loads the add-on's generator
 * and options classes by name, copies every value from the inherited getters into a fresh options
 * object and invokes the generator. Its boolean result becomes exit status 0 or 1.
 */
package ro.dalvetec.cmdline.json.schema.doc;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.util.ScriptingLauncher;

/**
 * Generate JSON schema documentation scriptable tool.
 * @see SchemaDocConfig for parameter descriptions.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class GenerateDocumentationJsonSchema extends SchemaDocConfig{
  
  /**
   * The script command of this tool.
   */
  private final static String SCRIPT_COMMAND = PlatformDetector.isWin()?
      "jsonSchemaDocGen ": "sh jsonSchemaDocGen.sh ";
  
  /**
   * The name of this command line tool (JSON Schema Documentation Generator).
   */
  private static final String TOOL_NAME = "JSON Schema Documentation Generator";
  
  /**
   * The documentation URL of this command line tool.  
   */
  private static final String DOC_URL = "https://docs.example/doc/ug-editor/topics/json-schema-documentation-generator-x.html";
  
  /**
   * The add-on id of this tool.
   */
  private static final String ADDON_ID = "valtevik.jsonschema.doc.generator";
  
  /**
   * The name of the JSON schema generator class.
   */
  private static final String GENERATOR_CLASS_NAME = "com.valtevik.json.schema.doc.plugin.JSONSchemaDocGenerator";
  
  /**
   * The name of the JSON schema generator options class.
   */
  private static final String OPTIONS_CLASS_NAME = "com.valtevik.json.schema.doc.plugin.JSONSchemaDocGeneratorOptions";
  
  /**
   * Main program.
   * 
   * @param args Arguments given to the command-line tool.
   */
  public static void main(String[] args) {
    // Help counts only as the sole argument. "-h" alone prints usage and exits with 0 before any
    // add-on check, while "-h x" goes on to option parsing.
    if (args.length == 1 && ScriptingLauncher.isHelpArgument(args[0])) {
      printHelp(SCRIPT_COMMAND);
      System.exit(0);
    }
    // checkAddOnInstalled prints the scripting initialization error and returns false, so the run
    // ends here with status 1.
    if (!DocGeneratorArgs.checkAddOnInstalled("JSON Schema Doc Generator")) {
      System.exit(1);
    }
    
    // An empty Optional leads to the else branch below with the reinstall message.
    Optional<ClassLoader> optJsonDocGen = DocGeneratorArgs.findAddOn(TOOL_NAME, DOC_URL, ADDON_ID);
    if (optJsonDocGen.isPresent()) {
      if (args.length == 1 && ScriptingLauncher.isHelpArgument(args[0])) {
        printHelp(SCRIPT_COMMAND);
        System.exit(0);
      }
      GenerateDocumentationJsonSchema docGen = new GenerateDocumentationJsonSchema();
      // The option map is built first, but nothing is generated while any unknown flag remains; a
      // single unknown flag ends the run with status 1.
      Map<String, String> options = toOptionMap(args);
      
      List<String> unknownOptions = getUnknownOptions(args);
      if (!unknownOptions.isEmpty()){
        printUnknownOptions(unknownOptions);
        System.exit(1);
      }
      // true maps to exit status 0 and false to 1.
      System.exit(docGen.generateJsonSchemaDocumentation(options, optJsonDocGen)? 0 : 1);
    } else{
      System.out.println("Probably a corrupted Oxygen " + TOOL_NAME + " add-on. Please reinstall the add-on.");
      System.exit(1);
    }
  }
  
  /**
   * main creates one instance per run and calls generateJsonSchemaDocumentation on it.
   */
  public GenerateDocumentationJsonSchema(){
  }

  /**
   * Finds the JSON Schema Documentation add-on that does the generation.
   *
   * @return The class loader of the add-on, empty when it is not installed.
   */
  public static Optional<ClassLoader> findGeneratorAddOn() {
    // Same lookup that main performs, for callers that need the add-on class loader without
    // running main.
    return DocGeneratorArgs.findAddOn(TOOL_NAME, DOC_URL, ADDON_ID);
  }
  
  /**
   * Generate the documentation for the given JSON schema.
   * @param options The options defined for the documentation generation.
   * @param optDocGenClassLoader A classloader providing access to the JSON schema doc generator.
   */
  @SuppressWarnings("unchecked")
  public boolean generateJsonSchemaDocumentation(Map<String, String> options, Optional<ClassLoader> optDocGenClassLoader) {
    try {
      // An empty map throws SchemaDocException, which is caught below. An unaccepted scenario
      // value makes checkScenario print an error and exit the JVM with 1 directly, without
      // throwing.
      DocGeneratorArgs.checkInput(options);
      // Must run before the getters below, which supply every value copied into the options
      // object.
      configure(options);
      
      // get() needs a present loader; main calls this only after isPresent. An empty Optional
      // throws NoSuchElementException, which none of the catch clauses cover.
      ClassLoader docGenClsLoader = optDocGenClassLoader.get();
      // Both classes are loaded through the add-on's loader, so they resolve against the add-on's
      // classpath rather than this tool's.
      Class<?> jsonSchemaGeneratorClass = docGenClsLoader
          .loadClass(GENERATOR_CLASS_NAME);
      Class<?> jsonSchemaDocOptionsClass = docGenClsLoader
          .loadClass(OPTIONS_CLASS_NAME);
      //JSONSchemaDocGeneratorOptions related methods
      Method setJsonSchemaUrl = jsonSchemaDocOptionsClass.getMethod("setJsonSchemaSystemId", String.class);
      // Setters are found by name and exact parameter type; boolean.class matches only a primitive
      // parameter. A missing setter raises NoSuchMethodException before any value is set.
      Method setOutputFile = jsonSchemaDocOptionsClass.getMethod("setOutputFile", File.class);
      Method setIncludeAnnotations = jsonSchemaDocOptionsClass.getMethod("setIncludeAnnotations", boolean.class);
      Method setIncludeSource = jsonSchemaDocOptionsClass.getMethod("setIncludeSource", boolean.class);
      Method setIncludeLocation = jsonSchemaDocOptionsClass.getMethod("setIncludeLocation", boolean.class);
      Method setIncludeUsedBy = jsonSchemaDocOptionsClass.getMethod("setIncludeUsedBy", boolean.class);
      Method setIncludeProperties = jsonSchemaDocOptionsClass.getMethod("setIncludeProperties", boolean.class);
      Method setIncludeConstraints = jsonSchemaDocOptionsClass.getMethod("setIncludeConstraints", boolean.class);
      Method setIncludeEnumerations = jsonSchemaDocOptionsClass.getMethod("setIncludeEnumerations", boolean.class);
      Method setIncludePatternProperties = jsonSchemaDocOptionsClass.getMethod("setIncludePatternProperties", boolean.class);
      Method setIncludeDiagram = jsonSchemaDocOptionsClass.getMethod("setIncludeDiagram", boolean.class);
      Method setIncludeComposition = jsonSchemaDocOptionsClass.getMethod("setIncludeComposition", boolean.class);
      Method setGenerateImageMaps = jsonSchemaDocOptionsClass.getMethod("setGenerateImageMaps", boolean.class);
      Method setSplitLocation = jsonSchemaDocOptionsClass.getMethod("setSplitLocation", boolean.class);
      Method setSplitComponents = jsonSchemaDocOptionsClass.getMethod("setSplitComponents", boolean.class);
      
      // Needs a public no-argument constructor on the options class.
      Object jsonSchemaDocGeneratorOption = jsonSchemaDocOptionsClass.getConstructor().newInstance();
      // The schema system id is passed in string form. The boolean getters below are autoboxed by
      // invoke and unboxed into the primitive parameters.
      setJsonSchemaUrl.invoke(jsonSchemaDocGeneratorOption, getJsonSchemaSystemId().toString());
      setOutputFile.invoke(jsonSchemaDocGeneratorOption, getOutputDocFile());
      setIncludeAnnotations.invoke(jsonSchemaDocGeneratorOption, isIncludeAnnotations());
      setIncludeSource.invoke(jsonSchemaDocGeneratorOption, isIncludeSource());
      setIncludeLocation.invoke(jsonSchemaDocGeneratorOption, isIncludeLocation());
      setIncludeUsedBy.invoke(jsonSchemaDocGeneratorOption, isIncludeUsedBy());
      setIncludeProperties.invoke(jsonSchemaDocGeneratorOption, isIncludeProperties());
      setIncludeConstraints.invoke(jsonSchemaDocGeneratorOption, isIncludeConstraints());
      setIncludeEnumerations.invoke(jsonSchemaDocGeneratorOption, isIncludeEnumerations());
      setIncludePatternProperties.invoke(jsonSchemaDocGeneratorOption, isIncludePatternProperties());
      setIncludeDiagram.invoke(jsonSchemaDocGeneratorOption, isIncludeDiagram());
      setIncludeComposition.invoke(jsonSchemaDocGeneratorOption, isIncludeComposition());
      setGenerateImageMaps.invoke(jsonSchemaDocGeneratorOption, isGenerateImageMaps());
      // Both split flags are forwarded unchanged; no single-file flag is derived from them.
      setSplitLocation.invoke(jsonSchemaDocGeneratorOption, isSplitLocation());
      setSplitComponents.invoke(jsonSchemaDocGeneratorOption, isSplitComponents());
      
      //JSONSchemaDocGenerator related methods
      Method generateDocMethod = jsonSchemaGeneratorClass.getMethod("generateJSONSchemaDoc", jsonSchemaDocOptionsClass);
      
      // Progress events and messages are discarded, and isCanceled always answers false, so
      // generation is never cancelled from here.
      ProgressTrackerInterface progressTrackerInterface =  new ProgressTrackerInterface(){
        @Override
        public void change(ProgressEvent arg) {
        }
        
        @Override
        public void changeDetailsMessage(String arg0) {
        }
        
        @Override
        public void done() {
        }
        
        @Override
        public boolean isCanceled() {
          return false;
        }
      } ; 
      // The constructor lookup compares Class objects, so ProgressTrackerInterface must be the
      // same class as seen by the add-on's loader.
      Object jsonSchemaDocGenerator = jsonSchemaGeneratorClass.getDeclaredConstructor(ProgressTrackerInterface.class).newInstance(progressTrackerInterface);
      // Any exception thrown by generateJSONSchemaDoc arrives wrapped in
      // InvocationTargetException.
      generateDocMethod.invoke(jsonSchemaDocGenerator, jsonSchemaDocGeneratorOption);
      
      // Reached only when the generator returned without throwing.
      return true;
    } catch (ClassNotFoundException | IllegalAccessException | IllegalArgumentException | InstantiationException | NoSuchMethodException | SecurityException e) {
      // Reflection setup failures print only getCause(), with no stack trace.
      System.err.println("ERROR: " + e.getCause());
    } catch (InvocationTargetException e) {
      // The generator's own exception is unwrapped with getCause(), and the full trace follows.
      System.err.println("ERROR: " + e.getCause());
      e.printStackTrace();
    } catch (SchemaDocException  e){
      // Validation problems print only their message.
      System.err.println(e.getMessage());
    } 
    // Every caught failure ends here, and main turns false into exit status 1.
    return false;
  }  
}
