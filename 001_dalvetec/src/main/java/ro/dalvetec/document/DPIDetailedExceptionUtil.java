package ro.dalvetec.document;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Extracts detailed information from extended exceptions.
 */
@SkipObfuscate(
    classes = SkipLevel.NOT_SPECIFIED, 
    fields = SkipLevel.PUBLIC,
    methods = SkipLevel.PUBLIC)
public class DPIDetailedExceptionUtil {
  
  private static final Logger logger = LoggerFactory.getLogger(DPIDetailedExceptionUtil.class.getName());
  
  /**
   * Compute and assign to document positioned info detailed exception info data if necessary.
   * 
   * @param th              A caught exception.
   * @param docPosInfo      The document positioned info.
   */
  public static void computeAndAttachDetailedMessageToDPI(Throwable th, DocumentPositionedInfo docPosInfo) {
    // A null throwable leaves the DPI untouched, and detailed info already present is never
    // overwritten. docPosInfo must be non-null whenever th is.
    if (th != null) {
      if (docPosInfo.getDetailedExceptionInfo() == null) {
        // We try to extract the detailed data using reflection.
        docPosInfo.setDetailedExceptionInfo(getDetailedExceptionData(th));
      }
      if (docPosInfo.getDetailedExceptionInfo() == null) {
        // We try to extract the detailed stack-trace using reflection.
        docPosInfo.setDetailedExceptionInfo(getDetailedExceptionStackTrace(th));
      }
    }
  }

  /**
   * Get the detailed data of an exception.
   * 
   * @param throwable Caught exception.
   * @return The detailed data of the given exception or <code>null</code>.
   */
  public static DetailedExceptionInfo getDetailedExceptionData(Throwable throwable) {
    // The class is matched by exact name and its methods are called reflectively, so this class
    // compiles without that type. Subclasses do not match.
    if (throwable != null && "ro.dalvetec.net.protocol.http.HttpExceptionWithDetails".equals(throwable.getClass().getName())) {
      try {
        String reason = (String) throwable.getClass().getMethod("getReason", (Class[]) null).invoke(throwable, (Object[]) null);
        URL baseURL = (URL) throwable.getClass().getMethod("getBaseURL", (Class[]) null).invoke(throwable, (Object[]) null);
        // A null or empty reason yields null even when the reflective calls succeed. The base URL
        // may be null.
        if (reason != null && reason.length() > 0) {
          return new DetailedExceptionInfo(reason, baseURL, throwable.getMessage());
        }
      } catch (Exception e) {
        // Reflection failures are logged and lead to a null result, not an exception.
        logger.warn(e.getMessage(), e);
      }
    }
    return null;
  }
  
  /**
   * Get the detailed stack trace of an exception.
   * 
   * @param throwable Caught exception.
   * @return The detailed exception stack trace of the given exception or <code>null</code>.
   */
  public static DetailedExceptionInfo getDetailedExceptionStackTrace(Throwable throwable) {
    // Delegates to getDetailedExceptionData, so both methods yield the same result.
    return getDetailedExceptionData(throwable);
  }
  
  /**
   * Get the detailed exception data attached to a document positioned info.
   * 
   * @param docPosInfo     The document positioned info.
   * @return The detailed exception data or <code>null</code>.
   */
  public static DetailedExceptionInfo getDetailedExceptionData(DocumentPositionedInfo docPosInfo) {
    return docPosInfo.getDetailedExceptionInfo();
  }
}
