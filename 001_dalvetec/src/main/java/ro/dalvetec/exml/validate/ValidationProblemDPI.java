package ro.dalvetec.exml.validate;

import java.net.URL;
import java.util.List;
import ro.dalvetec.quickfix.IQuickFix;
import ro.dalvetec.quickfix.QuickFixImpl;

/**
 * The validation problem dpi.
 */
public class ValidationProblemDPI {
  /** The value. */
  private int value;
  /** The text. */
  private String text;
  /** The text2. */
  private String text2;
  /** The value2. */
  private int value2;
  /** The value3. */
  private int value3;
  /** The value4. */
  private int value4;
  /** The value5. */
  private int value5;
  /** The u rl. */
  private URL uRL;
  /** The flag. */
  private boolean flag;
  /** The severity. */
  private int severity;
  /** The message. */
  private String message;
  /** The document url. */
  private String documentURL;
  /** The system id. */
  private String systemId;
  /** The xml line. */
  private int xmlLine;
  /** The xml col. */
  private int xmlCol;
  /** The ignored. */
  private boolean ignored;
  /** The end line. */
  private int endLine;
  /** The end column. */
  private int endColumn;
  /** The highlight to column. */
  private boolean highlightToColumn;
  /** The additional info. */
  private URL additionalInfo;
  /** The error key. */
  private String errorKey;
  /** The engine name. */
  private String engineName;
  /** The line. */
  private int line;
  /** The column. */
  private int column;
  /** The quick fixes. */
  private List<IQuickFix> quickFixes;
  /** The system id. */
  private String systemID;
  /** The default quick fix id. */
  private String defaultQuickFixId;

  /**
   * Constructor.
   * @param value The value.
   * @param text The text.
   * @param text2 The text2.
   * @param value2 The value2.
   * @param value3 The value3.
   * @param value4 The value4.
   * @param value5 The value5.
   * @param uRL The u rl.
   * @param flag The flag.
   */
  public ValidationProblemDPI(int value, String text, String text2, int value2, int value3, int value4, int value5, URL uRL, boolean flag) {
    this.value = value;
    this.text = text;
    this.text2 = text2;
    this.value2 = value2;
    this.value3 = value3;
    this.value4 = value4;
    this.value5 = value5;
    this.uRL = uRL;
    this.flag = flag;
  }

  /**
   * Constructor.
   * @param severity The severity.
   * @param message The message.
   * @param documentURL The document url.
   */
  public ValidationProblemDPI(int severity, String message, String documentURL) {
    this.severity = severity;
    this.message = message;
    this.documentURL = documentURL;
  }

  /**
   * Constructor.
   * @param severity The severity.
   * @param message The message.
   * @param systemId The system id.
   * @param xmlLine The xml line.
   * @param xmlCol The xml col.
   */
  public ValidationProblemDPI(int severity, String message, String systemId, int xmlLine, int xmlCol) {
    this.severity = severity;
    this.message = message;
    this.systemId = systemId;
    this.xmlLine = xmlLine;
    this.xmlCol = xmlCol;
  }

  /**
   * Is ignored.
   * @return The ignored.
   */
  public boolean isIgnored() {
    return ignored;
  }

  /**
   * Set end line.
   * @param line The line.
   */
  public void setEndLine(int line) {
    this.endLine = line;
  }

  /**
   * Set end column.
   * @param column The column.
   */
  public void setEndColumn(int column) {
    this.endColumn = column;
  }

  /**
   * Set highlight to column.
   * @param flag The flag.
   */
  public void setHighlightToColumn(boolean flag) {
    this.highlightToColumn = flag;
  }

  /**
   * Set additional info.
   * @param addInfo The add info.
   */
  public void setAdditionalInfo(URL addInfo) {
    this.additionalInfo = addInfo;
  }

  /**
   * Set error key.
   * @param errorKey The error key.
   */
  public void setErrorKey(String errorKey) {
    this.errorKey = errorKey;
  }

  /**
   * Set engine name.
   * @param text The text.
   */
  public void setEngineName(String text) {
    this.engineName = text;
  }

  /**
   * Add quick fix.
   * @param quickFix The quick fix.
   */
  public void addQuickFix(QuickFixImpl quickFix) {
    // W6 TODO
  }

  /**
   * Get line.
   * @return The line.
   */
  public int getLine() {
    return line;
  }

  /**
   * Get column.
   * @return The column.
   */
  public int getColumn() {
    return column;
  }

  /**
   * Get quick fixes.
   * @return The quick fixes.
   */
  public List<IQuickFix> getQuickFixes() {
    return quickFixes;
  }

  /**
   * Get system id.
   * @return The system id.
   */
  public String getSystemID() {
    return systemID;
  }

  /**
   * Get default quick fix id.
   * @return The default quick fix id.
   */
  public String getDefaultQuickFixId() {
    return defaultQuickFixId;
  }
  /** The anchor. */
  private Object anchor;

  /**
   * Set anchor.
   * @param object The object.
   */
  public void setAnchor(Object object) {
    this.anchor = object;
  }
}
