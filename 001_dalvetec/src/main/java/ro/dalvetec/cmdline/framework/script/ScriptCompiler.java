/*
 * Command-line entry point that compiles framework update scripts (*.exf) listed after an -i flag.
 * main chooses between help, a "too few arguments" error and a compile run. compileFromArgs
 * initializes scripting, turns the arguments into canonical files with collectInputFiles, hands
 * them to FrameworkCompiler and prints the CompileResult. Help exits the JVM with status 0, and
 * every usage or setup failure exits it with status 1.
 */
package ro.dalvetec.cmdline.framework.script;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.exml.OperationException;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.options.documenttypes.CompileError;
import ro.dalvetec.exml.options.documenttypes.CompileResult;
import ro.dalvetec.exml.options.documenttypes.FrameworkCompiler;
import ro.dalvetec.license.AddOnException;
import ro.dalvetec.util.ScriptingLauncher;

/**
 * Script compiler.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class ScriptCompiler {
  /**
   * The names of the shell command.
   */
  private static final String[] commandNames = {"compileFrameworkScript", "sh compileFrameworkScript.sh"};
  
  /**
   * Default constructor.
   */
  public ScriptCompiler() {
    // No reason to define it.
  }
  
  /**
   * Main method.
   * 
   * @param args Arguments.  
   */
  public static void main(String[] args) {
    // Help counts only when it is the sole argument. One non-help argument falls into the next
    // branch, because a run needs at least the -i flag and one input.
    if (args.length == 1 && ScriptingLauncher.isHelpArgument(args[0])) {
      printUsageAndExit(true);
    } else if (args.length < 2) {
      // Arguments are insufficient.
      System.err.println("Invalid number of arguments!");
      printUsageAndExit(false);
    } else {
      compileFromArgs(args);
    }
  }
  
  /**
   * Compiles the framework scripts given in the arguments.
   * @param args Arguments
   */
  private static void compileFromArgs(String[] args){
    FrameworkCompiler compiler;
    try {
      // Runs before the compiler is built. An OperationException or AddOnException from it is
      // caught below, printed, and ends the run with status 1.
      ScriptingLauncher.initScripting("Batch Converter", true, false, true);
      compiler = new FrameworkCompiler();
      CompileResult result = compiler.compileFiles(collectInputFiles(args));
      printCompileResult(result);
    } catch (IllegalArgumentException e) {
      // Invalid argument specified. Print the error and usage information and exit.
      System.err.println(e.getMessage());
      // An -i with nothing after it arrives here as an IllegalArgumentException, so its message is
      // followed by the usage text and status 1.
      printUsageAndExit(false);
    } catch (OperationException | AddOnException | IOException | SecurityException e) {
      System.err.println(e.getMessage());
      System.exit(1);
    }
  }
  
  /**
   * Print the result
   * @param result Compile result to print.
   */
  private static void printCompileResult(CompileResult result) {
    if (!result.getErrors().isEmpty()) {
      StringBuilder buff = new StringBuilder();
      // The header appears only when some frameworks were still generated, so a run where every
      // script failed shows just the error details.
      if (!result.getDocumentTypes().isEmpty()) {
        buff.append("Some scripts were not compiled:").append("\n\n");
      }
      
      for (CompileError compileError : result.getErrors()) {
        // Each error's info is appended directly after the previous one, with no separator.
        buff.append(compileError.getInfo().toString());
      }
      System.err.println(buff.toString());
    }
    
    if (!result.getDocumentTypes().isEmpty()) {
      StringBuilder buff = new StringBuilder();
      buff.append("\nThe following frameworks have been generated:").append("\n");
      for (DocumentTypePO type : result.getDocumentTypes()) {
        buff.append("\n").append(type.getStoreLocation());
      }
      System.out.println(buff);
    }
    
    // With neither errors nor generated frameworks, the inputs held no scripts to compile.
    if (result.getDocumentTypes().isEmpty() && result.getErrors().isEmpty()) {
      System.err.println("No framework update scripts (*.exf) detected in the configured frameworks directories.");
    }
  }
  
  /**
   * Collect the input files.
   * @param args Arguments
   * @return All frameworks scripts as file
   * @throws IOException If a canonical file cannot be obtained.
   */
  private static File[] collectInputFiles(String[] args) throws IOException {
    // Only arguments after -i are collected; anything before it or after a later flag is ignored.
    // Trace for "-i a.exf dir": -i turns collection on, a.exf is added, and dir is added and,
    // being the last argument, turns collection off.
    boolean collectInputs = false;
    List<File> inputList = new ArrayList<>();
    for (int i = 0; i < args.length; i++) {
      String arg = args[i];
      boolean next = i + 1 < args.length;
      if (collectInputs) {
        if (!arg.startsWith("-")) {
          String input = args[i];
          Exception ex = null;
          // Empty strings are skipped. Every other path is made canonical, which can throw
          // IOException.
          if (input != null && input.length() > 0) {
            inputList.add((new File(input).getCanonicalFile()));
          }
        }
        // A flag ends the list. If that flag is -i again, the check below turns collection back on
        // at once.
        if (arg.startsWith("-") || !next) {
          collectInputs = false;
        }
      }
      if ("-i".equals(arg)) {
        if (next) {
          collectInputs = true;
        } else {
          // An -i in last position has no list after it, so the run is rejected.
          throw new IllegalArgumentException("Please specify a list of directories after the -i flag.");
        }
      }
    }
    return inputList.toArray(new File[0]);
  }
  
  /**
   * Prints usage information and exits.
   *
   * @param exit Whether to exit with the success status.
   */
  private static void printUsageAndExit(boolean exit) {
    System.out.println();
    // Index 0 holds the Windows command and index 1 the shell-script form.
    int cmdIndex = PlatformDetector.isWin() ? 0 : 1;
    System.out.println(commandNames[cmdIndex] + " -i inputFiles" + " | " +
        "[" + "--help | -help | --h" + " | " + "-h" + "]" + "\n");
    System.out.println("Where:");
    System.out.println("  -i  inputFiles = A list of space-separated input files (*.exf) or directories in file syntax" + " " +
    		"form. If a directory is specified, the *.exf files are searched for inside it and in its child directories.");
    System.out.println();
    System.out.print("Example: ");
    System.out.println(commandNames[cmdIndex] + " -i \"script1.exf\" \"script2.exf\" \"frameworksDir\"");
    System.out.println();
    // true gives exit status 0 for a help request; false gives 1 for usage errors.
    System.exit(exit ? 0 : 1);
  }
}
