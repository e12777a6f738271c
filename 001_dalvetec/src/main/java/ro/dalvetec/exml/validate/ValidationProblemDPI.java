package ro.dalvetec.exml.validate;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.quickfix.IQuickFix;
import ro.dalvetec.quickfix.QuickFixImpl;

/**
 * A validation problem, with the quick fixes that can solve it and whether the user chose to
 * ignore it.
 */
public class ValidationProblemDPI extends DocumentPositionedInfo implements ValidationQuickFixSource {
  /** The quick fixes of the problem. */
  private final List<IQuickFix> quickFixes = new ArrayList<>();
  /** <code>true</code> if the user chose to ignore the problem. */
  private boolean ignored;
  /** The id of the quick fix to apply by default, or <code>null</code>. */
  private String defaultQuickFixId;

  /**
   * Constructor.
   *
   * @param severity The severity.
   * @param message The message.
   * @param systemID The document.
   */
  public ValidationProblemDPI(int severity, String message, String systemID) {
    super(severity, message, systemID);
  }

  /**
   * Constructor.
   *
   * @param severity The severity.
   * @param message The message.
   * @param systemID The document.
   * @param line The line.
   * @param column The column.
   */
  public ValidationProblemDPI(int severity, String message, String systemID, int line, int column) {
    super(severity, message, systemID, line, column);
  }

  /**
   * Constructor.
   *
   * @param severity The severity.
   * @param message The message.
   * @param systemID The document.
   * @param line The start line.
   * @param column The start column.
   * @param endLine The end line.
   * @param endColumn The end column.
   * @param helpURL A page that explains the message, or <code>null</code>.
   * @param highlightToColumn <code>true</code> to highlight only up to the column.
   */
  public ValidationProblemDPI(int severity, String message, String systemID, int line, int column,
      int endLine, int endColumn, URL helpURL, boolean highlightToColumn) {
    super(severity, message, systemID, line, column, endLine, endColumn, helpURL, highlightToColumn);
  }

  /**
   * @param quickFix A quick fix that solves the problem.
   */
  public void addQuickFix(QuickFixImpl quickFix) {
    quickFixes.add(quickFix);
  }

  /**
   * @return The quick fixes that solve the problem.
   */
  public List<IQuickFix> getQuickFixes() {
    return quickFixes;
  }

  /**
   * @return <code>true</code> if the user chose to ignore the problem.
   */
  public boolean isIgnored() {
    return ignored;
  }

  /**
   * @param ignored <code>true</code> if the user chose to ignore the problem.
   */
  public void setIgnored(boolean ignored) {
    this.ignored = ignored;
  }

  /**
   * @return The id of the quick fix to apply by default, or <code>null</code>.
   */
  public String getDefaultQuickFixId() {
    return defaultQuickFixId;
  }

  /**
   * @param defaultQuickFixId The id of the quick fix to apply by default.
   */
  public void setDefaultQuickFixId(String defaultQuickFixId) {
    this.defaultQuickFixId = defaultQuickFixId;
  }
}
