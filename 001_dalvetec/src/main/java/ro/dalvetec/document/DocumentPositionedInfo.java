package ro.dalvetec.document;

import java.net.URL;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.exml.editor.Anchor;

/**
 * A message (error, warning, info) positioned in a document: severity, text, system ID, start
 * and end line and column, and what produced it.
 */
@SkipObfuscate(
    classes = SkipLevel.NOT_SPECIFIED,
    fields = SkipLevel.PUBLIC,
    methods = SkipLevel.PUBLIC)
@API(type=APIType.EXTENDABLE, src=SourceType.PUBLIC)
public class DocumentPositionedInfo {

  /** Info severity. */
  public static final int SEVERITY_INFO = 0;
  /** Warning severity. */
  public static final int SEVERITY_WARN = 1;
  /** Error severity. */
  public static final int SEVERITY_ERROR = 2;
  /** Fatal error severity. */
  public static final int SEVERITY_FATAL = 3;

  /** The names of the severities, by value. */
  private static final String[] SEVERITY_NAMES = {"Info", "Warning", "Error", "Fatal"};

  private int severity;
  private String message;
  private String systemID;
  private int line = -1;
  private int column = -1;
  private int endLine = -1;
  private int endColumn = -1;
  private int offset = -1;
  private int length = -1;
  private boolean highlightToColumn;
  private String engineName;
  private URL additionalInfo;
  private String errorKey;
  private String htmlMessageFragment;
  private String imposedInitialPage;
  private Object data;
  private Anchor anchor;
  private OperationDescription operationDescription;
  private DetailedExceptionInfo detailedExceptionInfo;
  private DitaAdditionalInfo ditaAdditionalInfo;
  private boolean elementTarget;
  private java.util.Map<String, javax.swing.text.Position[]> startEndPositions;

  /**
   * A message with no text, for the given document.
   *
   * @param url The document.
   */
  public DocumentPositionedInfo(URL url) {
    this(SEVERITY_ERROR, null, url != null ? url.toString() : null);
  }

  /**
   * A message with no position.
   *
   * @param severity The severity, one of the SEVERITY constants.
   * @param message The message.
   */
  public DocumentPositionedInfo(int severity, String message) {
    this(severity, message, null);
  }

  /**
   * A message for a document, with no position in it.
   *
   * @param severity The severity.
   * @param message The message.
   * @param systemID The document's system ID.
   */
  public DocumentPositionedInfo(int severity, String message, String systemID) {
    this(severity, message, systemID, -1, -1);
  }

  /**
   * A message at a line and column.
   *
   * @param severity The severity.
   * @param message The message.
   * @param systemID The document's system ID.
   * @param line The line, 1 based, or -1.
   * @param column The column, 1 based, or -1.
   */
  public DocumentPositionedInfo(int severity, String message, String systemID, int line, int column) {
    this(severity, message, systemID, line, column, -1, -1, null, false);
  }

  /**
   * A message at a line and column, spanning a number of characters.
   *
   * @param severity The severity.
   * @param message The message.
   * @param systemID The document's system ID.
   * @param line The line, 1 based, or -1.
   * @param column The column, 1 based, or -1.
   * @param length The length of the marked text, or -1.
   */
  public DocumentPositionedInfo(int severity, String message, String systemID, int line, int column, int length) {
    this(severity, message, systemID, line, column);
    this.length = length;
  }

  /**
   * A message over a range, with a help page.
   *
   * @param severity The severity.
   * @param message The message.
   * @param systemID The document's system ID.
   * @param line The start line.
   * @param column The start column.
   * @param endLine The end line.
   * @param endColumn The end column.
   * @param additionalInfo A page that explains the message, or <code>null</code>.
   * @param highlightToColumn <code>true</code> to highlight only up to the column.
   */
  public DocumentPositionedInfo(int severity, String message, String systemID, int line, int column,
      int endLine, int endColumn, URL additionalInfo, boolean highlightToColumn) {
    this.severity = severity;
    this.message = message;
    this.systemID = systemID;
    this.line = line;
    this.column = column;
    this.endLine = endLine;
    this.endColumn = endColumn;
    this.additionalInfo = additionalInfo;
    this.highlightToColumn = highlightToColumn;
  }

  /** @return The severity. */
  public int getSeverity() {
    return severity;
  }

  /** @param severity The severity. */
  public void setSeverity(int severity) {
    this.severity = severity;
  }

