/*
 * Command-line entry point that documents an OpenAPI schema through a separately installed add-on.
 * It follows the same steps as the JSON schema tool: help check, add-on check, class loader
 * lookup, option parsing and unknown-flag rejection. generateOpenApiDocumentation validates and
 * configures the options, then by reflection fills an options object from the add-on and passes it
 * to a static engine method. Paths are handed over as strings, and a single-file flag is derived
 * from the two split flags. Failures are printed and reported as false, which main turns into exit
 * status 1.
 */
package ro.dalvetec.cmdline.json.schema.doc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.util.ScriptingLauncher;

/**
 * OpenAPI JSON schema documentation scriptable tool.
 * @see SchemaDocConfig for parameter descriptions.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class GenerateDocumentationOpenApi extends SchemaDocConfig{
  
  /**
   * The script command of this tool.
   */
  private final static String SCRIPT_COMMAND = PlatformDetector.isWin()?
      "openApiDocGen ": "sh openApiDocGen.sh ";
  
  /**
   * The name of this command line tool (OpenAPI Documentation Generator).
   */
  private static final String TOOL_NAME = "OpenAPI Documentation Generator";
  
  /**
   * The documentation URL of this command line tool.  
   */
  private static final String DOC_URL = "https://docs.example/doc/ug-editor/topics/openapi-documentation-generator-x2.html";
  
  /**
   * The add-on id of this tool.
   */
  private static final String ADDON_ID = "valtevik.openapi.doc.generator";
  
  /**
   * Name of the OpenAPI engine loaded during runtime.
   */
  private static final String GENERATOR_CLASS_NAME  = "com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiEngine";
  
  /**
   * Name of the options class from OpenAPI jar file.
   */
  private static final String OPTIONS_CLASS_NAME = "com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiOptions";
    
  /**
   * Main program.
   * 
   * @param args Arguments given to the command-line tool.
   */
  public static void main(String[] args) {
    // Help counts only as the sole argument; it prints usage and exits with 0 before the add-on
    // check.
    if (args.length == 1 && ScriptingLauncher.isHelpArgument(args[0])) {
      printHelp(SCRIPT_COMMAND);
      System.exit(0);
    }
    // If scripting initialization fails, its message is printed and the run ends with status 1.
    if (!DocGeneratorArgs.checkAddOnInstalled("OpenAPI Doc Generator")) {
      System.exit(1);
    }
    
    Optional<ClassLoader> optOpenApiGenerator = DocGeneratorArgs.findAddOn(TOOL_NAME, DOC_URL, ADDON_ID);
    // An empty Optional leads to the else branch with the reinstall message.
    if (optOpenApiGenerator.isPresent()) {
      if (args.length == 1 && ScriptingLauncher.isHelpArgument(args[0])) {
        printHelp(SCRIPT_COMMAND);
        System.exit(0);
      } else{
        GenerateDocumentationOpenApi openApiDocGenerator = new GenerateDocumentationOpenApi();
        // The map is built from all arguments, but any unknown flag ends the run with status 1
        // before generation.
        Map<String, String> optionMap = toOptionMap(args);
        
        List<String> unknownOptions = getUnknownOptions(args);
        if (!unknownOptions.isEmpty()){
          printUnknownOptions(unknownOptions);
          System.exit(1);
        }
        
        // true maps to exit status 0 and false to 1.
        System.exit(openApiDocGenerator.generateOpenApiDocumentation(optionMap, optOpenApiGenerator)? 0 : 1);
      }
    } else{
      System.out.println("Probably a corrupted Oxygen " + TOOL_NAME + " add-on. Please reinstall the add-on.");
      System.exit(1);
    }
  }
  
  public GenerateDocumentationOpenApi(){
  }
  
  /**
   * Generate the documentation for the given OpenAPI schema.
   * @param options The options defined for the documentation generation.
   * @param optOpenApiClassLoader A classloader providing access to the OpenAPI doc generator.
   */
  public boolean generateOpenApiDocumentation(Map<String, String> options, Optional<ClassLoader> optOpenApiClassLoader) {
    try {
      // An empty map throws SchemaDocException, which is caught below. An unaccepted scenario
      // value exits the JVM with 1 directly.
      DocGeneratorArgs.checkInput(options);
      configure(options);
      
      // get() needs a present loader; main calls this only after isPresent.
      ClassLoader openApiClassLoader = optOpenApiClassLoader.get();
      // Both classes come from the add-on's loader, so they resolve against its classpath.
      Class<?> openapiEngineClass = openApiClassLoader.loadClass(GENERATOR_CLASS_NAME);
      Class<?> openapiOptionsClass = openApiClassLoader.loadClass(OPTIONS_CLASS_NAME);
      
      Method setInputFilePathMethod = openapiOptionsClass.getMethod("setInputFilePath", String.class);
      Method setOutputFilePathMethod = openapiOptionsClass.getMethod("setOutputFilePath", String.class);
      
      // Setter names differ from the getter names; for example, setImageMapping receives
      // isGenerateImageMaps and setSplitByComponent receives isSplitComponents. A missing setter
      // raises NoSuchMethodException before anything is invoked.
      Method setIncludeAnnotationsMethod = openapiOptionsClass.getMethod("setAnnotations", boolean.class);
      Method setIncludeSourceMethod = openapiOptionsClass.getMethod("setSource", boolean.class);
      Method setIncludeLocationMethod = openapiOptionsClass.getMethod("setLocation", boolean.class);
      Method setIncludeUsedByMethod = openapiOptionsClass.getMethod("setUsedBy", boolean.class);
      Method setIncludePropertiesMethod = openapiOptionsClass.getMethod("setProperties", boolean.class);
      Method setIncludeConstraintsMethod = openapiOptionsClass.getMethod("setConstraints", boolean.class);
      Method setIncludeEnumerationsMethod = openapiOptionsClass.getMethod("setEnumerations", boolean.class);
      Method setIncludePatternPropertiesMethod = openapiOptionsClass.getMethod("setPatternProperties", boolean.class);
      Method setIncludeDiagramMethod = openapiOptionsClass.getMethod("setDiagram", boolean.class);
      Method setIncludeCompositionMethod = openapiOptionsClass.getMethod("setComposition", boolean.class);
      Method setGenerateImageMapsMethod = openapiOptionsClass.getMethod("setImageMapping", boolean.class);
      Method splitLocationMethod = openapiOptionsClass.getMethod("setSplitByLocation", boolean.class);
      Method splitComponentsMethod = openapiOptionsClass.getMethod("setSplitByComponent", boolean.class);
      Method createOneFileMethod = openapiOptionsClass.getMethod("setCreateOneFile", boolean.class);
      
      Object openApiOptions = openapiOptionsClass.getConstructor().newInstance();
      
      // The input goes over as the system id string, and the output as a path string rather than a
      // File.
      setInputFilePathMethod.invoke(openApiOptions, getJsonSchemaSystemId().toString());
      setOutputFilePathMethod.invoke(openApiOptions, getOutputDocFile().toPath().toString());
      setIncludeAnnotationsMethod.invoke(openApiOptions, isIncludeAnnotations());
      setIncludeSourceMethod.invoke(openApiOptions, isIncludeSource());
      setIncludeLocationMethod.invoke(openApiOptions, isIncludeLocation());
      setIncludeUsedByMethod.invoke(openApiOptions, isIncludeUsedBy());
      setIncludePropertiesMethod.invoke(openApiOptions, isIncludeProperties());
      setIncludeConstraintsMethod.invoke(openApiOptions, isIncludeConstraints());
      setIncludeEnumerationsMethod.invoke(openApiOptions, isIncludeEnumerations());
      setIncludePatternPropertiesMethod.invoke(openApiOptions, isIncludePatternProperties());
      setIncludeDiagramMethod.invoke(openApiOptions, isIncludeDiagram());
      setIncludeCompositionMethod.invoke(openApiOptions, isIncludeComposition());
      setGenerateImageMapsMethod.invoke(openApiOptions, isGenerateImageMaps());
      
      boolean isSplitLocation = isSplitLocation();
      boolean isSplitComponent = isSplitComponents();
      // One file only when neither split is requested. Example: location true and components false
      // gives false; both false gives true.
      boolean createOneFile = isSplitLocation || isSplitComponent ? false: true;
      
      // All three flags are set, so the add-on receives the one-file choice alongside both split
      // flags.
      createOneFileMethod.invoke(openApiOptions, createOneFile);
      splitLocationMethod.invoke(openApiOptions, isSplitLocation );
      splitComponentsMethod.invoke(openApiOptions, isSplitComponent);
      
      Method openApiDocGeneratorMethod = openapiEngineClass.getMethod("createEngineFromCmd", openapiOptionsClass);
      // The null receiver works only because createEngineFromCmd is static; an instance method
      // would throw NullPointerException here.
      openApiDocGeneratorMethod.invoke(null, openApiOptions);
      
      // Reached only when the engine returned without throwing.
      return true;
    } catch (ClassNotFoundException | IllegalAccessException | IllegalArgumentException | InstantiationException | NoSuchMethodException | SecurityException e) {
      // Reflection setup failures print getCause() followed by the stack trace.
      System.err.println("ERROR: " + e.getCause());
      e.printStackTrace();
      
    } catch (InvocationTargetException e) {
      // The engine's exception arrives wrapped. getMessage is the wrapper's own message, and the
      // printed trace shows the engine's exception as its cause.
      System.err.println("ERROR: " + e.getMessage());
      e.printStackTrace();
      
    } catch (SchemaDocException e) {
        // Validation problems print only their message, with no trace.
        System.err.println(e.getMessage());
    }
    // Every caught failure ends here, and main turns false into exit status 1.
    return false;
  }
}
