package ro.dalvetec.exml.xmlrefactory.script;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.NoSuchElementException;
import java.util.Set;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.OperationException;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.scanning.DirectoryScanner;
import ro.dalvetec.exml.project.actions.XmlActionUtil;
import ro.dalvetec.exml.resource.DocumentResource;
import ro.dalvetec.exml.xmlrefactory.AntNameUtil;
import ro.dalvetec.exml.xmlrefactory.FileListProvider;
import ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation;
import ro.dalvetec.exml.xmlrefactory.command.IXRParameter;
import ro.dalvetec.exml.xmlrefactory.command.ParameterValueStore;
import ro.dalvetec.exml.xmlrefactory.command.XROperationScript;
import ro.dalvetec.exml.xmlrefactory.parsing.OperationExecutor;
import ro.dalvetec.exml.xmlrefactory.parsing.errors.DefaultErrorCollector;
import ro.dalvetec.exml.xmlrefactory.parsing.errors.ErrorCallback;
import ro.dalvetec.exml.xmlrefactory.parsing.errors.ErrorCollector;
import ro.dalvetec.exml.xmlrefactory.parsing.XQueryErrorReporter;
import ro.dalvetec.find.walk.FileIterator;
import ro.dalvetec.find.walk.UrlIteratorFilter;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.io.ProgressTracker;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.license.AddOnException;
import ro.dalvetec.util.ScriptingLauncher;

/**
 * Command-line tool provides a scripting interface for performing XML refactoring operations.
 * <p>
 * The command-line tool requires the following arguments specified from the command line:
 * <p><b>-id operationId</b> - The id specifies the refactoring operation that will be executed.
 * <p><b>-i filesOrDirs</b> - The input files or directories that the operation is applied to. 
 * <p>Additionally, the following options are available:
 * <p><b>-f filesFilter</b> - A filter (a file pattern) used to restrict the processed files (i.e. build*.xml).
 * <p><b>-od additionalOperationsDir</b> - Specifies a directory with additional XML refactoring operations.
 * <p><b>-p param_name=param_value</b> - Adds a parameter to the set of parameters used by the XML refactoring operation. 
 * Multiple -p options can be specified.
 * <p><b>-v</b> - Prints additional information on the console.
 * <p><b>--help | -help | --h | -h</b> - Display the command line syntax.
 * <p>Example of running the command-line tool:
 * <p>xmlRefactoring -id rename-attribute -i "D:/Oxygen/samples/dita/flowers" -p "attribute_xpath=/topic/body/p/@attr" "new_attribute_localname=newAttr"
 * <p>Running the script without specifying the operation id parameter({@code -id id}) lists all available operation ids.
 */
@SkipObfuscate(fields=SkipLevel.NOT_SPECIFIED, methods=SkipLevel.PUBLIC, classes=SkipLevel.NOT_SPECIFIED)
public class XmlRefactoring {

	/**
	 * The translator.
	 */
	protected static final Translator translator = I18nSupport.getTranslator();
	
	/**
	 * The commands for Windows and Linux.
	 */
	private static final String[] scriptCommands = new String[] {"xmlRefactoring", "sh xmlRefactoring.sh"};
	
