package ro.dalvetec.exml.validate.external.api;

/**
 * Exception that has the ability to point exact location of problem. Similar with
 * org.xml.sax.SAXException but much simpler.
 * 
 */
public class ValidationException extends Exception {
 
  /**
   * Serial UID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Unknown value for column/line.
   */
  public static final int UNKNOWN = -1;

  /**
   * Line number.
   */
  private int lineNumber = UNKNOWN;

  /**
   * Column number.
   */
  private int columnNumber = UNKNOWN;

  /**
   * The system ID.
   */
  private final String systemID;

  /**
   * The severity of the problem.
   */
  private final ValidationSeverity severity;
  
  /**
   * Constructor.
   * 
   * @param message The message.
   * @param systemID The system ID.
   * @param severity The severity of the problem.
   * @param t The throwable who generated the exception.
   */
  public ValidationException(String message, String systemID, ValidationSeverity severity, Throwable t) {
    // The cause t becomes the standard exception cause; a null t leaves none.
    super(message, t);
    this.systemID = systemID;
    this.severity = severity;
  }

  /**
   * @return the systemID
   */
  public String getSystemID() {
    return systemID;
  }

  /**
   * Set line number.
   * 
   * @param lineNumber Line number.
   */
  public void setLineNumber(int lineNumber) {
    // Stored as given with no range check, so passing UNKNOWN marks the line as unknown again.
    this.lineNumber = lineNumber;
  }

  /**
   * @return Line number or UNKNOWN.
   */
  public int getLineNumber() {
    // Stays UNKNOWN (-1) until setLineNumber is called, since the constructor takes no position.
    return lineNumber;
  }

  /**
   * Set column number.
   * 
   * @param columnNumber Column number.
   */
  public void setColumnNumber(int columnNumber) {
    this.columnNumber = columnNumber;
  }

  /**
   * @return Column number or UNKNOWN.
   */
  public int getColumnNumber() {
    // Set separately from the line, so either one can be UNKNOWN while the other is known.
    return columnNumber;
  }

  /**
   * @return the severity
   */
  public ValidationSeverity getSeverity() {
    return severity;
  }

  /**
   * What a quick fix needs to solve the problem, or <code>null</code>.
   */
  private ro.dalvetec.exml.validate.external.api.quickfix.ComponentQuickFixInfo componentQuickFixInfo;

  /**
   * @param info What a quick fix needs to solve the problem.
   */
  public void setComponentQuickFixInfo(ro.dalvetec.exml.validate.external.api.quickfix.ComponentQuickFixInfo info) {
    this.componentQuickFixInfo = info;
  }

  /**
   * @return What a quick fix needs to solve the problem, or <code>null</code>.
   */
  public ro.dalvetec.exml.validate.external.api.quickfix.ComponentQuickFixInfo getComponentQuickFixInfo() {
    return componentQuickFixInfo;
  }
}
