package ro.dalvetec.ecss;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.CSSParseException;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.document.DetailedExceptionInfo;
import ro.dalvetec.document.DPIDetailedExceptionUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.css.ErrorHandler;
import ro.dalvetec.i18n.I18nSupport;

/**
 * Errors and warnings notifier.
 */
public class UrlProvider implements ErrorHandler, MessageReporter {

  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(UrlProvider.class.getName());

  /**
   * Warning level.
   */
  public static final int LEVEL_WARNING = 1;
  /**
   * Error level.
   */
  public static final int LEVEL_ERROR = 2;
  /**
   * Fatal error level.
   */
  public static final int LEVEL_FATAL = 3;

  /**
   * The message listeners.
   */
  private List listeners = new ArrayList(1);

  /**
   * ID provider for errors.
   */
  private SystemIdProvider systemIdProvider;

  /**
   * Constructor without ID provider.
   */
  public UrlProvider() {
    // Without a provider, reports that arrive with no system ID keep a null ID.
    this(null);
  }

  /**
   * Constructor with ID provider.
   *
   * @param systemIdProvider ID provider.
   */
  public UrlProvider(SystemIdProvider systemIdProvider) {
    this.systemIdProvider = systemIdProvider;
  }


  /**
   * Clear the ID provider.
   */
  public void clearSystemIdProvider() {
    // After this call, reports without a system ID are no longer filled in.
    this.systemIdProvider = null;
  }

  /**
   * Add a message listener.
   *
   * @param l a message listener.
   */
  public void addListener(MessageListener l) {
    // Duplicates are kept, so a listener added twice is notified twice.
    this.listeners.add(l);
  }

  /**
   * Remove a message listener.
   *
   * @param l a message listener.
   */
  public void removeListener(MessageListener l) {
    // Removes only the first occurrence of the listener.
    this.listeners.remove(l);
  }

  /**
   * Here the level is the message source (0 for CSS, as in getLevelPrefix); the CSS handlers put
   * the severity in the report itself.
   */
  @Override
  public void reportInfo(int level, DocumentPositionedInfo docPosInfo) {
    // Ensures that a system id appears
    applySystemId(docPosInfo);

    // Every listener receives the same report object, already updated with the system ID. A
    // listener must not add or remove listeners from messageReported, because the ArrayList
    // iterator then fails on the next step.
    Iterator itListeners = this.listeners.iterator();
    while (itListeners.hasNext()) {
      ((MessageListener)itListeners.next()).messageReported(level, docPosInfo);
    }
  }

  /**
   * Ensures that a system ID appears in the report.
   *
   * @param docPosInfo The report.
   */
  private void applySystemId(DocumentPositionedInfo docPosInfo) {
    // If the URL is NULL, use the current one.
    if (docPosInfo.getSystemID() == null && systemIdProvider != null && !"file://blank.xml".equals(systemIdProvider.getSystemId())) {
      docPosInfo.setSystemID(systemIdProvider.getSystemId());
    }
  }

  /**
   * Report a message for a certain level.
   *
   * @param level The level, one of <code>UrlProvider.LEVEL_WARNING, UrlProvider.LEVEL_ERROR, UrlProvider.LEVEL_FATAL</code>
   * @param line The line number.
   * @param message The message.
   */
  public void reportMessage(int level, int line, String message) {
    // With a null system ID, applySystemId can later fill it from the provider.
    reportMessageWithSystemId(level, line, message, null);
  }

  @Override
  public void reportMessageWithSystemId(int level, int line, String message, String systemID) {
    reportMessageWithException(level, line, message, systemID, null);
  }

  /**
   * Report a message for a certain level.
   *
   * @param level The level, one of <code>UrlProvider.LEVEL_WARNING, UrlProvider.LEVEL_ERROR, UrlProvider.LEVEL_FATAL</code>
   * @param line The line number.
   * @param message The message.
   * @param systemID the ID of the document where the error was found.
   * @param ex the exception which signaled the problem.
   */
  public void reportMessageWithException(int level, int line, String message, String systemID, Throwable ex) {
    DocumentPositionedInfo docPosInfo = new DocumentPositionedInfo(line, message, systemID);
    // Without an exception, the report has no detailed exception information.
    if (ex != null) {
      DPIDetailedExceptionUtil.computeAndAttachDetailedMessageToDPI(ex, docPosInfo);
    }
    reportInfo(level, docPosInfo);
  }

