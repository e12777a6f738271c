/*
 * Provides a command-line entry point that checks arguments, locates an add-on class loader for
 * the translation plugin, and hands one of three tasks (milestone, package creation, package
 * application) the plugin's facade class to execute. Control runs from main through runCommand to
 * parseArguments, which collects options, validates them and builds the task via createCommand,
 * resolving file paths relative to the map with resolveFile and toUrl. Every error path prints a
 * message and ends the JVM through System.exit, often inside the help printers, so those printers
 * never return normally. OperationException carries the operation seen so far so that the matching
 * usage text can be shown.
 */
package ro.dalvetec.ecss.dita.map.translation;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Optional;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.map.translation.task.ApplyPackageTask;
import ro.dalvetec.ecss.dita.map.translation.task.MilestoneTask;
import ro.dalvetec.ecss.dita.map.translation.task.CreatePackageTask;
import ro.dalvetec.ecss.dita.map.translation.task.TranslationTask;
import ro.dalvetec.exml.StartupException;
import ro.dalvetec.license.AddOnException;
import ro.dalvetec.util.AddOnClassLoaders;
import ro.dalvetec.util.ScriptingLauncher;

/**
 * The command line interface for the DITA Translation Package Builder.
 * <br/>
 * Supported operations: generate milestone (-gm), generate package (-gp) and apply package (-ap).
 */
@SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.NOT_SPECIFIED, methods=SkipLevel.PUBLIC)
public class TranslationPackageBuilder {
	/**
	 * Operation switches; the last one present on the command line is the one that takes effect.
	 */
	private static final String OPT_APPLY = "-ap";
	private static final String OPT_GENERATE_PACKAGE = "-gp";
	private static final String OPT_GENERATE_MILESTONE = "-gm";
  /**
   * Fully qualified name of the facade class loaded from the plugin's class loader and passed to
   * the task's execute method.
   */
  private static final String PLUGIN_CLASS_NAME = "com.valtevik.translation.cmd.TranslationPackageGenerator";
  /**
   * Package name used to find the add-on class loader that can see the plugin classes.
   */
  private static final String PLUGIN_PACKAGE = "com.valtevik.translation.support";
  /**
   * Indexed 0 on Windows and 1 elsewhere, so help texts show the bare command on Windows and the
   * shell-script form on other systems.
   */
  private static final String[] COMMAND_NAMES = new String[] {
    "translationPackageBuilder",
    "sh translationPackageBuilder.sh"
  };
	
  /**
   * Main method
   * 
   * @param args Arguments
   */
  public static void main(String[] args) throws IllegalAccessException {
    // A lone help argument prints the list of operations and exits with status 0.
    if (args.length == 1 && ScriptingLauncher.isHelpArgument(args[0])) {
      printGeneralHelpAndExit(true);
    } else if (args.length == 2 && isOperation(args[0]) && 
        ScriptingLauncher.isHelpArgument(args[1])) {
      // An operation followed by a help argument, e.g. "-gp --help", prints only that operation's
      // usage and exits with status 0.
      printUsageAndExit(args[0], true);
    } else {
      runCommand(args);
    }
  }

  /**
   * Return true if the given argument is an operation.
   * 
   * @param arg The argument.
   * 
   * @return true if the given argument is an operation.
   */
  private static boolean isOperation(String arg) {
    // Matching is exact and case-sensitive, so "-GP" is not recognised as an operation.
    return OPT_GENERATE_MILESTONE.equals(arg) ||
           OPT_GENERATE_PACKAGE.equals(arg) ||
           OPT_APPLY.equals(arg);
  }
  