	/**
	 * Prints the usage message.
	 */
	private static void printUsage(final boolean success) {
	  // This method always ends the JVM, so parsing code that calls it never resumes. The exit
	  // status is 0 only for an explicit help request and 1 for every error path.
	  System.out.println();
	  // Index 0 is the Windows command. Every other platform gets the shell script form.
	  final int index = PlatformDetector.isWin() ? 0 : 1;
	  System.out.println(
	          scriptCommands[index] + " -id operationId -i inputFilesOrDirectories [-f filesFilter] [-od operationsDirectory] [-p param1=value1...] [-v]" + 
	              "| [--help | -help | --h | -h]\n");
	  System.out.println("Where:");
	  System.out.println("  -id operationId: The ID of the refactoring operation.");
	  System.out.println("  -i  inputFilesOrDirectories: The input files or directories that the XML refactoring is applied to.");
	  System.out.println("  -f  filesFilter: Specifies a filter for the input files by using a file pattern (i.e. build*.xml).");
	  System.out.println("  -od operationsDirectory: A directory with additional operations.");
	  System.out.println("  -p  param1=value1: A list with parameters used by the refactoring operation.");
	  System.out.println("  -v  Verbose logging prints additional information to the console.");
	  System.out.println();
	  System.out.print("Command line example: ");
	  System.out.println(scriptCommands[index] + 
	      " -id rename-attribute -i \"D:/Oxygen/samples/dita/flowers\" -p \"attribute_xpath=/topic/body/p/@attr\" \"new_attribute_localname=newAttr\"");
	  System.out.println("Hint: To obtain a list of all available operation IDs run the script without specifying the -id operationId parameter.");
	  System.exit(success ? 0 : 1);
	}
	
	/**
	 * XML refactoring application entry point.
	 * 
	 * @param args Application initial arguments. It supports the following values:
	 *             <ul>
	 *               <li><b>-id operationId</b> - The id specifies the refactoring operation that will be executed</li>
	 *               <li><b>-i filesOrDirs</b> - The input files or directories that the operation is applied to</li> 
	 *             </ul>
	 *             Additionally, the following options are available:
	 *             <ul>
	 *               <li><b>-f filesFilter</b> - A filter (a file pattern) used to restrict the processed files (i.e. build*.xml).</li>
	 *               <li><b>-od additionalOperationsDir</b> - Specifies a directory with additional XML refactoring operations.</li>
	 *               <li><b>-p param_name=param_value</b> - Adds a parameter to the set of parameters used by the XML refactoring operation. 
	 *               Multiple -p options can be specified.</li>
	 *               <li><b>--help | -help | --h | -h</b> - Display the command line syntax.</li>
	 *             </ul>
	 */
	public static void main(String[] args) {
		// A lone help flag is accepted. Any other single argument, such as "-v" alone, fails the
		// count check and exits with status 1. To get the list of operation ids you therefore
		// still need two arguments, e.g. "-i dir" without -id.
		if (args.length == 1 && ScriptingLauncher.isHelpArgument(args[0])) {
		  printUsage(true);
		} else if (args.length < 2) {
		  System.out.println("Invalid number of arguments!");
		  printUsage(false);
		} else{
        try {
          // If initialization fails, the process exits here, before any argument is parsed.
          ScriptingLauncher.initScripting("XML Refactoring", true, true, true);
        } catch (OperationException | AddOnException e) {
          System.err.println(e.getMessage());
         
          System.exit(1);
        }
        
			// Parse the arguments.
			final Map<String, Object> arguments = parseArguments(args);
			final boolean verbose = isVerbose(arguments);
			
			// This needs the verbose flag, so it must come after the arguments are parsed.
			ScriptingLauncher.installEditorAccess(verbose, true);
			
			// Check if additional operation directory has been specified.
			final URL operationsDir = (URL) arguments.get("-od");
			// The provider returns null rather than an empty list when -od was not given.
			final AntNameUtil operations = AntNameUtil.create(new FileListProvider() {
			  @Override
			  public List<File> getFiles() {
			    List<File> files = null;
			    if (operationsDir != null) {
			      files = new ArrayList<File>();
			      // NOTE: Operations can be added only from the local file system.

			      files.add(URLUtil.getAbsoluteFileFromFileUrl(operationsDir));
			    }
			    return files;
			  }
			});
      
      // This must follow the creation of operations, because a missing -id lists the available ids
      // from it. The call does not return if -id or -i is missing.
      validateArguments(arguments, operations);
			
			// Look up the operation by its id.
			final String operationId = (String) arguments.get("-id");
			IXMLRefactoryOperation operation = operations.getOperation(operationId);
			// An unknown id is reported on stderr, and main then ends without calling System.exit.
			if (operation == null) {
				System.err.println("The \"" + operationId + "\" refactoring operation cannot be found.");
			} else {
				// The refactoring error reporter. 
				XQueryErrorReporter errorReporter = new XQueryErrorReporter(null) {
					@Override
					public void handleRuntimeError(RuntimeException e) throws ErrorListException {
						// The first runtime error in any file ends the whole run with status 1.
						// Later files are skipped and no summary is printed.
						System.err.println("XML refactoring operation failed: " + e.getMessage());
						System.exit(1);
					}
				};
				
				// The progress tracker
				ProgressTracker progressTracker = new ProgressTracker();
				
				// Read input URLs.
				List<URL> inputUrls = (List<URL>) arguments.get("-i");
				
				// Read files filter.
				String filesFilter = (String) arguments.get("-f");
				
				// Read the parameters for the current operation.
				ParameterValueStore commandParameters = buildCommandParameters(operation, arguments);
				
				System.out.println("Running \"" + operationId + "\" XML refactoring operation.");
				
				RefactoringSummary summary = new RefactoringSummary();
				// Each input is scanned separately and its summary merged. Nothing removes
				// duplicates, so a file reached through two inputs is counted twice.
				for (URL url : inputUrls) {
				  // Process files.
				  final Iterator<DocumentResource> fileIterator = createFileIterator(url, filesFilter, progressTracker);
	        RefactoringSummary partialSummary = processFiles(operation, fileIterator, commandParameters, errorReporter, verbose);
	        summary.merge(partialSummary);
				}
				
				System.out.println();
				System.out.println("XML refactoring operation finished.");
				System.out.println("Total number of processed files: " + summary.getProcessedCount());
				
				if (verbose) {
				  System.out.println();
				}
				final int modifiedFilesCount = summary.getModifiedCount();
				System.out.println("Number of modified files: " + modifiedFilesCount);
				if (modifiedFilesCount > 0 && verbose) {
				  System.out.println("Modified files:");
				  // The getter sorts the list, so files print in sorted order. The count read
				  // above equals the list size.
				  final List<String> modfiedFiles = summary.getModifiedFiles();
				  for (int i = 0; i < modifiedFilesCount; i++) {
	          System.out.println(URLUtil.getDescription(modfiedFiles.get(i)));
          }
				}
				
				if (verbose) {
				  System.out.println();
				}
				final int failedFilesCount = summary.getFailedCount();
				System.out.println("Number of failures: " + failedFilesCount);
				if (failedFilesCount > 0 && verbose) {
          System.out.println("Failed to process files:");
          // The getter sorts the list, so failures print in sorted order.
          final List<String> failedFiles = summary.getFailedFiles();
          for (int i = 0; i < failedFilesCount; i++) {
            System.out.println(URLUtil.getDescription(failedFiles.get(i)));
          }
        }
			}
		}
	}

