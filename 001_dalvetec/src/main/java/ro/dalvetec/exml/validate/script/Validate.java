package ro.dalvetec.exml.validate.script;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.xml.encoding.EncodingChooser;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.OperationException;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.projecteditingstate.ProjectEditingStateManager;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.xmleditor.ResolverCache;
import ro.dalvetec.exml.project.schema.SchemaAssociationInfo;
import ro.dalvetec.exml.project.validation.AbstractFilesValidator;
import ro.dalvetec.exml.project.validation.DocumentLoadTask;
import ro.dalvetec.exml.project.validation.ErrorListener2;
import ro.dalvetec.exml.project.validation.ValidationAbortedException;
import ro.dalvetec.license.AddOnException;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.util.ScriptingLauncher;

@SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.NOT_SPECIFIED, methods=SkipLevel.PUBLIC)
public class Validate {
	
	/**
	 * Each option array is laid out as [flag, value placeholder, help text]. Parsing matches on
	 * index 0, and usage output uses all three.
	 */
	protected static final String []
				fileOrDirPathOption  			= new String[] {"-fp",  "fileOrDirPath",  		"Mandatory argument specifying the path of the file or directory to validate (it can also be provided as a URL, but in case of validating directories the only protocol considered is 'file://').\n" },
				scenarioNameOption 	 			= new String[] {"-sn",  "scenarioName", 		"Optional argument that specifies the name of the validation scenario to be applied.\n" };
	protected static final String []
				schemaFilePathOption 			= new String[] {"-s",   "schemaFilePath", 		"Optional argument that specifies the file path of the schema to validate against (it can also be provided as a URL).\n" },
				scenariosFilePathOption  		= new String[] {"-sf",  "scenariosFilePath",	"Optional argument that specifies the path of the file that stores the validation scenarios (either an Oxygen scenarios file, or an Oxygen project file). It can also be provided as a URL.\n" },
				includeFilesFilterOption 		= new String[] {"-if",  "includeFilesFilter", 	"Use this argument to only validate the files that match the specified pattern (e.g. \"*.xml,*.json\"). Default value = \"*\".\n" },
				excludeFilesFilterOption 		= new String[] {"-ef",  "excludeFilesFilter", 	"Excludes from validation the files that match the specified pattern (e.g. \"*test.wsdl,draft*.xsl\").\n" },
				excludeSubdirsFilterOption 		= new String[] {"-ed",  "excludeSubdirsFilter", "Excludes from validation the sub-directories that match the specified pattern (e.g. \".svn,_svn,.git\").\n" },
				reportFormatOption 		 		= new String[] {"-rft", "reportFormat",			"Specifies the format of the validation report. Possible values = \"txt\", \"text\", \"xml\", \"json\", \"html\", \"htm\". Default values = \"txt\", \"text\".\n" },
				reportFileOption 		 		= new String[] {"-rf",  "reportFile", 			"Specifies the path for the report file to save the validation results, instead of presenting them in the console. "
																								+ "The content of the report file is formatted according to the \"" + reportFormatOption[0] + "\" argument. "
																								+ "The report file path can also be provided as a URL.\n" };
	
	
	/**
	 * The placeholder is empty because this flag takes no value; parseOptions stores "true" for
	 * it.
	 */
	protected static final String []    
				verboseOption 		 		= new String[] {"-v",   "", 					"Prints additional information to the console. Verbose mode.\n" };
	
