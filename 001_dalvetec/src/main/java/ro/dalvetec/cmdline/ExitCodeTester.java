package ro.dalvetec.cmdline;

import ro.dalvetec.basic.util.NumberParserUtil;

/**
 * Exit code tester.
 */
public class ExitCodeTester {
  /**
   * If the first param is a number then the program will exit with that code. Otherwise exit with 0.
   *
   * @param args Command line arguments.
   */
  public static void main(String[] args) {
    // Output is spread over time, and the last line on each stream has no terminator, so a reader
    // sees delayed and partial lines.
    try {
      System.out.println("Line0");
      Thread.sleep(2000);
      System.out.println("Line1");
      Thread.sleep(1000);
      System.out.print("Line2");
      System.err.println("Err0");
      System.err.println("Err1");
      System.err.print("Err2");
      
      try {
        // A missing first argument or any parse exception ends with exit code 0.
        int exitCode = NumberParserUtil.parseInt(args[0]);
        System.exit(exitCode);
      } catch (Exception e) {
        System.exit(0);
      }
    } catch (Exception e) {
      e.printStackTrace(System.err);
    }
  }
}