  /** @return The message. */
  public String getMessage() {
    return message;
  }

  /** @param message The message. */
  public void setMessage(String message) {
    this.message = message;
  }

  /** @return The system ID of the document. */
  public String getSystemID() {
    return systemID;
  }

  /** @param systemID The system ID of the document. */
  public void setSystemID(String systemID) {
    this.systemID = systemID;
  }

  /** @return The start line, or -1. */
  public int getLine() {
    return line;
  }

  /** @param line The start line. */
  public void setLine(int line) {
    this.line = line;
  }

  /** @return The start column, or -1. */
  public int getColumn() {
    return column;
  }

  /** @param column The start column. */
  public void setColumn(int column) {
    this.column = column;
  }

  /** @return The end line, or -1. */
  public int getEndLine() {
    return endLine;
  }

  /** @param endLine The end line. */
  public void setEndLine(int endLine) {
    this.endLine = endLine;
  }

  /** @return The end column, or -1. */
  public int getEndColumn() {
    return endColumn;
  }

  /** @param endColumn The end column. */
  public void setEndColumn(int endColumn) {
    this.endColumn = endColumn;
  }

  /**
   * @return <code>true</code> when the message is about a whole element, so an empty range
   * is widened to the element's token.
   */
  public boolean isElementTarget() {
    return elementTarget;
  }

  /** @param elementTarget <code>true</code> when the message is about a whole element. */
  public void setElementTarget(boolean elementTarget) {
    this.elementTarget = elementTarget;
  }

  /**
   * @param key The kind of document the positions were made in ("Text" for the text page).
   * @return The tracked start and end positions of the message in that document, or <code>null</code>.
   */
  public javax.swing.text.Position[] getStartEndPositions(String key) {
    return startEndPositions != null ? startEndPositions.get(key) : null;
  }

  /**
   * @param key The kind of document the positions were made in ("Text" for the text page).
   * @param positions The tracked start and end positions, or <code>null</code> to drop them.
   */
  public void setStartEndPositions(String key, javax.swing.text.Position[] positions) {
    if (startEndPositions == null) {
      startEndPositions = new java.util.HashMap<String, javax.swing.text.Position[]>();
    }
    if (positions != null) {
      startEndPositions.put(key, positions);
    } else {
      startEndPositions.remove(key);
    }
  }

  /** @return The offset in the document, or -1. */
  public int getOffset() {
    return offset;
  }

  /** @param offset The offset in the document. */
  public void setOffset(int offset) {
    this.offset = offset;
  }

  /** @return The length of the range, or -1. */
  public int getLength() {
    return length;
  }

  /** @param length The length of the range. */
  public void setLength(int length) {
    this.length = length;
  }

  /** @return <code>true</code> to highlight only up to the column. */
  public boolean isHighlightToColumn() {
    return highlightToColumn;
  }

  /** @param highlightToColumn <code>true</code> to highlight only up to the column. */
  public void setHighlightToColumn(boolean highlightToColumn) {
    this.highlightToColumn = highlightToColumn;
  }

  /** @return The name of the engine that reported the message. */
  public String getEngineName() {
    return engineName;
  }

  /** @param engineName The name of the engine that reported the message. */
  public void setEngineName(String engineName) {
    this.engineName = engineName;
  }

  /** @return A page that explains the message, or <code>null</code>. */
  public URL getAdditionalInfo() {
    return additionalInfo;
  }

  /** @param additionalInfo A page that explains the message. */
  public void setAdditionalInfo(URL additionalInfo) {
    this.additionalInfo = additionalInfo;
  }

  /** @return The key that identifies the kind of message. */
  public String getErrorKey() {
    return errorKey;
  }

  /** @param errorKey The key that identifies the kind of message. */
  public void setErrorKey(String errorKey) {
    this.errorKey = errorKey;
  }

  /** @return The message as an HTML fragment, or the escaped plain message. */
  public String getHTMLMessage() {
    return htmlMessageFragment != null ? htmlMessageFragment : escape(message);
  }

  /** @param htmlMessageFragment The message as an HTML fragment. */
  public void setHtmlMessageFragment(String htmlMessageFragment) {
    this.htmlMessageFragment = htmlMessageFragment;
  }

  /** @return The editor page the document opens in, or <code>null</code>. */
  public String getImposedInitialPage() {
    return imposedInitialPage;
  }

