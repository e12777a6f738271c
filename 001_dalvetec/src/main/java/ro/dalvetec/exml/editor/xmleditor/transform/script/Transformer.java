package ro.dalvetec.exml.editor.xmleditor.transform.script;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.stream.StreamSource;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.util.concurrent.Semaphore;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.OperationException;
import ro.dalvetec.exml.editor.projecteditingstate.ProjectEditingStateManager;
import ro.dalvetec.exml.editor.save.SaveHandler;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.xmleditor.EditorContext;
import ro.dalvetec.exml.editor.xmleditor.TransformationListener;
import ro.dalvetec.exml.editor.xmleditor.TransformationStatus;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorPanel;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorTransformSupport;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformDialog;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformScenarioManager;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.DITAScenario;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.OptionsConfig;
import ro.dalvetec.exml.project.ProjectOptionsReader;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.license.AddOnException;
import ro.dalvetec.options.DefaultOptions;
import ro.dalvetec.util.ScriptingLauncher;
import ro.dalvetec.xml.parser.ParserCreator;
import ro.dalvetec.xml.transformer.CancelCheck;

@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class Transformer {

	/**
	 * Translator for i18n messages.
	 */
	protected static final Translator messages = I18nSupport.getTranslator();

	/*
	 * Launch command on various platforms.
	 */
	private static final String[] launchCommands = new String[] {
	    "transform",              // Windows
	    "sh transform.sh" // Other platforms
	};

	/**
	 * Prints usage information on the java command line.
	 * 
	 * @param noError true for sucessful exit, false otherwise.
	 * @param noExitAndInvalidParams If true, an exception is thrown on error instead of exiting.
	 */
	private static void printUsage(boolean noError, boolean noExitAndInvalidParams) {

		System.out.println();

		// Print the usage message.
		boolean isWindows = PlatformDetector.isWin();
		// Index 0 is the Windows command and 1 is the shell script, matching the order of
		// launchCommands.
		int platformIndex = isWindows ? 0 : 1;
		System.out.println(launchCommands[platformIndex] + " -i inputFile -sn scenarioName [-s scenariosFile] [-v]| [--help | -help | --h | -h]\n");
		System.out.println("Where:");
		System.out.println("  -i  inputFile = The input file.");
		System.out.println("  -sn scenarioName = The name of the scenario that is executed.");
		System.out.println("  -s  scenariosFile = The specialized scenarios file.");
		System.out.println("      It contains the scenarios exported from Oxygen.");
		System.out.println("      It can also be a project file that contains project transformation scenarios.");
		System.out.println("      The scenarios from the document type associations are merged with the scenarios from this file.");
		System.out.println("  -v  Verbose logging prints additional information to the console.");
		System.out.println();
		System.out.print("Examples: ");
		System.out.println(launchCommands[platformIndex] + " -i main.ditamap -sn \"DITA Map WebHelp Responsive\" -s scenarios.xml");

		// printUsage(false, ...) never returns: it throws with -noexit and exits otherwise.
		// Callers rely on this; for example, parseArguments reads args[i + 1] right after calling
		// it.
		if (noExitAndInvalidParams) {
			if (!noError) {
				throw new RuntimeException();
			}
		} else {
			System.exit(noError ? 0 : 1);
		}
	}

	/**
	 * If found, run the document through the specified transformation scenario.
	 * 
	 * @param args The command line arguments.
	 */
	public static void main(String[] args) {
	  // -noexit is matched anywhere in args and counts toward the argument limit. parseArguments
	  // skips it like any other unknown token.
	  boolean stopOnInvalidParams = hasNoExitFlag(args);
    // Check if the arguments are ok
    if (args.length < 1 || args.length > 7) {
      System.out.println("Invalid number of arguments!");
      printUsage(false, stopOnInvalidParams);
    } else if (args.length == 1 && ("--help".equals(args[0]) || "--h".equals(args[0])
          || "-help".equals(args[0]) || "-h".equals(args[0]))) {
      printUsage(true, stopOnInvalidParams);
    } else {
      try {
        // Init the scripting support library
        ScriptingLauncher.initScripting("Transform", true, true, true);
      } catch (OperationException | AddOnException e) {
        if (stopOnInvalidParams) {
          throw new RuntimeException(e.getMessage());
        } else {
          System.err.println(e.getMessage());
          System.exit(1);
        }
      }

      Scenario scen = null;
      Map<String, Object> arguments = parseArguments(args);
      validateArguments(arguments, stopOnInvalidParams);
      
      // With -noexit, workspace access is not installed.
      if (!stopOnInvalidParams) {
        // Initialize access to the workspace.
        ScriptingLauncher.installEditorAccess(isVerbose(arguments), false);
      }
      
      // If the scenarios file is a project file, register it as the last project
      URL scenariosFile = (URL) arguments.get("-s");
      // Only a file with the xpr extension is taken as a project. It is registered before
      // loadScenarios reads the active scenarios.
      if (scenariosFile != null && "xpr".equals(URLUtil.getExtension(scenariosFile.toString()))) {
        ProjectEditingStateManager.getInstance().setLastProject(scenariosFile);
      }

      // Choose the scenario from the loaded scenarios
      List<BaseScenario> scenarios = loadScenarios(scenariosFile, stopOnInvalidParams);
      scen = findScenario(scenarios, (String) arguments.get("-sn"));

      if (scen != null) {
        // A command-line run opens no result in a browser or an editor.
        scen.setOpenInBrowser(false);
        scen.setOpenInEditor(false);
        scen.setOpenOtherLocationInBrowser(false);
        
        boolean verbose = isVerbose(arguments);
        // The current value is kept so the finally block can put it back.
        int showSettings = Options.getInstance().getIntegerProperty("dita.show.console.output");
        try {
	        boolean useDitaOt = false;
	        if (scen instanceof DITAScenario) {
	          DITAScenario ditaOtscenario = (DITAScenario)scen;
	          if (ditaOtscenario.isUseDITAScript()) {
	            useDitaOt = true;
	          }
	        }
          if (verbose || useDitaOt) {
          	// Do not show the DITA console output when the -v parameter or the use DITA script option is set.
            Options.getInstance().setIntegerProperty("dita.show.console.output", 0);
          }

          // Execute the scenario
          runScenario((URL) arguments.get("-i"), scen, verbose);
	      } finally{
	      	// Restore the value to show the console output if will be necessary.
	      	if (verbose) {
	          Options.getInstance().setIntegerProperty(
	              "dita.show.console.output", showSettings);
          }
        }
      } else {
        // A missing scenario is only reported, and main then returns normally.
        System.err.println("The \"" + (String) arguments.get("-sn") + "\" scenario can't be found.");
      }
    }
  }

  /**
	 * Gets the flag for indicating if the processing will not use exit method to finish execution.
	 * @param args Arguments to inspect for -noexit existence.
	 * @return true if -noexit is found in arguments, false otherwise.
	 */
	private static boolean hasNoExitFlag(String[] args) {
		List<String> argsList = Arrays.asList(args);
		return argsList.contains("-noexit");
	}

	/**
	 * Loads the scenarios from the scenarios file.
	 * 
	 * @param scenariosFile The scenarios file URL.
	 * @param stopOnInvalidParams If <code>true</code> the execution ends without using exit method.
	 * 
	 * @return A list that contains the loaded transformation scenarios.
	 */
	@SuppressWarnings("deprecation")
	private static List<BaseScenario> loadScenarios(URL scenariosFile, boolean stopOnInvalidParams) {
	  List<BaseScenario> toReturn = new ArrayList<BaseScenario>();
	  
	  if (scenariosFile != null) {
	    // Create the default options object
	    DefaultOptions df = new DefaultOptions(false, OptionsConfig.DEFAULT_CONFIG);

	    // Load the scenarios file
	    BufferedInputStream bin = null;
	    try {
	      bin = new BufferedInputStream(scenariosFile.openStream());
	      // The stream is first read as an exported scenarios file. Only an IOException leads to
	      // the project-file attempt. If both attempts fail, the trace of the first failure is
	      // printed and loading continues with no scenarios from the file.
	      df.load(bin);
	    } catch (IOException e) {
	      try {
          // Try to load from a project file
          df.load(ProjectOptionsReader.read(ParserCreator.newDocumentBuilder().parse(scenariosFile.toExternalForm())));
	      } catch (Exception e1) {
	        System.err.println("Invalid scenarios file:");
	        e.printStackTrace(System.err);
	      }
	    } finally {
	      if (bin != null) {
	        try {
	          bin.close();
	        } catch (IOException e) {
	          // Nothing
	        }
	      }
	    }
	    
      // Get all the scenarios loaded from the scenarios file
      BaseScenario[] loadedScenarios = (BaseScenario[]) df.getObjectArrayProperty("scenarios", BaseScenario.class);
	    // Scenarios from the file are added before the Document Type Association ones.
	    // findScenario takes the first name match, so the file wins when names clash.
	    if (loadedScenarios == null || loadedScenarios.length <= 0) {
	      System.out.println("The scenarios file does not contain any scenarios.");
	    } else {
	      toReturn.addAll(Arrays.asList(loadedScenarios));
	    }

	  } else {
	    // No scenarios file given. We will use the active scenarios options.
	    System.out.println("Using the transformation scenarios from the Document Type Association preferences page.");
	  }
	  
	  // Get all the active scenarios
	  List<BaseScenario> loadedScenarios = TransformScenarioManager.getInstance().getScenarios();
	  if (loadedScenarios.isEmpty()) {
	    System.out.println("No transformation scenarios were found in the Document Type Association preferences page.");
	  } else {
	    toReturn.addAll(loadedScenarios);
	  }
	  
	  // An empty combined list ends the run: by exception with -noexit, or with exit code 1
	  // otherwise.
	  if (toReturn.isEmpty()) {
	    if (stopOnInvalidParams) {
	      throw new RuntimeException("Scenario list is empty");
	    } else {
	      System.exit(1);
	    }
	  }
	  
	  return toReturn;
	}
	
	/**
	 * Runs the transformation.
	 * 
	 * @param editorLocation The location of the document to transform.
	 * @param scenario The scenario to be used to transform the given document.
	 * @param verbose If <code>true</code> prints information in the console.
	 */
	private static void runScenario(
			final URL editorLocation, 
			Scenario scenario, 
			boolean verbose) {
		// Set the semaphore to indicate that we're in an operation
		Semaphore semaphore = new Semaphore(1);
		
		// Create the editor context where the scenario will be executed.
		EditorContext editorContext = new EditorContext() {
			public URL getEditorLocation() {
				return editorLocation;
			}

			@Override
			public StreamSource createXMLSource(URL contentURL) throws IOException {
				// The string constructor sets the system ID, so the processor reads the content
				// from that location.
				contentURL = URLUtil.correct(contentURL);
				String publicId = contentURL.toExternalForm();
				return new StreamSource(publicId);
			}

			@Override
			public StreamSource createInstructionSource(URL contentURL) throws IOException {
			  return createXMLSource(contentURL);
			}

			@Override
			public Semaphore getOperationInProgressSemaphore() {
				// Every call returns the same single-permit semaphore created above.
				return semaphore;
			}
		};
		
		// Executes the transformation.
		XmlEditorTransformSupport transformSupport = new XmlEditorTransformSupport(
				editorContext,
				new SaveHandler() {
					// There are no editor panels in command-line mode, so every save request does
					// nothing.
					public void saveAll() {
						// No editor panel to save.
					}
					public void saveAll(boolean action) {
						// No editor panel to save.
					}
					public void saveAllExceptNew() {
						// No editor panel to save.
					}
					public void saveAllExceptNew(boolean action) {
						// No editor panel to save.
					}
					public void checkForChangeInCurrentEditor() {
						// No editor panel to save.
					}
				},
				ApplicationContext.getInstance().getEncodingChooser());

		// Only the chosen scenario is handed to the transform support.
		List<Scenario> scenarios = new ArrayList<Scenario>(1);
		scenarios.add(scenario);
		transformSupport.setScenarios(scenarios);
		if (verbose) {
			transformSupport.setCommandLineMode(true);
		}
		// The run can never be cancelled.
		transformSupport.setCancelCheck(new CancelCheck() { public boolean isCancelled() { return false; }});
		transformSupport.addListener(new TransformationListener() {
			public void transformationStarted(Scenario startedScenario, TransformationStatus status) {
				// Prints the name of the scenario passed to runScenario, not that of
				// startedScenario.
				System.out.println("Running \"" + scenario.getName() + "\" transformation scenario.");
			}
			public void transformationSucceeded(float duration, Scenario scenario, TransformationStatus status) {
				System.out.println("Transformation successful.");
			}
			public void transformationFailed(Scenario scenario, TransformationStatus status) {
				System.out.println("Transformation failed.");
			}
		});
		
		// Start the transformation.
		Thread transformThread = transformSupport.startTransformation(new TransformDialog() {
		  public void showDialog(TransformScenarioManager transformScenarioManager,
		      List currentScenarios, XmlEditorPanel xmlEditor, URL desiredStylesheet) {
		  }
		  public int getResult() {
		    return 2;
		  }
		  @Override
		  public List getSelectedScenarios() {
		    return null;
		  }
		});
		try {
			// Blocks until the transformation thread ends, so main returns only after the
			// transformation. An interrupt ends the wait early without any message.
			transformThread.join();
		} catch (InterruptedException e) {
		}
	}
	
	/**
	 * Finds the scenario to execute.
	 * 
	 * @param loadedScenarios List of loaded scenarios.
	 * @param scenarioName The name of the scenario to execute.
	 * 
	 * @return The chosen scenario.
	 */
	@SuppressWarnings("deprecation")
  private static Scenario findScenario(List<BaseScenario> loadedScenarios, String scenarioName) {
	  Scenario findedScenario = null;
	  // Only the requested name is trimmed; loaded names are compared as they are,
	  // case-sensitively. Only Scenario instances can match, and the first match wins.
	  scenarioName = scenarioName.trim();

	  int initialScenariosCount = loadedScenarios.size();

	  for (int i = 0; i < initialScenariosCount; i++) {
	    BaseScenario baseScenario = loadedScenarios.get(i);
	    // Look only for transformation scenarios
	    if (baseScenario instanceof Scenario) {
	      if (scenarioName.equals(baseScenario.getName())) {
	        findedScenario = (Scenario) baseScenario;
	        break;
	      }
	    }
	  }
	  return findedScenario;
	}
	
	/**
	 * Validates the parsed command line arguments.
	 * 
	 * @param arguments Parsed arguments.
	 * @param stopOnInvalidParams If TRUE the transformation is stopped.
	 */
	private static void validateArguments(Map<String, Object> arguments, boolean stopOnInvalidParams) {
	  URL inputFile = (URL) arguments.get("-i");
	  String scenarioName = (String) arguments.get("-sn");
	  
	  // Only the first missing argument is reported, because printUsage does not return.
	  if (inputFile == null) {
	    System.out.println("The input file is not specified.");
	    printUsage(false, stopOnInvalidParams);
	  } else if (scenarioName == null) {
	    System.out.println("The name of scenario is not specified.");
	    printUsage(false, stopOnInvalidParams);
	  }
	}

	/**
	 * Parse the command line arguments.
	 * 
   * @param args The command line arguments.
	 * @return The arguments in a map.
	 */
	private static Map<String, Object> parseArguments(String[] args) {
	  Map<String, Object> arguments = new HashMap<String, Object>();
	  
	  boolean stopOnInvalidParams = hasNoExitFlag(args);
	  
    for (int i = 0; i < args.length; i++) {
      String argument = args[i];
      boolean hasNextArgument = i + 1 < args.length;
      // Only the first -i is used, and later ones are ignored. The loop does not skip value
      // tokens, so a value that equals a flag, such as a scenario named "-v", is also read as that
      // flag.
      if ("-i".equals(argument)
              && arguments.get("-i") == null) {
        // With no value, printUsage stops the run before args[i + 1] is read.
        if (!hasNextArgument) {
          System.out.println("The input file is not correctly specified.");
          printUsage(false, stopOnInvalidParams);
        }
        String inputFileName = args[i + 1];
        // A name starting with "www" is treated as an http URL.
        if(inputFileName.startsWith("www")){
          inputFileName = "http://" + inputFileName;
        }
        URL inputFile = null;
        String errorMessage = null;
        try {
          // Try URL
          inputFile = new URL(URLUtil.correct(inputFileName, false));
        } catch (MalformedURLException e) {
          // Try to open the file as an absolute or relative path
          File file = new File(inputFileName);
          if (file.isFile()) {
            try {
              inputFile = URLUtil.correct(file);
            } catch (MalformedURLException e1) {
              errorMessage = "Unable to access the input file at: " + file.getAbsolutePath();
            }
          } else {
            errorMessage = "Specified input file does not exist: " + file.getAbsolutePath();
          }
        }
        if (inputFile != null) {
          arguments.put("-i", inputFile);
        } else if (errorMessage != null) {
          if (stopOnInvalidParams) {
            throw new RuntimeException(errorMessage);
          } else {
            System.err.println(errorMessage);
            System.exit(1);
          }
        } else {
          printUsage(false, stopOnInvalidParams);
        }
        
      } else if ("-s".equals(argument)
              && arguments.get("-s") == null) {
        String scenariosFileError = "The scenarios file is not correctly specified.";
        if (hasNextArgument) {
          String scenariosFileName = args[i + 1];
          String errorMessage = null;
          URL scenariosFile = null;
          if (scenariosFileName != null
                  && scenariosFileName.length() > 0) {
            if(scenariosFileName.startsWith("www")){
              scenariosFileName = "http://" + scenariosFileName;
            }
            try {
              // Try URL
              scenariosFile = new URL(URLUtil.correct(scenariosFileName, false));
            } catch (MalformedURLException e) {
              // Try to open the file as an absolute or relative path
              File file = new File(scenariosFileName);
              if (file.isFile()) {
                try {
                  scenariosFile = URLUtil.correct(file);
                } catch (MalformedURLException e1) {
                  errorMessage = "Unable to access the file at: " + file.getAbsolutePath();
                }
              } else {
                errorMessage = "Specified scenarios file does not exist: " + file.getAbsolutePath();
              }
            }
          } else {
            errorMessage = "Invalid scenarios file name!";
          }
          
          // For -s, the specific cause goes to stderr before the general message and the usage
          // text.
          if (errorMessage != null) {
            // Unable to open the URL
            System.err.println(errorMessage);
          }
          
          if (scenariosFile != null) {
            arguments.put("-s", scenariosFile);
          } else {
            System.out.println(scenariosFileError);
            printUsage(false, stopOnInvalidParams);
          }
        } else {
          // Invalid scenarios file
          System.out.println(scenariosFileError);
          printUsage(false, stopOnInvalidParams);
        }
        
      } else if ("-sn".equals(argument)
              && arguments.get("-sn") == null) {
        String scenarioError = "The name of scenario is not correctly specified.";
        if (hasNextArgument) {
          String scenarioName = args[i + 1];
          if (scenarioName != null
                  && !scenarioName.isEmpty()) {
            arguments.put("-sn", scenarioName);
          } else {
            System.out.println(scenarioError);
            printUsage(false, stopOnInvalidParams);
          }
        } else {
          System.out.println(scenarioError);
          printUsage(false, stopOnInvalidParams);
        }
        
      } else if ("-v".equals(argument) && arguments.get("-v") == null ){
        arguments.put("-v", Boolean.TRUE);
      }
    }
    
    return arguments;
  }

  /**
	 * Flag for verbose printing indicates if the console printing is verbose.
	 * 
	 * @param parsedArguments Parsed arguments.
	 * @return true if verbose, false otherwise. 
	 */
	private static boolean isVerbose(Map<String, Object> parsedArguments) {
	  // -v is only ever stored as TRUE, so in practice the null check alone decides.
	  return parsedArguments.get("-v") != null 
	      && ((Boolean) parsedArguments.get("-v")).booleanValue();
	}
}