  /**
   * Creates an iterator over the files specified by the given URL and filtered by the file pattern.
   * 
   * @param url The URL.
   * @param filesPattern The files pattern.
   * @param progressTracker A progress tracker.
   * @return The iterator.
   */
  private static Iterator<DocumentResource> createFileIterator(URL url, String filesPattern, ProgressTrackerInterface progressTracker) {
    Iterator<URL> iterator;
    // A local URL may be a directory, which FileIterator walks. Any other URL is treated as
    // exactly one document.
    if (URLUtil.isFromLocalDrive(url)) {
      // Create file iterator on local drive.
      File inputFile = URLUtil.getCanonicalFileFromFileUrl(url);
      // Create regular file iterator
      iterator = new FileIterator(inputFile, null, progressTracker);
    } else {
      // Single-element iterator over the remote URL.
      iterator = new Iterator<URL>() {
        // This makes the iterator yield the URL once. After that, hasNext is false and next
        // throws.
        boolean consumed = false;
        @Override
        public URL next() {
          if (consumed) {
            throw new NoSuchElementException();
          }
          consumed = true;
          return url;
        }
        
        @Override
        public boolean hasNext() {
          return !consumed;
        }
      };
    }
    
    DirectoryScanner scanner = new DirectoryScanner(new UrlIteratorFilter(iterator));
    // filesPattern is null when -f was not given, and it is passed on unchanged.
    return scanner.scan(filesPattern, 1, false, progressTracker);

  }

