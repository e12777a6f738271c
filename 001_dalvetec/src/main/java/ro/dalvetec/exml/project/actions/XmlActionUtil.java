package ro.dalvetec.exml.project.actions;

import java.io.File;
import java.net.URL;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.contenttypes.ContentTypeChecker;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.project.ProjectView;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * XML actions util class.
 *
 */
public class XmlActionUtil {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(XmlActionUtil.class.getName());
  
  /**
   * Translator for messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  
  /**
   * Show errors in problems view.
   * 
   * @param systemID SystemID of the document.
   * @param exc The exception.
   */
  public static void showErrors(String systemID, ErrorListException exc) {
    // The full exception is logged only at debug level. The user sees the individual errors in the
    // problems view.
    if (logger.isDebugEnabled()) {
      logger.debug(exc.getMessage(), exc);
    }
    
    List<DocumentPositionedInfo> errList = exc.getErrorList();
    if (errList != null) {
      for (DocumentPositionedInfo dpi : errList) {
        // Entries with no system ID are attributed to the given document. Entries that already
        // have one keep their own.
        if (dpi.getSystemID() == null) {
          dpi.setSystemID(systemID);
        }

        ApplicationContext.getInstance().addProblemResult(messages.getString("Xml_refactor_errors"), 
            dpi, ProblemsView.GENERIC, true, false);
      }
    }

  }

  /**
   * @param flags Flags indicating what has been selected in the project tree.
   * @param projectView The project view.
   * @return <code>true</code> if we have a valid xml selection.
   */
  public static boolean isXmlSelection(final int flags, final ProjectView projectView) {
    boolean xmlSel = false;    
    // No flags never count as an XML selection.
    if (flags == 0) {
      xmlSel = false;
    } else if ((flags & 0x40) != 0) {
      // Check the project URL when none of the other flags is set
      URL selectedURL = projectView.getProjectUrl();
      // With 0x40 set and none of 0x20, 0x10, 4, 0x80 or 1, the content type of the project URL
      // decides. For example, flags 0x40 check the URL, while 0x41 falls through to true without a
      // check.
      if ((flags & 0x20) == 0 && (flags & 0x10) == 0 && (flags & 4) == 0
          && (flags & 0x80) == 0 && (flags & 1) == 0) {
        String contentType = MimeTypeUtil.getMimeType(selectedURL);
        xmlSel = ContentTypeChecker.isXMLContentType(contentType);
        return xmlSel;
      }
      
      xmlSel = true;
    } else {
      // Check the selected files
      File[] selectedFiles = projectView.getSelectedFiles();
      // Starts true, so a null or empty file list counts as XML.
      xmlSel = true;
      if (selectedFiles != null) {
        for (File file : selectedFiles) {
          String contentType = MimeTypeUtil.getMimeType(file.getPath());
          xmlSel = ContentTypeChecker.isXMLContentType(contentType);
          // A non-XML regular file ends the loop with false. A non-XML entry that is not a regular
          // file does not stop it, and the result then comes from the last entry checked.
          if (!xmlSel && file.isFile()) {
            xmlSel = false;
            break;
          }
        }
      }
    } 
    
    return xmlSel;
  }
  
}