	protected static final String helpOption    = "-help | --help | -h | --h";
	/**
	 * The script name shown in usage text depends on the platform.
	 */
	protected static final String scriptCommand = PlatformDetector.isWin() ? "validate " : "sh validate.sh ";
	protected static final String scenariosFileNotes = 
			"\n The file that stores the validation scenarios must have a similar format with that generated from Oxygen by invoking \"Export Global Validation Scenarios\" from \"Options\" menu."
			+ "\n Such Oxygen generated scenarios files have \".scenarios\" file extension by default, and contain all the necessary information about custom validation scenarios created in Oxygen."
			+ "\n Oxygen also saves the custom validation scenarios, as well as the scenario associations made explicitly for the files you work with, in special formatted Oxygen project files (usually having \".xpr\" file extension)."
			+ "\n Therefore, using the arguments provided through \"" + scenarioNameOption[0] + "\" and \"" + scenariosFilePathOption[0] + "\" options, you can apply any scenario that was previously stored in either a scenarios file, or an Oxygen project file."
			
			+ "\n\nExamples of using \"-sf\" and \"-sn\" options: "
			
			+ "\n " + scriptCommand + "\"workspace/xmlFolder/xmlFile.xml\" " + scenarioNameOption[0] + " \"xmlValScn\" " + scenariosFilePathOption[0] + " \"workspace/scn/valScn.scenarios\""
			+ "\n This command line implies validating \"xmlFile.xml\" by applying the validation scenario named \"xmlValScn\", described in \"valScn.scenarios\" file."
			+ "\n If you want to apply more than one validation scenario, you can use \"" + scenarioNameOption[0] + " " + scenarioNameOption[1] + "\" construct multiple times."
			
			+ "\n\n " + scriptCommand + "\"workspace/DITAFolder\" " + scenarioNameOption[0] + " \"DITA\""
			+ "\n In this case, a scenario name is provided, but without specifying a scenarios file."
			+ "\n This command line implies validating all files from \"DITAFolder\" by applying \"DITA\" Oxygen default validation scenario "
					+ "(in accordance with the association made in \"Document Type Association\" page from Oxygen Preferences)."
			
			+ "\n\n " + scriptCommand + "\"workspace/mainFolder/main.xml\" " + scenariosFilePathOption[0] + " \"worksapce/proj/proj-1.xpr\""
			+ "\n A scenarios file is provided, but without specifying a scenario name."
			+ "\n In this case, the argument provided through \"" + scenariosFilePathOption[0] + "\" option is assumed to be an Oxygen project file "
					+ "and it is used to search for validation scenario associations made for \"main.xml\" file."
			+ "\n This command line implies that, if validation scenario associations for \"main.xml\" are found in \"proj-1.xpr\", then those scenarios are identified and applied, otherwise "
					+ "the validation first considers the schema associations declared in \"main.xml\" (if any), "
					+ "or finally default Oxygen validation scenarios are applied in accordance with the type of the file to validate (XML type, in this case)."
			
			+ "\n\n " + scriptCommand + "../important/xmlFolder " + reportFormatOption[0] + " json " + reportFileOption[0] + " \"../important/reports/validation rep.json\""
			+ "\n No validation scenario name, no scenario file provided. This command line involves validating all files from \"xmlFolder\"."
			+ "\n Each file is validated against schema(s) internally associated (if any), otherwise default Oxygen validation scenarios for respective file type are applied."
			+ "\n Besides, the validation report is JSON formatted and is saved to \"validation rep.json\" file at specified location.";
	
	/**
	 * Validator used when no schema association is given explicitly.
	 */
	private static AbstractFilesValidator defaultValidator = new DocumentLoadTask (null, false) {
		@Override
		protected  ProgressTrackerInterface createProgressTracker () {
			return null;
		}
		@Override
		protected  EncodingChooser getEncodingChooser () {
			return ApplicationContext.getInstance().getEncodingChooser();
		}
	};
	
	/**
	 * The order matters: printUsage assumes schema path and scenario name come first and verbose
	 * comes last.
	 */
	private static List <String []> getOptions (){
		return Arrays.asList( 	schemaFilePathOption,
								scenarioNameOption,
								scenariosFilePathOption,
								includeFilesFilterOption,
								excludeFilesFilterOption,
								excludeSubdirsFilterOption,
								reportFileOption,
								reportFormatOption,
								verboseOption);
	}
	