  /**
   * Process a set of files with the specified refactoring operation. 
   * 
   * @param operation The operation.
   * @param iterator The file iterator.
   * @param commandParameters The operation parameters.
   * @param errorReporter The error reporter.
   * @param verbose Verbose flag.
   * @return The processing summary.
   */
  private static RefactoringSummary processFiles(IXMLRefactoryOperation operation, 
      final Iterator<DocumentResource> iterator, ParameterValueStore commandParameters, 
      final XQueryErrorReporter errorReporter, boolean verbose) {
    
    final RefactoringSummary summary = new RefactoringSummary();
    final ErrorCollector errors = new DefaultErrorCollector();
    while (iterator.hasNext()) {
      DocumentResource document = iterator.next();
      String description = URLUtil.getDescription(document.getSystemId());
      if (verbose) {
        System.out.println("Processing \"" + description + "\"");
      }
      // The file is counted before execution. A file that fails with IOException therefore counts
      // as processed but is not listed as failed.
      summary.incrementProcessed();
      try {
        // The current implementation of the script processes 
        // the files one by one, so the error list is cleared
        // before each processing.
        errorReporter.clearErrors();
        
        OperationExecutor.execute(document.getSystemId(), document.openReader(), operation, 
            commandParameters, null, errors, errorReporter);
      } catch (ErrorListException e) {
        XmlActionUtil.showErrors(description, e);
        summary.addFailedFile(description);
      } catch (IOException e) {
        // An IOException is only printed. The file is not added to the failed list.
        System.err.println(e);
      } 
    }
    // Only XSLT operation scripts are flushed, and the flush happens before the callback below is
    // installed.
    if (operation.getOperationScript().getType() == XROperationScript.XROperationScriptType.XSLT) {
      errors.flush();      
    }
    // Errors delivered through this callback mark the document URL as failed and are shown under
    // that URL.
    errors.setCallback(new ErrorCallback() {
      @Override
      public void onError(Exception exception, String docURL) {
        summary.addFailedFile(docURL);
        try {
          errorReporter.handleException(exception);        
        } catch (ErrorListException elex) {
          XmlActionUtil.showErrors(docURL, elex);
        }
      }
      @Override
      public void onFinish() {}
  
      @Override
      public void onFileStart(String url) {}
    });
    // Get files marked for modification.
    List<String> totalFilesToUpdate = errors.getFailedFiles();
    // The collector's getFailedFiles list is what gets recorded as modified files. It is separate
    // from the failed list built above.
    for (String file : totalFilesToUpdate) {
      summary.addModifiedFile(file);
    }
    return summary;
  }

  /**
   * Build the operation parameters from command line options.
   * 
   * @param operation The operation.
   * @param arguments The command line options.
   * @return The operation parameters.
   */
  private static ParameterValueStore buildCommandParameters(IXMLRefactoryOperation operation, Map<String, Object> arguments) {
    ParameterValueStore commandParameters = ParameterValueStore.getInstance();
    Map<String, String> parameters = (Map<String, String>) arguments.get("-p");
    if (parameters != null) {
      Set<String> paramNames = parameters.keySet();
      // An unknown parameter name is reported and skipped, and the run continues without it.
      for (String name : paramNames) {
        IXRParameter param = operation.getParameter(name);
        if (param != null) {
          String value = parameters.get(name);
          // The value is stored as the raw command-line string, together with the parameter's
          // declared type.
          commandParameters.putValue(name, param.getType(), value);
        } else {
          System.out.println("The \"" + name + "\" parameter cannot be found.");
        }
      }
    }
    return commandParameters;
  }