  /**
   * Runs the main command.
   * 
   * @param args The command(command + arguments)
   */
  private static void runCommand(String[] args) throws IllegalAccessException {
    try {
      // Scripting must be initialised before the add-on class loaders are searched.
      ScriptingLauncher.initScripting("Translation Package Builder", true, true, false);
      
      String message = "DITA Translation Package Builder plugin is not installed. Please follow the installation procedure:"
          + "\nhttps://docs.example/guide/translation-package-builder.html";
      
      // The message is handed to the lookup so it can be reported when the plugin is not
      // installed.
      Optional<ClassLoader> classLoader = AddOnClassLoaders.findClassLoader(PLUGIN_PACKAGE, message);
      if (!classLoader.isPresent()) {
        throw new IllegalArgumentException("Probably a corrupted translation plugin. Please reinstall the translation plugin");
      }
      // The plugin class is loaded before the arguments are parsed, so a missing or outdated
      // plugin is reported even when the arguments are also wrong.
      Class<?> translationFacade = classLoader.get().loadClass(PLUGIN_CLASS_NAME);
      
      TranslationTask command = parseArguments(args);
      // The task receives the facade class and invokes it reflectively, which is why reflection
      // exceptions are handled below.
      command.execute(translationFacade);
    } catch (IllegalArgumentException e) {
      // Covers the missing class loader, unreadable map paths from toUrl and empty paths from
      // resolveFile; the full help for all operations follows the message.
      System.err.println(e.getMessage());
      // printHelpAndExit ends the process with status 1, so the exit call after it is reached only
      // if that method returns.
      printHelpAndExit(false);
      System.exit(1);
    } catch (StartupException | AddOnException | SecurityException | IllegalAccessException e) {
      System.err.println(e.getMessage());
      System.exit(1);
    } catch (ClassNotFoundException | NoSuchMethodException e) {
      // A missing class or method means the installed plugin does not expose the expected facade,
      // so the user is asked to install the newest plugin.
      System.err.println("Please install the latest version of the DITA Translation Package Builder plugin by following the installation procedure:"
          + "\nhttps://docs.example/guide/translation-package-builder.html");
      System.err.println();
      e.printStackTrace();
      System.exit(1);
    } catch (InvocationTargetException e) {
      // Prints the exception thrown inside the plugin, since the wrapper's own stack trace only
      // shows the reflective call.
      if(e.getCause() != null) {
        e.getCause().printStackTrace();  
      } else {
        e.printStackTrace();
      }
      System.exit(1);
    } catch (OperationException e) {
      System.err.println(e.getMessage());
      System.err.println("\n");
      // The operation is null when the failing option came before any operation switch, in which
      // case no usage text is printed.
      if (e.operation != null) {
        printUsageAndExit(e.operation, false);
      }
      System.exit(1);
    }
  }

  /**
   * Parses the command line arguments.
   * 
   * @param args Arguments
   * 
   * @return The task of the requested operation.
   * 
   * @throws OperationException Something is wrong with the provided operation.
   */
  private static TranslationTask parseArguments(String[] args) throws OperationException {
    // Each option's value is read from the following argument without advancing the index, so that
    // value is also examined as an option on the next pass; arguments that match no option are
    // ignored.
    URL ditamapUrl = null;
    String operation = null;
    String packageLocation = null;
    String milestoneArgument = null;
    boolean isVerbose = false;
    for (int i = 0; i < args.length; i++) {
      String mapOption = args[i];
      // Guards the lookahead for options that take a value, e.g. "-gm -i" with nothing after "-i"
      // throws "The ditamap file path is missing."
      boolean hasNextArg = (i + 1) < args.length;

      if(OPT_GENERATE_MILESTONE.equals(mapOption)) {
        operation = OPT_GENERATE_MILESTONE;
      } else if(OPT_GENERATE_PACKAGE.equals(mapOption)) {
        operation = OPT_GENERATE_PACKAGE;
      } else if(OPT_APPLY.equals(mapOption)) {
        operation = OPT_APPLY;
      } else if ("-i".equals(mapOption)) {
        if (hasNextArg) {
          // toUrl throws IllegalArgumentException when the path is neither a valid URL nor an
          // existing file; that exception passes through to runCommand.
          ditamapUrl = toUrl(args[i + 1]);
          if (ditamapUrl == null) {
            // The operation recorded so far (possibly null) is attached so runCommand can print
            // its usage.
            throw new OperationException(operation, "The ditamap path is not correctly specified.");
          }
        } else {
          throw new OperationException(operation, "The ditamap file path is missing.");
        }
      } else if ("-p".equals(mapOption)) {
        if (hasNextArg) {
          // Kept as a raw string here; it is resolved against the map location only after the map
          // URL is known, in createCommand.
          packageLocation = args[i + 1];
        } else {
          throw new OperationException(operation, "The package file path is missing.");
        }
      }
      else if ("-verbose".equals(mapOption)) {
        // Verbose output is passed on to whichever task is built.
        isVerbose = true;
      }
      else if("-m".equals(mapOption)) {
        if (hasNextArg) {
          // Optional for both milestone and package generation; when absent the task receives a
          // null milestone file.
          milestoneArgument = args[i + 1];
        } else {
          throw new OperationException(operation, "The milestone file path is missing.");
        }
      }
    }
    
    // Validations...
    if (operation == null) {
      // The help printer terminates the process, so the throw after it only satisfies the
      // compiler's flow analysis.
      System.err.println("No operation was specified. \n\n");
      printGeneralHelpAndExit(false);
      throw new IllegalArgumentException();
    }
    
    // Generating and applying a package both need -p, while generating a milestone does not.
    if ((OPT_GENERATE_PACKAGE.equals(operation) || OPT_APPLY.equals(operation)) 
        && packageLocation == null) {
      System.err.println("No package location was specified. The path to the package is specified like this: -p package.zip \n\n");
      printUsageAndExit(operation, false);
      throw new IllegalArgumentException();
    }

    TranslationTask command = null;
    // The map is required by every operation, so its absence is checked last after the
    // operation-specific checks.
    if(ditamapUrl != null) {
      command = createCommand(ditamapUrl, milestoneArgument, packageLocation, isVerbose, operation);
    } else {
      System.err.println("The dita map was not specified.");
      printUsageAndExit(operation, false);
      throw new IllegalArgumentException();
    }
    
    return command;
  }