  /**
   * Gets the prefix to be used when displaying a message from a certain source.
   *
   * @param level The source: 0 for CSS, 1 for the author layout, 3 for the document.
   *
   * @return The source prefix, or an empty string for other values.
   */
  public static String getLevelPrefix(int level) {
    switch (level) {
      case 0:
        return "[CSS]";
      case 1:
        return "[" + I18nSupport.getInstance().getString("Author_layout") +"]";
      case 3:
        return "[" + I18nSupport.getInstance().getString("Document") +"]";
    }
    // Level 2 and any value other than 0, 1 and 3 give an empty prefix.
    return "";
  }

  // CSS error handler interface

  public void error(CSSParseException reason) throws CSSException {
    // The nested exception is logged separately so its own stack trace shows up. Nothing is logged
    // unless debug is enabled.
    if (LOG.isDebugEnabled()) {
      LOG.debug(reason.getMessage(), reason);
      if (reason.getException() != null) {
        LOG.debug(reason.getException().getMessage(), reason.getException());
      }
    }
    // Source 0 marks a CSS message. LEVEL_ERROR is the severity, stored in the report.
    reportInfo(0, createInfo(LEVEL_ERROR, reason));
  }

  public void fatalError(CSSParseException reason) throws CSSException {
    if (LOG.isDebugEnabled()) {
      LOG.debug(reason.getMessage(), reason);
      if (reason.getException() != null) {
        LOG.debug(reason.getException().getMessage(), reason.getException());
      }
    }
    reportInfo(0, createInfo(LEVEL_FATAL, reason));
  }

  public void warning(CSSParseException reason) throws CSSException {
    if (LOG.isDebugEnabled()) {
      LOG.debug(reason.getMessage(), reason);
      if (reason.getException() != null) {
        LOG.debug(reason.getException().getMessage(), reason.getException());
      }
    }
    reportInfo(0, createInfo(LEVEL_WARNING, reason));
  }

  /**
   * Creates a new positioned report using the parse error information.
   * 
   * @param level The information level.
   * @param reason The exception thrown by the CSS parser.
   * 
   * @return The newly created document positioned information, containing the parser error information.
   */
  private DocumentPositionedInfo createInfo(int level, CSSParseException reason) {
    DocumentPositionedInfo docPosInfo = new DocumentPositionedInfo(
        level, 
        reason.getMessage(),
        reason.getURI(),
        reason.getLineNumber(),
        reason.getColumnNumber());

    // Only when no detail is present yet. The nested parser exception is preferred over the
    // wrapper, because the wrapper's trace only points at the parser.
    if (docPosInfo.getDetailedExceptionInfo() == null) {
      Throwable tr = reason;
      if (reason.getException() != null) {
        tr = reason.getException();
      }
      // If the CSS parser originated parse exception fails to 
      // have already the stack trace included then include it
      DetailedExceptionInfo stackDetailedDescription =
          DPIDetailedExceptionUtil.getDetailedExceptionStackTrace(tr);
      docPosInfo.setDetailedExceptionInfo(stackDetailedDescription);
    }
    return docPosInfo;
  }

  /**
   * Format the message for a report to be either added to the message area or displayed to the
   * user.
   *
   * @param docPosInfo The report.
   *
   * @return The formatted message.
   */
  public static String formatMessage(DocumentPositionedInfo docPosInfo) {
    // Example: message "Bad", system ID "a.css", line 4, column 7 gives "Bad\nResource: a.css.
    // Line: 4, column: 7".
    StringBuffer formattedMessage = new StringBuffer(docPosInfo.getMessage());
    String systemID = docPosInfo.getSystemID();
    if (systemID != null && systemID.length() > 0) {
      formattedMessage.append("\nResource: ").append(systemID).append(".");
    }
    // -1 means unknown. The column is shown only when the line is known.
    if (docPosInfo.getLine() != -1) {
      formattedMessage.append(" Line: ").append(docPosInfo.getLine());
      if (docPosInfo.getColumn() != -1) {
        formattedMessage.append(", column: ").append(docPosInfo.getColumn());
      }
    }
    return formattedMessage.toString();
  }
}