  /**
   * Validate command line options.
   * 
   * @param arguments The command line options.
   * @param operations The available operations.
   */
  private static void validateArguments(Map<String, Object> arguments, AntNameUtil operations) {
    // Check the operation id parameter.
    if (!arguments.containsKey("-id")) {
      System.err.println("The operation id is not specified.");
      
      // Ids are listed only when some are available. Either way the process exits with status 1.
      Map<String, IXMLRefactoryOperation> customOperations = operations.getOperations(true);
      if (customOperations != null && !customOperations.isEmpty()) {
        System.out.println("\nAll available operation ids: ");
        Set<Entry<String,IXMLRefactoryOperation>> entrySet = customOperations.entrySet();
        for (Entry<String, IXMLRefactoryOperation> entry : entrySet) {
          System.out.println(" \"" + entry.getKey() + "\" [" + entry.getValue().getName() + "]");
        }
      }
      System.exit(1);
    } else if (!arguments.containsKey("-i")) {
      System.out.println("The input files or directories are not specified.");
      // printUsage exits, so this method returns only when both -id and -i are present.
      printUsage(false);
    }
  }
  
  /**
   * Parse command line options.
   *  
   * @param args The command line args.
   * @return The parsed options.
   */
  private static Map<String, Object> parseArguments(String[] args) {
    Map<String, Object> arguments = new HashMap<String, Object>();
    
    // Flag used to read a list of input URLs
    boolean readInputURLs = false;
    
    // Flag used to read a list of parameters
    boolean readParameters = false;
    
    // The input URLs read from the command line.
    List<URL> inputURLs = new ArrayList<URL>();
    
    // The parameters read from the command line.
    Map<Object, Object> parameters = new HashMap<Object, Object>();
    
    // The arguments are read in a single pass. The list-reading blocks run before option matching
    // on the same token, so a token starting with "-" both closes the open list and is then
    // handled as the next option.
    for (int i = 0; i < args.length; i++) {
      String argumentName = args[i];
      boolean hasNextArg = i + 1 < args.length;
      
      if (readInputURLs) {
        // Reading a list of input URL as argument values.
        if (!argumentName.startsWith("-")) {
          // Collect the file name.
          String inputFileName = args[i];
          // Empty tokens are skipped. A path that toURL cannot convert is dropped without any
          // message.
          if (inputFileName != null && !inputFileName.isEmpty()) {
            // Add the file URL to the list.
            URL fileURL = ScriptingLauncher.toURL(inputFileName);
            if (fileURL != null) {
              inputURLs.add(fileURL);
            }
          }
        }
        
        // The list closes at the next token starting with "-" or at the last argument. For
        // example, "-i a b -v" gives [a, b] and then sets verbose. An input path cannot itself
        // start with "-".
        if (argumentName.startsWith("-") || !hasNextArg) {
          // Stop reading input file/dir paths.
          readInputURLs = false;
          
          // An empty list exits through printUsage.
          if (!inputURLs.isEmpty()) {
            arguments.put("-i", inputURLs);
          } else {
            System.out.println("The input files or directories are not correctly specified.");
            printUsage(false);
          }
        }
      } else if (readParameters) {
        // Reading a list of parameters/option as argument values.
        if (!argumentName.startsWith("-")) {
          // Read options (param=value)
          String xrParameter = args[i];
          if (xrParameter != null && !xrParameter.isEmpty()) {
            // "x=1" splits to ["x", "1"] and is accepted. "x=" yields one part and "a=b=c" yields
            // three, so both are rejected. Values that contain "=" therefore cannot be passed.
            String[] paramValue = xrParameter.split("=");
            if (paramValue.length == 2) {
              // If a name is repeated, the later value overwrites the earlier one.
              parameters.put(paramValue[0].trim(), paramValue[1].trim());
            } else {
              System.out.println("The \"" + xrParameter + "\" refactoring parameter is not correctly specified.");
            }
          } else {
            System.out.println("The refactoring parameters are not correctly specified.");
            // An empty parameter token ends the run with status 1.
            printUsage(false);
          }
        }
        
        if (argumentName.startsWith("-") || !hasNextArg) {
          // Stop reading the parameters.
          readParameters = false;
          
          if (!parameters.isEmpty()) {
            arguments.put("-p", parameters);
          } else {
            System.out.println("The refactoring parameters are not correctly specified.");
            printUsage(false);
          }
        }
      }
      
      // Read file or dir list.
      if ("-i".equals(argumentName)) {
        // Only the first occurrence of each option is honoured. A repeated -i is ignored, and the
        // tokens after it fall through unless they match an option name.
        if (arguments.get("-i") == null) {
          if (hasNextArg) {
            // Open multiple file or dirs.
            readInputURLs = true;
          } else {
            System.out.println("The input files or directories are not correctly specified.");
            printUsage(false);
          }
        }
      } else if ("-id".equals(argumentName)) {
        // Read operation id
        if (arguments.get("-id") == null) {
          String message = "The ID of the operation is not correctly specified.";
          // printUsage never returns, so args[i + 1] below is read only when a next argument
          // exists.
          if (!hasNextArg) {
            System.out.println(message);
            printUsage(false);
          }
            
          // The value token is not skipped. The loop visits it again, where it is ignored unless
          // it equals an option name.
          String nextArg = args[i + 1];
          if (nextArg != null && !nextArg.isEmpty()) {
            arguments.put("-id", nextArg);
          } else {
            System.out.println(message);
            printUsage(false);
          }
        }
      } else if ("-od".equals(argumentName)) {
        // Read additional operations directory.
        if (arguments.get("-od") == null) {
          String message = "The additional operations directory is not correctly specified.";
          if (!hasNextArg) {
            System.out.println(message);
            printUsage(false);
          }
            
          String nextArg = args[i + 1];
          if (nextArg != null && !nextArg.isEmpty()) {
            // A directory path that cannot be converted to a URL ends the run with status 1.
            URL fURL = ScriptingLauncher.toURL(nextArg);
            if (fURL != null) {
              arguments.put("-od", fURL);
            } else {
              System.out.println(message);
              printUsage(false);
            }
          } else {
            System.out.println(message);
            printUsage(false);
          }
        }
      } else if ("-f".equals(argumentName)) {
        // Read files filter
        if (arguments.get("-f") == null) {
          String message = "The files filter is not correctly specified.";
          if (!hasNextArg) {
            System.out.println(message);
            printUsage(false);
          }
            
          String nextArg = args[i + 1];
          if (nextArg != null && !nextArg.isEmpty()) {
            arguments.put("-f", nextArg);
          } else {
            System.out.println(message);
            printUsage(false);
          }
        }
      } else if ("-p".equals(argumentName)) {
        // Read refactoring parameters.
        if (arguments.get("-p") == null) {
          if (hasNextArg) {
            // Start reading the parameters.
            readParameters = true;
          } else {
            System.out.println("The refactoring parameters are not correctly specified.");
            printUsage(false);
          }
        }
      } else if ("-v".equals(argumentName)) {
        // Read verbose flag (that determines if additional information is added to the script output).
        if (arguments.get("-v") == null) {
          // Verbose flag
          arguments.put("-v", Boolean.TRUE);
        }
      }
    }
    return arguments;
  }
  
  /**
   * Return TRUE if the verbose flag has been specified from the command line.
   * 
   * @param arguments The command line options.
   * @return TRUE if the verbose flag has been specified.
   */
  private static boolean isVerbose(Map<String, Object> arguments) {
    // Only Boolean.TRUE is ever stored under "-v", so a non-null value means true.
    return arguments.get("-v") != null && ((Boolean) arguments.get("-v")).booleanValue();
  }
}
