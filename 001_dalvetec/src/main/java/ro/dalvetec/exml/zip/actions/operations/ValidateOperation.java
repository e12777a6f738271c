package ro.dalvetec.exml.zip.actions.operations;

import java.net.URL;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.MessageDialogs;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.ValidationResult;
import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.exml.zip.ZipUtil2;
import ro.dalvetec.exml.zip.errorscanner.ErrorScannerRegistry;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Validates the archive open in the archive browser with the validator registered for its kind
 * (EPUB for instance), shows the problems found in the problems view and the outcome in the
 * status bar.
 */
public abstract class ValidateOperation {

  /**
   * The application messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * The archive browser.
   */
  private final ArchiveBrowser archiveBrowser;

  /**
   * Constructor.
   *
   * @param archiveBrowser The archive browser.
   */
  public ValidateOperation(ArchiveBrowser archiveBrowser) {
    this.archiveBrowser = archiveBrowser;
  }

  /**
   * Validates the archive open in the browser.
   */
  public void perform() {
    URL root = archiveBrowser.getArchiveRootURL();
    if (root == null) {
      return;
    }
    Integer type = ZipUtil2.getArchiveType(URLUtil.getExtension(root.getPath()));
    ErrorScanner scanner = type != null ? ErrorScannerRegistry.getInstance().getScanner(type) : null;
    if (scanner == null) {
      showStatus(messages.getString("Validation") + ": " + URLUtil.extractFileName(root)
          + " - no validator for this kind of archive", MessageDialogs.DialogStatus.NEUTRAL);
      return;
    }
    archiveBrowser.actionStarted();
    try {
      ValidationResult result = scanner.validate(root.toString(), null, 0, 0);
      List<DocumentPositionedInfo> problems =
          result != null && result.getMessages() != null ? result.getMessages()
              : Collections.<DocumentPositionedInfo>emptyList();
      ApplicationContext.getInstance().updateProblemResults(getErrorTitle(root), problems,
          ProblemsView.GENERIC);
      boolean failed = false;
      for (DocumentPositionedInfo problem : problems) {
        if (problem.getSeverity() >= DocumentPositionedInfo.SEVERITY_ERROR) {
          failed = true;
          break;
        }
      }
      String outcome = messages.getString("Validation") + ": " + URLUtil.extractFileName(root);
      if (failed) {
        showStatus(outcome + " - " + messages.getString("Errors"), MessageDialogs.DialogStatus.FAILED);
      } else {
        showStatus(outcome, problems.isEmpty() ? MessageDialogs.DialogStatus.SUCCESSFUL
            : MessageDialogs.DialogStatus.SUCCESSFUL_WITH_INFOS);
      }
    } catch (Exception e) {
      showStatus(messages.getString("Validation") + ": " + e.getMessage(),
          MessageDialogs.DialogStatus.FAILED);
    } finally {
      archiveBrowser.actionFinished();
    }
  }

  /**
   * Shows the outcome of the validation.
   *
   * @param message The message.
   * @param dialogStatus The status of the outcome.
   */
  protected abstract void showStatus(String message, MessageDialogs.DialogStatus dialogStatus);

  /**
   * @param inputURL The validated archive.
   * @return The title of the problems tab for it.
   */
  protected abstract String getErrorTitle(URL inputURL);
}