	private static void printUsage (){
		System.out.println("Script for validating a file or a directory\n");
		
		String wordSeparator = " = ";
		StringBuilder usage = new StringBuilder();
		usage.append (fileOrDirPathOption[1]).append (' ').append ('[');
		usage.append (schemaFilePathOption[0]).append (' ').append (schemaFilePathOption[1]).append (' ').append ('|');
		usage.append (' ').append (scenarioNameOption[0]).append (' ').append (scenarioNameOption[1]).append (']');
		
		List<String[]> options = getOptions();
		// Skips index 0 and 1 (schema path and scenario name, already printed above as mutually
		// exclusive alternatives) and the last entry (verbose, printed below without a value
		// placeholder). This depends on the order returned by getOptions.
		for (int i = 2; i < options.size() - 1; i++) {
			String [] opt = options.get (i);
			usage.append (' ').append ('[').append (opt[0]).append (' ').append (opt[1]).append (']');
		}
		usage.append (' ').append ('[').append (verboseOption[0]).append (']');
		usage.append (' ').append ('[').append (helpOption).append (']');
		System.out.println (scriptCommand + usage.toString());
		
		StringBuilder helpCommand = new StringBuilder("\nWhere:\n");
		helpCommand.append (' ').append (fileOrDirPathOption[1]).append (wordSeparator).append (fileOrDirPathOption[2]);
		
		for (int i = 0; i < options.size(); i++) {
			String [] opt = options.get (i);
			// Verbose has an empty placeholder name, so no space is added after its flag.
			helpCommand.append (' ').append (opt[0]).append (verboseOption [0].equals(opt[0]) ? "" : ' ');
			helpCommand.append (opt[1]).append (wordSeparator).append (opt[2]);
		}
		
		helpCommand.append (' ').append (helpOption).append(wordSeparator).append ("Shows this help text.");
		helpCommand.append ('\n').append ("\nFurther notes:").append (scenariosFileNotes);
		System.out.println (helpCommand.toString());
	}
	
	/**
	 * Parse the arguments and identify possible options.
	 * <p>
	 * 	Note: If -sn option is provided several times, then the scenario names are
	 *  joined using the special separator "__oxy--dlm__", 
	 *  for later splitting this string.
	 * <p>
	 * 
	 * @param arguments All command line arguments
	 * @return      A map storing key-value pairs representing the provided options and their values.
	 */
	static Map <String, String>  parseArguments(String[] arguments) {
		Map <String, String> options = new HashMap<>();
		
		// With no arguments the map stays empty, and checkArguments rejects that.
		if (arguments.length > 0) {
            options.put (fileOrDirPathOption[0], arguments[0]);
            
            if (arguments.length > 1) {
        		Map <String, String> nameVals = parseOptions (arguments, getOptions());
        		options.putAll (nameVals);
      		}
        }
		return options;
	}
	