  /** @param imposedInitialPage The editor page the document opens in. */
  public void setImposedInitialPage(String imposedInitialPage) {
    this.imposedInitialPage = imposedInitialPage;
  }

  /** @return The data attached to the message. */
  public Object getData() {
    return data;
  }

  /** @param data Data attached to the message. */
  public void setData(Object data) {
    this.data = data;
  }

  /** @return The anchor that follows the position as the document changes. */
  public Anchor getAnchor() {
    return anchor;
  }

  /** @param anchor The anchor that follows the position as the document changes. */
  public void setAnchor(Anchor anchor) {
    this.anchor = anchor;
  }

  /** @return The operation that produced the message. */
  public OperationDescription getOperationDescription() {
    return operationDescription;
  }

  /** @param operationDescription The operation that produced the message. */
  public void setOperationDescription(OperationDescription operationDescription) {
    this.operationDescription = operationDescription;
  }

  /** @return Details of the exception behind the message. */
  public DetailedExceptionInfo getDetailedExceptionInfo() {
    return detailedExceptionInfo;
  }

  /** @param detailedExceptionInfo Details of the exception behind the message. */
  public void setDetailedExceptionInfo(DetailedExceptionInfo detailedExceptionInfo) {
    this.detailedExceptionInfo = detailedExceptionInfo;
  }

  /** @return DITA specific information. */
  public DitaAdditionalInfo getDITAAdditionalInfo() {
    return ditaAdditionalInfo;
  }

  /** @param ditaAdditionalInfo DITA specific information. */
  public void setDITAAdditionalInfo(DitaAdditionalInfo ditaAdditionalInfo) {
    this.ditaAdditionalInfo = ditaAdditionalInfo;
  }

  /**
   * @param severity A severity.
   * @return Its name ("Info", "Warning", "Error", "Fatal").
   */
  public static String getSeverityName(int severity) {
    return severity >= 0 && severity < SEVERITY_NAMES.length ? SEVERITY_NAMES[severity] : "Info";
  }

  /**
   * @param withSeverity <code>true</code> to start with the severity name.
   * @return The message, after "[Severity] " when asked.
   */
  public String getMessageWithSeverity(boolean withSeverity) {
    return withSeverity ? "[" + getSeverityName(severity) + "] " + message : message;
  }

  /** @return The message, after "[Engine] " when an engine is known. */
  public String getMessageWithEngine() {
    return engineName != null && engineName.length() > 0 ? "[" + engineName + "] " + message : message;
  }

  /**
   * The message as text lines "Name: value".
   *
   * @param severity Add the severity.
   * @param description Add the message.
   * @param resource Add the system ID.
   * @param location Add line and column.
   * @param info Add the additional info.
   * @param operation Add the operation description.
   * @return The text.
   */
  public String asText(boolean severity, boolean description, boolean resource, boolean location,
      boolean info, boolean operation) {
    return asText(severity, description, resource, location, info, operation, true);
  }

  /**
   * The message as text lines "Name: value".
   *
   * @param severity Add the severity.
   * @param description Add the message.
   * @param resource Add the system ID.
   * @param location Add line and column.
   * @param info Add the additional info.
   * @param operation Add the operation description.
   * @param engine Add the engine name.
   * @return The text.
   */
  public String asText(boolean severity, boolean description, boolean resource, boolean location,
      boolean info, boolean operation, boolean engine) {
    StringBuilder sb = new StringBuilder();
    String[][] fields = fields(severity, description, resource, location, info, operation, engine);
    for (String[] f : fields) {
      if (f != null) {
        sb.append(f[0]).append(": ").append(f[1]).append('\n');
      }
    }
    return sb.toString();
  }

  /**
   * The message as an HTML table.
   *
   * @param severity Add the severity.
   * @param description Add the message.
   * @param resource Add the system ID.
   * @param location Add line and column.
   * @param info Add the additional info.
   * @param operation Add the operation description.
   * @param engine Add the engine name.
   * @return The HTML.
   */
  public String asHTML(boolean severity, boolean description, boolean resource, boolean location,
      boolean info, boolean operation, boolean engine) {
    return asHTML(severity, description, resource, location, info, operation, engine, true);
  }