  /**
   * Creates the operations serves by this CLI
   * @param ditamapUrl Path to ditamap
   * @param milestoneArgument Path to milestone
   * @param packageLocation Path to translation package
   * @param isVerbose Whether verbose is on
   * @param operation Operation
   * @return the TranslationTask of the operation
   */
  private static TranslationTask createCommand(URL ditamapUrl, String milestoneArgument, String packageLocation,  boolean isVerbose, String operation) {
    // Paths are resolved only when given, so unused options stay null rather than failing in
    // resolveFile.
    TranslationTask command = null;
    File packageFile = null;
    if (packageLocation != null) {
      packageFile = resolveFile(packageLocation, ditamapUrl, "-p");
    }
    
    File milestoneFile = null;
    if (milestoneArgument != null) {
      milestoneFile = resolveFile(milestoneArgument, ditamapUrl, "-m");
    }
    
    // Any operation other than -gp or -ap builds a milestone task, which covers -gm because
    // parseArguments has already rejected a null operation.
    if(OPT_GENERATE_PACKAGE.equals(operation)) {
      command = new CreatePackageTask(ditamapUrl, packageFile, milestoneFile, isVerbose);
    } else if(OPT_APPLY.equals(operation)) {
      // The apply task takes no milestone, so a -m value given with -ap is resolved but then
      // dropped.
      command = new ApplyPackageTask(ditamapUrl, packageFile, isVerbose);
    } else {
      command = new MilestoneTask(ditamapUrl, milestoneFile, isVerbose);
    }
    return command;
  }

  /**
   * Resolve file location.
   * 
   * @param location The file location.
   * @param ditamapURL The ditamap location to take the context.
   * @param option  The option name.
   * 
   * @return The file location.
   */
  static File resolveFile(String location, URL ditamapURL, String option) {
    // An absolute path is used as is; a relative one is taken from the map's directory, e.g. map
    // /docs/guide/main.ditamap with "-p out/pkg.zip" gives /docs/guide/out/pkg.zip.
    File resolvedFile = null;
    if(location != null && location.length() > 0) {
      File file = new File(location);
      if(file.isAbsolute()) {
        resolvedFile = file;
      } else {
        //Relative to map
        if (ditamapURL != null){
          // Uses the parent directory of the canonical map file, so links and ".." segments in the
          // map path are resolved first.
          File ditamapFile = URLUtil.getCanonicalFileFromFileUrl(ditamapURL).getParentFile();
          resolvedFile = new File(ditamapFile, location);
        } else {
          // Without a map URL, a relative path resolves against the current working directory
          // through getAbsoluteFile below.
          resolvedFile = file;
        }
      }
      resolvedFile = resolvedFile.getAbsoluteFile();
    } else {
      // The option name is included so the user can tell which argument held the empty path.
      throw new IllegalArgumentException("Empty path encountred after " + option);
    }
    return resolvedFile;
  }
  