	/**
	 * Parse script options and put the option-value pairs into a map
	 * 
	 * @param arguments All the command line arguments
	 * @param options List of supported script options 
	 * 
	 * @return  Map containing the parsed options
	 */
	private static Map <String, String> parseOptions(String[] arguments, List<String[]> options) {
		Map <String, String> parsedOptionsMap = new HashMap<String, String>();
		List<String> optNames = new ArrayList<String>();
		for (int i = 0; i < options.size(); i++) {
			optNames.add (options.get(i) [0]);
		}
		
		String currentName = null;
		// 0 - nothing to read
		// 1 - read next optional value
		int state = 0;
		StringBuilder classicValues = new StringBuilder();
		
		// Starts at 1 because arguments[0] is always taken as the file or directory path by
		// parseArguments.
		for (int i = 1; i < arguments.length; i++) {
			String pn =  arguments [i];

			int optionsIndex = optNames.indexOf (pn);

			// A known flag starts an option only when no value is pending. While a value is
			// pending, the next token is taken as that value even if it is a flag, so "-rf -v"
			// sets the report file to "-v". Unknown tokens seen with no value pending are ignored.
			if (optionsIndex != -1 && state == 0) {
				// Read value of pn option
				currentName = pn;
				state = 1;
				// Verbose takes no value, so the state goes straight back to 0.
				if (verboseOption [0].equals (currentName)) {
					parsedOptionsMap.put (currentName, "true");
					state = 0;
				}
			} else if (state != 0) {
				// Value for the option
				if (scenarioNameOption [0].equals (currentName)) {
					// Repeated -sn values are joined, each followed by the delimiter, for example
					// "-sn a -sn b" gives "a__oxy--dlm__b__oxy--dlm__". Any other repeated option
					// keeps only its last value.
					classicValues.append (pn).append ("__oxy--dlm__");
				} else {
					parsedOptionsMap.put (currentName, pn);
				}
				state = 0;
			}
		}
		// The -sn key is stored only if at least one value was read. A flag with no value at the
		// end of the arguments is dropped.
		if (classicValues.length() > 0) {
			parsedOptionsMap.put (scenarioNameOption [0], classicValues.toString());
		}
		return parsedOptionsMap;
	}
	
	/**
	 * Checks the arguments
	 * 
	 * @param arguments
	 */
	private static void checkArguments (Map <String, String> arguments) {
		// This ends the process instead of returning an error string, so callers of
		// validateToReport never get control back in this case.
		if (arguments.isEmpty()) {
			System.err.println ("ERROR: Wrong argument list. At least the path of the file/directory to validate must be provided.\n");
			System.exit (1);
		} else if (arguments.size() > 1) {
			BatchValidationReport.normalizeReportFormat (arguments);
		}
	}
	
	
	/**
	 * Validates the files given by the parsed arguments and builds the validation report.
	 * 
	 * @param arguments	Parsed command line arguments.
	 * @param reportFileUrlToSave If not null, receives the URL of the report file to save to, or null.
	 * 
	 * @return The validation report, or an error message starting with "ERROR: ".
	 */
	protected static String validateToReport (Map <String, String> arguments, URL []reportFileUrlToSave) {
		checkArguments (arguments);
		List<URL> filesToWork = new ArrayList<>();
		
		try {
			Iterator <URL> fIter = BatchValidationReport.collectFileURLs (	arguments.get (fileOrDirPathOption[0]), 
			    																BatchValidationReport.createFileFilter (arguments.get (includeFilesFilterOption[0]),
						    		    														arguments.get (excludeFilesFilterOption[0]),
						    		    														arguments.get (excludeSubdirsFilterOption[0])));
			
			List <DocumentPositionedInfo> errorsList;
			String scenarioName     = arguments.get (scenarioNameOption[0]);
			String scenariosFile 	= arguments.get (scenariosFilePathOption[0]);
    		String schemaFile   	= arguments.get (schemaFilePathOption[0]);
    		
    		// If there are no associations indicated by the user, then the built-in Oxygen
    		// association is applied for each detected type of the validated file (XML, DTD, XML Schema, etc...).
    		if (        scenarioName == null
    				 && scenariosFile == null
    				 && schemaFile   == null ) {
    			errorsList = validateFiles(fIter, null, Boolean.parseBoolean (arguments.get (verboseOption[0]))); 
    		} else {
    			// An explicit schema takes precedence; any -sn or -sf values are then ignored.
    			if (schemaFile != null) {
    				errorsList = validateAgainstSchema (arguments, fIter, schemaFile);
    			} else {
    				errorsList = validateWithScenarioNames (Boolean.parseBoolean (arguments.get (verboseOption[0])), fIter, scenariosFile, scenarioName);
    			}
    		}
    		// A null array means the caller does not want a report file. Otherwise element 0 is
    		// set, and stays null when -rf was not given.
    		String reportFileName = reportFileUrlToSave != null ? arguments.get (reportFileOption[0]) : null;
    		if (reportFileUrlToSave != null) {
    			// The report location is resolved only after validation, so a bad -rf value is
    			// reported only after all files have been processed.
    			reportFileUrlToSave[0] = reportFileName != null ? BatchValidationReport.resolveReportFileURL (reportFileName, false) : null;
    		}
    		return BatchValidationReport.formatReport (errorsList, arguments.get (reportFormatOption[0]));
    		
		} catch (ValidationException2 e) {
			return e.getMessage();
		}
	}
	
	
	