  /**
   * The message as an HTML table.
   *
   * @param severity Add the severity.
   * @param description Add the message.
   * @param resource Add the system ID.
   * @param location Add line and column.
   * @param info Add the additional info.
   * @param operation Add the operation description.
   * @param engine Add the engine name.
   * @param withStyle Put the message CSS before the table.
   * @return The HTML.
   */
  public String asHTML(boolean severity, boolean description, boolean resource, boolean location,
      boolean info, boolean operation, boolean engine, boolean withStyle) {
    StringBuilder sb = new StringBuilder();
    if (withStyle) {
      sb.append(DocumentPositionedInfoUtil.getMessageCSSStyle());
    }
    sb.append("<table>");
    String[][] fields = fields(severity, description, resource, location, info, operation, engine);
    for (String[] f : fields) {
      if (f != null) {
        String value = f == fields[1] ? getHTMLMessage() : escape(f[1]);
        sb.append("<tr><th>").append(f[0]).append(":</th><td>").append(value).append("</td></tr>");
      }
    }
    return sb.append("</table>").toString();
  }

  /** @return The message as an HTML table with every field. */
  public String asHTML() {
    return asHTML(true, true, true, true, true, true, true, false);
  }

  /**
   * The message as an XML element.
   *
   * @param severity Add the severity.
   * @param description Add the message.
   * @param resource Add the system ID.
   * @param location Add line and column.
   * @param info Add the additional info.
   * @param operation Add the operation description.
   * @param engine Add the engine name.
   * @return The XML.
   */
  public String asXML(boolean severity, boolean description, boolean resource, boolean location,
      boolean info, boolean operation, boolean engine) {
    StringBuilder sb = new StringBuilder("<incident>");
    String[][] fields = fields(severity, description, resource, location, info, operation, engine);
    for (String[] f : fields) {
      if (f != null) {
        String tag = f[0].toLowerCase().replace(' ', '-');
        sb.append('<').append(tag).append('>').append(escape(f[1])).append("</").append(tag).append('>');
      }
    }
    return sb.append("</incident>").toString();
  }

  /** @return The message as an XML element with every field. */
  public String asXML() {
    return asXML(true, true, true, true, true, true, true);
  }

  /**
   * The message as a JSON object.
   *
   * @param severity Add the severity.
   * @param description Add the message.
   * @param resource Add the system ID.
   * @param location Add line and column.
   * @param info Add the additional info.
   * @param operation Add the operation description.
   * @param engine Add the engine name.
   * @return The JSON text.
   */
  public String asJSON(boolean severity, boolean description, boolean resource, boolean location,
      boolean info, boolean operation, boolean engine) {
    StringBuilder sb = new StringBuilder("{");
    String[][] fields = fields(severity, description, resource, location, info, operation, engine);
    for (String[] f : fields) {
      if (f != null) {
        if (sb.length() > 1) {
          sb.append(',');
        }
        sb.append('"').append(jsonEscape(f[0].toLowerCase())).append("\":\"").append(jsonEscape(f[1])).append('"');
      }
    }
    return sb.append('}').toString();
  }

  /** @return The message as a JSON object with every field. */
  public String asJSON() {
    return asJSON(true, true, true, true, true, true, true);
  }

  /**
   * The asked fields that have a value, as name and value pairs, in a fixed order; the message is
   * at index 1.
   */
  private String[][] fields(boolean sev, boolean description, boolean resource, boolean location,
      boolean info, boolean operation, boolean engine) {
    String[][] f = new String[7][];
    if (sev) {
      f[0] = new String[] {"Severity", getSeverityName(severity)};
    }
    if (description && message != null) {
      f[1] = new String[] {"Description", message};
    }
    if (resource && systemID != null) {
      f[2] = new String[] {"Resource", systemID};
    }
    if (location && line > 0) {
      f[3] = new String[] {"Location", line + (column > 0 ? ":" + column : "")};
    }
    if (info && additionalInfo != null) {
      f[4] = new String[] {"Info", additionalInfo.toString()};
    }
    if (operation && operationDescription != null) {
      f[5] = new String[] {"Operation", operationDescription.asText()};
    }
    if (engine && engineName != null) {
      f[6] = new String[] {"Engine", engineName};
    }
    return f;
  }

  private static String escape(String s) {
    if (s == null) {
      return "";
    }
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  private static String jsonEscape(String s) {
    StringBuilder sb = new StringBuilder();
    for (char c : s.toCharArray()) {
      if (c == '"' || c == '\\') {
        sb.append('\\').append(c);
      } else if (c < 0x20) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  @Override
  public String toString() {
    return getSeverityName(severity) + ": " + message + (systemID != null ? " (" + systemID + " " + line + ":" + column + ")" : "");
  }
}
