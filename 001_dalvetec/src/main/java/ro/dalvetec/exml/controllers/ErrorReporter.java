package ro.dalvetec.exml.controllers;

import java.io.IOException;

/**
 * The error reporter.
 */
public class ErrorReporter {
  /**
   * Report.
   * @param e1 The e1.
   */
  public static void report(IOException e1) {
    // W6 TODO
  }
}