	private static List <DocumentPositionedInfo> validateAgainstSchema (Map <String, String> arguments, Iterator <URL> files, String schemaFile) throws ValidationException2 {
    	SchemaAssociationInfo 			saInfo = null; 
        List <DocumentPositionedInfo> 	errors = new ArrayList<> ();
    	
		URL schemaURL = BatchValidationReport.resolveExistingURL (schemaFile, false);
		int typeIndex = BatchValidationReport.getScenarioTypeForMimeType (MimeTypeUtil.getMimeType (schemaURL));
		
		// A type index of -1 means the schema's MIME type maps to no scenario type, and the
		// process exits with status 1.
		if (typeIndex != -1) {
			saInfo = new SchemaAssociationInfo (schemaURL.toExternalForm(), typeIndex);
			errors = validateFiles(files, saInfo, Boolean.parseBoolean (arguments.get(verboseOption[0])));
        } else {
        	System.err.println ("ERROR: Unknown type of schema to validate against");
        	System.exit (1);
        }
		return errors;
    	
	}
	
	/**
	 * Validate the given files using the scenarios identified by the given scenario names.
	 *  
	 * @param verbose                   Print additional information.
	 * @param files                     The files to be validated.
	 * @param scenariosFile 	        Path of a file that stores the validation scenarios to apply.
	 * @param scenarioNames             The scenario names, or null.
	 * @throws ValidationException2 
	 */
	private static List <DocumentPositionedInfo> validateWithScenarioNames (boolean verbose, Iterator <URL> files, String scenariosFile, String scenarioNames) throws ValidationException2 {
		List <DocumentPositionedInfo> 	status = new ArrayList<> ();
		List <BaseScenario> 			allProjScns;
		List <BaseScenario> 			selectedScns;

		URL projURL = scenariosFile != null ? BatchValidationReport.resolveExistingURL (scenariosFile, false) : null;
		// Remember the project file from which the scenarios are loaded.
		if (projURL != null) {
			ProjectEditingStateManager.getInstance().setLastProject (projURL);
		}
		if (scenarioNames != null) {
			// Scenario names provided through command line arguments 
			allProjScns = BatchValidationReport.loadScenarios (projURL, false);
			selectedScns = null;
			
			// If the scenarios file defines no scenarios, selectedScns stays null, and the error
			// below ends the process.
			if (!allProjScns.isEmpty()) {
				selectedScns = BatchValidationReport.filterScenariosByName (allProjScns, scenarioNames);
			} else {
				// No scenarios defined into project file
			}
			if (selectedScns != null) {
				status = validateWithScenarios (files, selectedScns, verbose);
			} else {
				System.err.println ("ERROR: No scenario found whose name matches the provided scenario names(s)");
				System.exit (1);
			}
			
		} else {
			// Find scenario association for each processed URL
			allProjScns = BatchValidationReport.loadScenarios (projURL, true);
			status = validateWithScenarios (files, allProjScns, verbose);
		}
		return status;
	}
	
	
	/**
	 * Gets the list containing the validation problems returned by the validation
	 * of the specified files, using the given scenarios.
	 * 
	 * @param files 	        The files identified for validation.
	 * @param selectedScns  	A list of selected scenarios to be applied.        
	 * @return  A list containing the validation problems returned for the specified files.
	 */
	static List <DocumentPositionedInfo> validateWithScenarios (Iterator <URL> files, List <BaseScenario> selectedScns, boolean verbose) {
		
		List <DocumentPositionedInfo> errorsCollection = new ArrayList<DocumentPositionedInfo> ();
		ErrorListener2 errHandler = BatchValidationReport.createErrorListener (BatchValidationReport.createProblemCollector (errorsCollection), verbose);
		
		// Quick fixes are disabled only for the duration of validation. The finally block restores
		// them even when validation is aborted or throws.
		try {
			BatchValidationReport.disableQuickFixes();
			// A new resolver cache with capacity 50 is created for each call, so nothing is cached
			// between runs.
			defaultValidator.validateFiles (files, false, errHandler,  new ResolverCache (50), selectedScns);
		} catch (ValidationAbortedException e) {
			// Validation was aborted; the problems collected so far are returned
		} finally {
			BatchValidationReport.restoreQuickFixes();
		}
		return errorsCollection;
	}
	