  /**
   * Resolve the string to URL.
   * 
   * @param urlString The string.
   * 
   * @return The URL.
   */
  static URL toUrl(String urlString) {
    // Ensure the url to start with http:// protocol
    if (urlString.startsWith("www")) {
      urlString = "http://" + urlString;
    }

    URL url = null;
    try {
      // A string without a protocol, such as "maps/main.ditamap", fails to parse here and falls
      // through to the file branch.
      url = new URL(URLUtil.correct(urlString, false));
    } catch (MalformedURLException mae) {
      // The URL can be a file.
      File tempFile = new File(urlString);
      // The fallback accepts only an existing regular file; directories and missing paths are
      // rejected with the absolute path in the message.
      if (!tempFile.isFile()) {
        throw new IllegalArgumentException("Specified ditamap file does not exist: " + tempFile.getAbsolutePath());
      } else {
        try {
          url = URLUtil.correct(tempFile);
        } catch (MalformedURLException e) {
          throw new IllegalArgumentException("Unable to access the ditamap file at: " + tempFile.getAbsolutePath());
        }
      }
    }
    return url;
  }

  /**
   * Print the command usage.
   * 
   * @param success  <code>true</code> if it exit as success.
   */
  private static void printHelpAndExit(boolean success) {
    // Prints all three operation help texts, used when the failure cannot be tied to one
    // operation.
    System.out.println();
    String helpMilestone = generateMilestoneHelp();
    String helpPackage = generatePackageHelp();
    String helpApply = applyPackageHelp();
     
    System.out.println("\n" +
        helpMilestone + "  \n\n" +
        helpPackage + "    \n\n" +
        helpApply);

    // Status 0 signals a requested help display, 1 signals an error.
    System.exit(success ? 0 : 1);
  }

  /**
   * The help for the Apply Package operation.
   */
  private static String applyPackageHelp() {
    // Chooses the command form from COMMAND_NAMES to suit the current platform.
    int index = PlatformDetector.isWin() ? 0 : 1;
    return "Applying a Translation Package Over a DITA Map\n\n\n"
        + "When the translated files arrive from the translator, you should open the DITA map that "
        + "corresponds to the received language (e.g. open dita-map-french.ditamap if the package contains the french translation). "
        + "Invoking this action will extract the changed files inside the map's directory.\n\n"
        + COMMAND_NAMES[index] + " -ap -i ditamapFile -p package.zip [-verbose]\n\n"
        + "Where:\n\n"
        + "  -ap              = Requests the application of a translation package over a DITA map.\n"
        + "  -i  ditamapFile  = The main DITA map file that matches the received package language. For example, if the package "
        + "contains topics translated into French, then this map is the French version of your DITA map.\n"
        + "  -p package.zip   = The path to the archive with all the translated files.\n"
        + "  -verbose         = Generates a console log about the performed steps. It is useful for debugging.";
  }

  /**
   * The help for the Generate Package operation.
   */
  private static String generatePackageHelp() {
    // Same platform-dependent choice of command name as in the other help texts.
    int index = PlatformDetector.isWin() ? 0 : 1;
    return "Creating a Package with the Modified Files to Send to Translation\n\n\n"
        + "This action detects which files have been changed since the last generated milestone. These files are packed"
        + " inside a ZIP file that can be sent to translators. After doing this, you can also generate a new milestone"
        + " so that the next package will only contain new changes.\n\n"
        + COMMAND_NAMES[index] + " -gp -i ditamapFile [-m milestoneFile] -p package.zip [-verbose]\n\nWhere:\n\n"
        + "  -gp              = Requests the generation of a package with the modified files.\n"
        + "  -i  ditamapFile  = The path to the main DITA map file.\n"
        + "  -m milestoneFile = The path to the milestone file. If missing, it is assumed that the milestone will be located"
        + " in the DITA map parent folder with the following name: {ditamapName}_translation_milestone.xml.\n"
        + "  -p package.zip   = The path to the zip archive in which all the modified files are collected.\n"
        + "  -verbose         = Generates a console log about the performed steps. It is useful for debugging.\n";
  }

