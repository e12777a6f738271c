package ro.dalvetec.exml.project.validation;

import java.net.URL;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;

import ro.dalvetec.basic.contenttypes.ContentTypeChecker;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.encoding.EncodingChooser;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.WorkspaceHelper;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.StatusUtil;
import ro.dalvetec.exml.editor.status.EditorStatusListener;
import ro.dalvetec.exml.project.schema.SchemaAssociationInfo;
import ro.dalvetec.exml.zip.ZipUtil2;
import ro.dalvetec.exml.zip.errorscanner.ErrorScannerRegistry;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.xml.encoding.SwingEncodingChooser;

/**
 * Task that "loads" XML documents in background.
 */
public class DocumentLoadTask extends AbstractFilesValidator {

  /**
   * Editor's status listener.
   */
  private EditorStatusListener statusListener = null;

  /**
   * Flag that determine the cancelation of the validation task.
   */
  private boolean[] cancelFlag =  new boolean[1];

  /**
   * Constructor.
   * 
   * @param schemaSource XML schema definition. 
   * @param validateOnWellFormedness Well-formedness validation flag.
   */
  public DocumentLoadTask(SchemaAssociationInfo schemaSource, boolean validateOnWellFormedness) {
    // The last two validator arguments are always null for this task.
    super(schemaSource, validateOnWellFormedness, null, null);
  }

  /**
   * Create the progress tracker. That just informs this object that the validation is canceled. 
   * 
   * @return The progress tracker.
   */
  @Override
  protected ProgressTrackerInterface createProgressTracker() {
    // This tracker ignores messages, progress and completion, and only reports cancellation. It
    // reads cancelFlag[0], the same array that reportProgress passes to StatusUtil.showMessage.
    ProgressTrackerInterface platformProgressListener =
      new ProgressTrackerInterface() {
        /**
         * @see ro.dalvetec.io.ProgressTrackerInterface#changeDetailsMessage(java.lang.String)
         */
        public void changeDetailsMessage(String detailsMessage) { }
  
        /**
         * @see ro.dalvetec.io.ProgressTrackerInterface#done()
         */
        public void done() { }
  
        /**
         * @see ro.dalvetec.io.ProgressTrackerInterface#change(ro.dalvetec.io.ProgressEvent)
         */
        public void change(ProgressEvent arg0) { }

        /**
         * @see ro.dalvetec.io.ProgressTrackerInterface#isCanceled()
         */
        public boolean isCanceled() {
          return cancelFlag[0];
        }
      };
      return platformProgressListener;
  }

  /**
   * Report the progress.
   * 
   * @param action The action. 
   * @param url The document's URL.
   * @param totalNoOfErrors The total number of errors. 
   * @param noValidatedUrls The number of URLs already validated. 
   * @param totalUrls The total number of URLs that will be validated.
   */
  @Override
  protected void reportProgress(String action, String url, int totalNoOfErrors, int noValidatedUrls, int totalUrls) {
    // The first call only looks up the listener and shows nothing, so progress appears from the
    // second call on. If the context is not a WorkspaceHelper, the listener stays null, the lookup
    // repeats on every call and nothing is ever shown.
    if(statusListener == null) {
      //Get the EditorStatusListener
      if (ApplicationContext.getInstance() instanceof WorkspaceHelper) {
        statusListener = ((WorkspaceHelper)ApplicationContext.getInstance()).getStatusModelListener();
      } 
    } else {
      //Report progress
      String extinfo = "";
      // -1 in either count means unknown, and the counter is left out. Otherwise 3 and 10 are
      // formatted with the "Current_of_max" pattern, and the result is "action -  <counter>
      // [file]".
      if (noValidatedUrls != -1
          && totalUrls != -1) {
        extinfo = " " + MessageFormat.format(messages.getString("Current_of_max"), new Object[] {Integer.valueOf(noValidatedUrls), Integer.valueOf(totalUrls)});
      }
      StatusUtil.showMessage(statusListener, action + " - " + extinfo
          + " [" + URLUtil.uncorrect(URLUtil.extractFileName(url)) + "]", cancelFlag);
    }
  }

  /**
   * Get the encoding chooser.
   * 
   * @return The SwingEncodingChooser instance.
   */
  @Override
  protected EncodingChooser getEncodingChooser() {
    return SwingEncodingChooser.getInstance();
  }

  /**
   * Called at the end of validation giving an extension point.
   */
  @Override
  protected void finishValidation() {
    // Clears the status text. statusListener may still be null here if progress was never
    // reported.
    StatusUtil.showMessage(statusListener, "", null);
  }

  /**
   * Check if the given URL can be validated.
   * 
   * @param url The URL to be validated.
   * 
   * @return <code>true</code> if it is an XML file. 
   */
  @Override
  protected boolean shouldValidate(URL url) {
    // Only the exact type "text/xml" is validated, while shouldScanContent accepts any XML content
    // type.
    return "text/xml".equals(MimeTypeUtil.getMimeType(url));
  }

  /**
   * Check if the given URL can be scanned for content type.
   * 
   * @param url The tested URL
   * 
   * @return <code>true</code> if the content type is an XML one.
   */
  @Override
  protected boolean shouldScanContent(URL url) {
    return ContentTypeChecker.isXMLContentType(MimeTypeUtil.getMimeType(url));
  }

  /**
   * @see ro.dalvetec.exml.project.validation.AbstractFilesValidator#isSupportedFile(java.net.URL)
   */
  @Override
  protected boolean isSupportedFile(URL url) {
    boolean isSupportedFile = false;
    // A file is supported if its path extension matches, ignoring case, a known MIME extension or
    // one registered with ErrorScannerRegistry.
    String fileExtension = URLUtil.getExtension(url.getPath());
    
    HashSet supportedExtensions = MimeTypeUtil.getKnownExtensions();
    supportedExtensions.addAll(ErrorScannerRegistry.getInstance().getExtensions());
    
    Iterator it = supportedExtensions.iterator();
    while (it.hasNext()) {
      String ext = (String) it.next();
      if (ext.equalsIgnoreCase(fileExtension)) {
        isSupportedFile = true;
        break;
      }
    }
    
    return isSupportedFile;
  }

  /**
   * @see ro.dalvetec.exml.project.validation.AbstractFilesValidator#getContentType(java.net.URL)
   */
  @Override
  protected String getContentType(URL url) {
    String contentType = MimeTypeUtil.getMimeType(url);
    // "application/zip" is used only when no MIME type is known and the extension is a recognised
    // archive type.
    if (contentType == null && ZipUtil2.getArchiveType(URLUtil.getExtension(url.getPath())) != null) {
      contentType = "application/zip";
    }
    
    return contentType;
  }

}