	/**
	 * Gets the list containing the validation problems returned by the validation
	 * of the specified files, using the provided schema association information.
	 * 
	 * @param files            The files identified for validation
	 * @param schemaInfo       Schema association information, or null
	 * 
	 * @return  A list containing the validation problems returned for the specified files
	 */
	static List <DocumentPositionedInfo> validateFiles (Iterator <URL> files, SchemaAssociationInfo schemaInfo, boolean verbose) {
		AbstractFilesValidator validator = null;
		
		// With no schema association, validator stays null and the shared defaultValidator applies
		// the built-in association per file type.
		if (schemaInfo != null) {
			validator = new DocumentLoadTask (schemaInfo, false) {
				@Override
				protected  ProgressTrackerInterface createProgressTracker () {
					return null;
				}
				@Override
				protected  EncodingChooser getEncodingChooser () {
					return ApplicationContext.getInstance().getEncodingChooser();
				}
			};
		}
		List <DocumentPositionedInfo> errorsCollection = new ArrayList<> ();
		ErrorListener2 errHandler = BatchValidationReport.createErrorListener (BatchValidationReport.createProblemCollector (errorsCollection), verbose);
		
		// Same disable and restore pairing as in validateWithScenarios. The restore must stay in
		// finally.
		try {
			BatchValidationReport.disableQuickFixes();
			if (validator != null) {
				validator.validateFiles (files, false, errHandler);
			} else {
				// Built-in associations (one for each file type) are applied for each file internally
				defaultValidator.validateFiles (files, false, errHandler,  new ResolverCache (50));
			}
		} catch (ValidationAbortedException e) {
			// Validation was aborted; the problems collected so far are returned
		} finally {
			BatchValidationReport.restoreQuickFixes();
		}
		return errorsCollection;
	}

	
	protected static boolean runValidation (Map <String, String> arguments) {
		
		// Editor access is installed before any validation, with verbosity taken from the -v flag.
		ScriptingLauncher.installEditorAccess (Boolean.parseBoolean (arguments.get (verboseOption[0])), true);
		
		URL [] reportURL = new URL[1];
		reportURL[0] = null;
		String validationReport = validateToReport (arguments, reportURL);
		// Any text beginning with "ERROR: " is treated as failure and goes to stderr.
		boolean error = validationReport.startsWith ("ERROR: ");
		
		if (error) {
			System.err.println (validationReport);
			
		} else {
			String statusMessage = BatchValidationReport.buildCurrentFileSummary();
			boolean verbose = Boolean.parseBoolean (arguments.get (verboseOption[0]));
			// The per-file summary is both printed and added to the collected output, but only in
			// verbose mode.
			if (statusMessage != null && verbose) {
				(BatchValidationReport.getOutput()).append (statusMessage).append ('\n');
				System.out.println (statusMessage);
			}
			if (reportURL[0] != null) {
   				// When a report file is given, the report is not printed, and a failed save makes
   				// the run return false, giving exit status 1.
   				error = !BatchValidationReport.saveReport (validationReport, reportURL[0]);
			} else {
				// An empty report prints nothing, not even the verbose heading.
				if (!validationReport.isEmpty()) {
					if (verbose) {
						System.out.println ("\nVALIDATION REPORT");
					}
					System.out.println (validationReport);
				}
			}
		}
		return !error && !BatchValidationReport.hasReportedErrors();
	}
	
	
	/**
	 * <p>Validation method called when using scripting.
	 * It can be used by extensions to validate the given files.</p>
	 * 
	 * @param fileOrDirPathURLs       Files to validate.
	 * @param reportFormat 			  The format of the produced report.
	 * @param verbose                 Print messages :true/ not:false. 
	 * 
	 * @throws IOException It is thrown if the scripting environment cannot be initialized.
	 * 
	 * @return	Returns the validation report.
	 */
	public static String validateAndGenerateReport(List<URL> fileOrDirPathURLs, String reportFormat, boolean verbose) throws IOException {
		
		// Editor access and scripting must be set up before the report counters are reset and
		// validation runs.
		ScriptingLauncher.installEditorAccess (verbose, true);
		try {
			ScriptingLauncher.initScripting("Validate", true, true, true);
		} catch (OperationException e) {
			// Only the message of the checked exception is kept in the IOException.
			throw new IOException (e.getMessage());
		} catch (AddOnException e) {
			throw new IOException (e.getMessage());
		}
		// The shared report state is reset here so counts from an earlier call do not carry over.
		// The total is the number of URLs in the list as given.
		BatchValidationReport.setValidatedUrls(fileOrDirPathURLs);
		BatchValidationReport.setTotalFilesVerified(fileOrDirPathURLs.size());
		BatchValidationReport.resetFilesWithProblems();
		BatchValidationReport.resetCurrentFile();
		List <DocumentPositionedInfo> errorsList = validateFiles(fileOrDirPathURLs.iterator(), null, verbose); 
		return BatchValidationReport.formatReport (errorsList, reportFormat);
	}

	
	/**
	 * The main method.
	 * 
	 * @param args Command line args.
	 */
	public static void main (String[] args) {
		BatchValidationReport.runBatchValidation ("Validate");
		
		// Parsing runs before the help check, so a lone help flag is first stored as the path. It
		// is only recognized as help when it is the only argument, and in any other position it is
		// ignored.
		Map      <String, String> arguments 	= parseArguments (args);
		
		boolean helpProvided = ((args.length == 1) && ScriptingLauncher.isHelpArgument (args[0]));

		if (helpProvided) {
			printUsage();
			System.exit (0);
		}

		boolean success = runValidation (arguments);
		
		// Exit status is 0 on success and 1 on a validation error or a failed report save.
		System.exit (success ? 0 : 1);
	}
	
	
	/**
	 * Exception that gathers the problems which occurred during execution.
	 */
	protected static class ValidationException2 extends Exception {
		/**
		 * Every prefix begins with ERROR_PREFIX. runValidation decides between failure and report
		 * using only that prefix, so new messages must keep it.
		 */
		protected static final String ERROR_PREFIX     		   	   = "ERROR: ";
		protected static final String NOT_FOUND_PREFIX     		   = "ERROR: Directory/file not found: ";
		protected static final String PROTOCOL_PREFIX  		       = "ERROR: Protocols other than 'file' not considered: ";
		protected static final String WRONG_REPORT_PREFIX		   = "ERROR: Wrongly specified report file: ";
		protected static final String PARENT_MISSING_PREFIX        = "ERROR: The parent directory of the specified report file does not exist: ";
		protected static final String SAVE_FAILED_PREFIX  		   = "ERROR: Could not save the validation report to: ";
		
		/**
		 * Exception constructor.
		 */
		protected ValidationException2(String reason) {
			super(reason);
		}
		
	}

}