  /**
   * The help for the Generate Milestone Operation.
   */
  private static String generateMilestoneHelp() {
    // Same platform-dependent choice of command name as in the other help texts.
    int index = PlatformDetector.isWin() ? 0 : 1;
    return "Generating a Milestone File\n\n\n"
        + "This action is the first one to use. It will generate an unique hash for each documentation resource. "
        + "This information will be used by the second action to detect which files have been modified. "
        + "A milestone file should be generated the first time you install this plugin and henceforth, after each package is sent to translators.\n\n"
        + COMMAND_NAMES[index] + " -gm -i ditamapFile [-m milestoneFile] [-verbose]\n\nWhere:\n\n"
        + "  -gm              = Requests the generation of a milestone file. \n"
        + "  -i  ditamapFile  = The path to the main DITA map file.\n"
        + "  -m milestoneFile = The path to the milestone file. If missing, it is assumed that the milestone will be saved "
        + "in the DITA map parent folder with the following name: {ditamapName}_translation_milestone.xml\n"
        + "  -verbose         = Generates a console log about the performed steps. It is useful for debugging.\n";    
  }

  /**
   * Print the command usage for a specific operation.
   * 
   * @param operation Operation
   * @param success <code>true</code> if it exit as success.
   */
  private static void printUsageAndExit(String operation, boolean success) {
    // An unrecognised or null operation leaves this empty, so only a blank line is printed before
    // exiting.
    String helpText = "";
    if (OPT_GENERATE_MILESTONE.equals(operation)) {
      helpText = generateMilestoneHelp();
    } else if (OPT_GENERATE_PACKAGE.equals(operation)) {
      helpText = generatePackageHelp();
    } else if (OPT_APPLY.equals(operation)) {
      helpText = applyPackageHelp();
    }
    System.out.println(helpText);
    System.exit(success ? 0 : 1);
  }
  
  /**
   * Print the general command usage: the list of available operations.
   * 
   * @param success  <code>true</code> if it exit as success.
   */
  private static void printGeneralHelpAndExit(boolean success) {
    System.out.println();
    // Each listed operation tells the user how to ask for its own help, which main handles in its
    // second branch.
    int index = PlatformDetector.isWin() ? 0 : 1;
    String operations = 
        OPT_GENERATE_MILESTONE + "  Generate milestone, a file containing an unique hash for each project resource. Type \""+  COMMAND_NAMES[index] + " " +  OPT_GENERATE_MILESTONE + " --help\" for more information.\n" + 
        OPT_GENERATE_PACKAGE + "  Generate a zip package containing the changed resources. Type \""+  COMMAND_NAMES[index] + " " +  OPT_GENERATE_PACKAGE + " --help\" for more information.\n" + 
        OPT_APPLY + "  Apply a zip package with translated contents over a DITA map. Type \""+  COMMAND_NAMES[index] + " " +  OPT_APPLY + " --help\" for more information."; 
    System.out.println(operations);

    // Ends the process, so callers such as parseArguments never continue past this call.
    System.exit(success ? 0 : 1);
  }

  /**
   * Exception thrown when there is a problem with the operation.
   */
  private static class OperationException extends Exception {
    /**
     * The erroneous operation.
     */
    private final String operation;
    /**
     * Constructor.
     * 
     * @param operation Erroneous operation.
     * @param message The error message.
     */
    OperationException(String operation, String message) {
      // The message is what runCommand prints before the usage text.
      super(message);
      // May be null when no operation switch preceded the failing option.
      this.operation = operation;
    }
  }
}
