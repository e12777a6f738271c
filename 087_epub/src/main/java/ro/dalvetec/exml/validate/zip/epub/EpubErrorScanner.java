package ro.dalvetec.exml.validate.zip.epub;

import com.adobe.epubcheck.api.EPUBLocation;
import com.adobe.epubcheck.api.EpubCheck;
import com.adobe.epubcheck.api.MasterReport;
import com.adobe.epubcheck.messages.Message;
import com.adobe.epubcheck.messages.Severity;
import com.adobe.epubcheck.util.FeatureEnum;
import com.adobe.epubcheck.util.PathUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DPIDetailedExceptionUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.zip.errorscanner.ArchiveErrorScannerInterface;

/**
 * Scanner which validates Epub archives by using the EPUB Check library.
 *
 */
public class EpubErrorScanner implements ArchiveErrorScannerInterface {

  /**
   * The engine name.
   */
  private static final String ENGINE_NAME = "EPUBCheck 5.3.0";
  /**
   * File URL protocol.
   */
  private static final String FILE_PROTOCOL = "file";

  /**
   * @see ro.dalvetec.exml.zip.errorscanner.ArchiveErrorScannerInterface#scan(java.lang.String)
   */
  @Override
  public List<DocumentPositionedInfo> scan(final String systemID) {
    final List<DocumentPositionedInfo> errors = new ArrayList<>();
    URL url;
    File archiveFile = null;
    try {
      url = new URL(systemID);

      if (!FILE_PROTOCOL.equals(url.getProtocol())) {
        // EPUB Check validates only local archives.
        final String errMessage = "EPUBCheck validation is available only for local archives";
        // No validation runs; a single warning is reported against the archive, with line 0 and
        // column -1.
        DocumentPositionedInfo dpi = new DocumentPositionedInfo(
            DocumentPositionedInfo.SEVERITY_WARN,
            errMessage,
            getArchiveResourceSystemID(new URL(systemID), null),
            0,
            -1);
        dpi.setEngineName(ENGINE_NAME);
        errors.add(dpi);
      } else {
        // Local file
        archiveFile = URLUtil.getAbsoluteFileFromFileUrl(url);
        // When the URL maps to no file, the list is returned empty.
        if (archiveFile != null) {
          // The report appends straight into the returned list while check() runs.
          EpubCheck ec = new EpubCheck(archiveFile, new DefaultReportImpl(systemID, archiveFile.getAbsolutePath(), errors));
          safeValidate(ec, systemID, errors);
        }
      }
    } catch (MalformedURLException e1) {
      // NOP
    }
    // A malformed system ID also ends here with an empty list.
    return errors;
  }
  
  /**
   * Do the validation without letting errors thrown from EPUBCheck to propagate.
   * 
   * @param checker  EPUBCheck validator.
   * @param systemID The system id.
   * @param errors   Object to save the errors into.
   */
  private static void safeValidate(EpubCheck checker, String systemID, Collection<DocumentPositionedInfo> errors) {
    try {
      checker.check();
    } catch (final Throwable e) {
      Throwable rootCause = e;
      // Report the innermost cause, since wrapping exceptions hide the real failure; both the
      // message text and the stack trace use it.
      while (rootCause.getCause() != null) {
        // Unwrap the cause
        rootCause = rootCause.getCause();
      }
      DocumentPositionedInfo dpi = new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_ERROR,
          "Unexpected error returned from " + ENGINE_NAME + ": " + rootCause.getClass().getName() + " - " + rootCause.getMessage(),
          systemID);
      dpi.setEngineName("oXygen");
      dpi.setDetailedExceptionInfo(DPIDetailedExceptionUtil.getDetailedExceptionStackTrace(rootCause));
      errors.add(dpi);
    }
  }
  
  /**
   * Generates a system ID for a resource inside an archive.
   * 
   * The resource will be referenced with a URL starting 
   * with the zip scheme, telling that the resource is from archive.
   *
   * @param archiveURL The URL of the archive.
   * @param resource The resource path inside the archive.
   * 
   * @return The system ID for a resource inside a zip.
   */
  public static String getArchiveResourceSystemID(URL archiveURL, String resource) {
    String systemID = archiveURL.toString();
    if (resource != null && resource.length() > 0) {
      // For example, file:/d/book.epub with OEBPS/ch1.xhtml gives
      // zip:file:/d/book.epub!/OEBPS/ch1.xhtml. A null or empty resource leaves the archive URL
      // unchanged.
      systemID = "zip:" + archiveURL.toString() + "!/" + resource;
    }
    return systemID;
  }

  /**
   * Implementation of interface that collects relevant information about a validation
   * run.
   */
  private static class DefaultReportImpl extends MasterReport {

    private final List<DocumentPositionedInfo> errors;
    private final String systemID;

    DefaultReportImpl(String systemID, String ePubName, final List<DocumentPositionedInfo> errors) {
      super();
      this.systemID = systemID;
      this.errors = errors;
      this.setEpubFileName(PathUtil.removeWorkingDirectory(ePubName));
    }

    @Override
    public void initialize() {
    }

    /**
     * Any whitespace run, newlines included, becomes one space, so "a\n   b" shows as "a b"; a
     * null message becomes empty text.
     */
    private static final Pattern COLLAPSE_SPACES_PATTERN = Pattern.compile("[\\s]+");
    
    private static String fixMessage(String message) {
      return message == null ? "" : COLLAPSE_SPACES_PATTERN.matcher(message).replaceAll(" ");
    }
    
    @Override
    public void message(Message message, EPUBLocation location, Object... args) {
      Severity sev = message.getSeverity();

      // Arguments are substituted only when some are given.
      String text = args != null && (args.length > 0) ? message.getMessage(args) : message.getMessage();
      text = fixMessage(text);
      
      int severity;
      switch (sev) {
      case ERROR:
        severity = DocumentPositionedInfo.SEVERITY_ERROR;
        break;
      case WARNING:
        severity = DocumentPositionedInfo.SEVERITY_WARN;
        break;
      case FATAL:
        severity = DocumentPositionedInfo.SEVERITY_FATAL;
        break;
      default:
        severity = DocumentPositionedInfo.SEVERITY_INFO;
        break;
      }

      try {
        // The system ID was already parsed in scan before this report was built, so this is not
        // expected to throw; if it did, the message would be dropped.
        DocumentPositionedInfo dpi = new DocumentPositionedInfo(
            severity,
            text,
            getArchiveResourceSystemID(new URL(systemID), location.getPath()),
            location.getLine(),
            location.getColumn());
        dpi.setEngineName(ENGINE_NAME);
        errors.add(dpi);
      } catch (MalformedURLException e) {
        // Should not happen
      }
    }

    @Override
    public void info(String resource, FeatureEnum feature, String value) {
      if (2 >= getReportingLevel()) {
        // NOP
      }
    }

    @Override
    public int generate() {
      return 0;
    }
  }
  
}
