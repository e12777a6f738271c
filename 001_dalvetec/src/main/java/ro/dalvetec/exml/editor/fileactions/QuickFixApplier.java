package ro.dalvetec.exml.editor.fileactions;

import java.awt.FlowLayout;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.contentcompletion.editor.CCEditor;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.api.DiffOptions;
import ro.dalvetec.diff.merge.ThreeWayMerger;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.changes.MergeCallback;
import ro.dalvetec.exml.editor.changes.QuickFixDialog;
import ro.dalvetec.exml.resource.DocumentResource;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.io.ProgressDialog;
import ro.dalvetec.io.ProgressTrackerStarter;
import ro.dalvetec.quickfix.DefaultQuickFixesExecutor;
import ro.dalvetec.ui.InlineHelpButton;
import ro.dalvetec.ui.SwingTasks;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.SearchWorkerThread;

/**
 * Applies all the default quick fixes from the XML Editor.
 */
public class QuickFixApplier {

  /**
   * Translates for I18N.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  
  /**
   * Default constructor.
   */
  private QuickFixApplier() {
    // Hide constructor
  }

  /**
   * Applies all the default quick fixes from the current document.
   *
   * @param xmlEditor The XML Editor for which to apply all default quick fixes.
   */
  public static void applyAllDefaultQuickFixes(final XmlEditor xmlEditor) {
    // The fixes are computed on a worker thread; the confirmation dialog is run through
    // invokeAndWait and editor changes are posted through invokeLater.
    SearchWorkerThread quickFixesThread = new SearchWorkerThread("Apply_all_default_quick_fix_proposals") {

      /**
       * Work to do in thread.
       * 
       * @see ro.dalvetec.ui.application.SearchWorkerThread#doWork()
       */
      @Override
      protected void doWork() {
        ProgressDialog progDialog = ProgressDialog.getInstance();
        progDialog.setProgressType(-2);
        String title = messages.getString("Apply_all_default_quick_fix_proposals");
        ProgressTrackerStarter progressTracker = new ProgressTrackerStarter(progDialog, title, title, false, true, false, null, 0, true, null);
        DefaultQuickFixesExecutor dqfExecutor;
        SyntaxDocumentBase fixedDocument;
        HighlightDocument xmlDoc;
        try {
          String systemId = xmlEditor.getSystemId();
          // The executor is bound to the editor's system ID, converted to a URL.
          dqfExecutor = new DefaultQuickFixesExecutor(URLUtil.convertToURL(systemId));
          fixedDocument = dqfExecutor.applyDefaultQuickFixesAndGetFixedDoc(null, null, progressTracker);
          // The original document is fetched after the fixes ran; if either it or the fixed
          // document is null, nothing is shown or applied.
          xmlDoc = dqfExecutor.getOriginalDoc();

          if (fixedDocument != null && xmlDoc != null) {
            String contentType = xmlEditor.getContentType();

            // The original document fills two of the three slots, so the entries describe only how
            // the fixed document differs from it.
            List<DiffEntry> diffs = ThreeWayMerger.diffDocuments(xmlDoc, fixedDocument, xmlDoc, contentType, contentType, new DiffOptions());
            boolean shouldApply = confirmApplyQuickFixes(fixedDocument, contentType, diffs, dqfExecutor.getNumberOfDefaultQFs(), systemId, dqfExecutor.getErrorHandler().getErrors());
            if (shouldApply) {
              // On the Text page the fixed content is merged into the live document as one
              // undoable edit; on any other page the editor content is reloaded.
              if ("Text".equals(xmlEditor.getCurrentPageID())) {
                mergeIntoTextPage(xmlEditor, fixedDocument, xmlEditor.getTextPage().getDocument());
              } else {
                reloadDocument(xmlEditor, fixedDocument);
              }
            }
          }
        } catch (DefaultQuickFixesExecutor.QuickFixException e) {
        }
      }
    };
    // start returns at once; the caller does not wait for the fixes or the dialog.
    quickFixesThread.start();
  }

  /**
   * Merge a document into the XML Editor.
   *
   * @param xmlEditor       The editor to merge into.
   * @param fixedDocument   The fixed document that will be merged into xmlDoc.
   * @param xmlDoc          The XML document of the XML Editor.
   */
  private static void mergeIntoTextPage(final XmlEditor xmlEditor, final SyntaxDocumentBase fixedDocument, final SyntaxDocumentBase xmlDoc) {
    ApplicationContext.getInstance().invokeLater(new Runnable() {
      @Override
      public void run() {
        CCEditor textEditor = xmlEditor.getTextPage().getEditor();
        if (textEditor == null) return;
        // The compound edit groups the whole merge into one undo step; a null text editor skips
        // the merge entirely.
        textEditor.beginCompoundUndoableEdit();
        try {
          xmlDoc.merge(fixedDocument.getText(0, fixedDocument.getLength()));
        } catch (BadLocationException ignored) {
        }
        // Reached even when getText fails, since that exception is caught above, so the compound
        // edit is always closed once begun.
        textEditor.endCompoundUndoableEdit();
      }
    });
  }

  /**
   * Reload document in the current XML Editor.
   *
   * @param xmlEditor       The editor to merge into.
   * @param fixedDocument   The fixed document that will be merged into xmlDoc.
   */
  private static void reloadDocument(final XmlEditor xmlEditor, final SyntaxDocumentBase fixedDocument) {
    ApplicationContext.getInstance().invokeLater(new Runnable() {
      @Override
      public void run() {
        try {
          // The full fixed text replaces the editor content through a reader; no undo grouping is
          // set up here, unlike the Text page path.
          xmlEditor.reloadContent(new NonCloseableStringReader(fixedDocument.getText(0, fixedDocument.getLength())), false);
        } catch (BadLocationException ignored) {
        }
      }
    });
  }

  /**
   * Method that ask for confirmation to apply a set of default quick fixes.
   *
   * @param fixedDocument The document with applied QFs.
   * @param contentType   The content type of the handled document (if available).
   * @param diffs         The computed differences that are/will be applied.
   * @param numberOfQFs   The retrieved and executed number of QFs while fixed the document.
   * @param systemId      The system ID of the current document.
   * @param errors        Errors that occurred during the applying the QFs.
   *
   * @return {@code true} if the user approved to apply the default quick fixes, {@code false} otherwise.
   */
  private static boolean confirmApplyQuickFixes(
      final SyntaxDocumentBase fixedDocument, String contentType, List<DiffEntry> diffs,
      int numberOfQFs, String systemId, Collection<DefaultQuickFixesExecutor.QuickFixException> errors) {
    // A null diff list counts as zero changes in both the summary and the dirty-area map.
    final int totalNoOfDiffs = diffs == null ? 0 : diffs.size();
    final QuickFixDialog dialog = QuickFixDialog.getInstance();
    dialog.setOkButtonVisible(false);
    dialog.setStatusPanel(buildSummaryPanel(numberOfQFs, totalNoOfDiffs, errors));

    // Prepare & show a dialog showing a diff of all executed DQFs.
    Map<String, Integer> systemids2NoDirtyAreas = new HashMap<String, Integer>();
    // The map holds a single entry because only one document is fixed.
    systemids2NoDirtyAreas.put(systemId, totalNoOfDiffs);
    dialog.setDirtyAreaCounts(systemids2NoDirtyAreas);

    try {
      final List<DocumentResource> listOfDocumentsToModify = new ArrayList<DocumentResource>();
      // A one-element array lets the Runnable hand the dialog result back, since the anonymous
      // class can only read effectively final locals.
      final List<DiffEntry>[] diffEntries = new List[] {new ArrayList<DiffEntry>()};
      listOfDocumentsToModify.add(ApplicationContext.getInstance().getDocumentResourceFactory().createResource(systemId, contentType, false, false, false, true));

      // invokeAndWait blocks the worker thread until the dialog closes, so the result is set
      // before it is read below.
      SwingTasks.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          // A null diff list is replaced by an empty one so the merge callback never returns null.
          diffEntries[0] = dialog.showDialog(listOfDocumentsToModify, createMergeCallback(fixedDocument, diffs == null ? new ArrayList<DiffEntry>() : diffs),
              messages.getString("Apply_all_default_quick_fix_proposals"),
              "Apply_all_default_quick_fix_proposals", messages.getString("Apply"), null, null, null, false);
        }
      });

      // Only a non-empty list of entries counts as consent; a null or empty result means nothing
      // is applied.
      return diffEntries[0] == null ? false : !diffEntries[0].isEmpty();

    } catch (IOException error) {
    }

    return false;
  }

  /**
   * Build a panel used as status message.
   *
   * @param numberOfQFs    Total number of QFs found.
   * @param totalNoOfDiffs Total number of changes.
   * @param errors         Errors that occurred while applying QFs.
   *
   * @return A panel used as status label.
   */
  private static JPanel buildSummaryPanel(int numberOfQFs, int totalNoOfDiffs, Collection<DefaultQuickFixesExecutor.QuickFixException> errors) {
    JPanel panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    panel.setBorder(PanelBorders.createBorder(-6, -5, 4, 0));
    // errors must be non-null; an empty collection falls through to the unparsable or success
    // branch.
    int numberOfFailedQfs = errors.size();

    if (numberOfFailedQfs > 0) { // One of the default quick fixes was not executed.
      StringBuilder reasonsForFailure = new StringBuilder();
      int i = 0;
      for (DefaultQuickFixesExecutor.QuickFixException error : errors) {
        // Messages are joined one per line with no leading newline: two errors give "a\nb".
        reasonsForFailure.append(i++ != 0 ? "\n" : "").append(error.getMessage());
      }

      panel.add(new JLabel(new StringBuilder()
          .append("<html><body><b>").append(messages.getString("Warning")).append("</b>")
          .append("&nbsp;").append(MessageFormat.format(messages.getString("Several_quick_fixes_could_not_be_applied"), numberOfFailedQfs, numberOfQFs))
          .append("</body></html>")
          .toString()));
      panel.add(new InlineHelpButton(reasonsForFailure.toString(), null));
    } else if (numberOfQFs > 0 && totalNoOfDiffs == 0) { // No DQF could be executed but there were QFs found.
      panel.add(
          new JLabel(new StringBuilder()
              .append("<html><body><b>").append(messages.getString("Warning")).append("</b>")
              .append("&nbsp;").append(MessageFormat.format(messages.getString("Several_quick_fixes_could_not_be_applied"), numberOfQFs, numberOfQFs))
              .append("</body></html>").toString())
      );
      panel.add(new InlineHelpButton(messages.getString("Quick_fixes_could_not_be_applied_document_became_unparsable"), null));
    } else { // All DQFs were executed successfully.
      // Also reached when no fixes were found at all; both placeholders receive numberOfQFs.
      panel.add(new JLabel(MessageFormat.format(messages.getString("All_quick_fixes_applied_quantitative_info"), numberOfQFs, numberOfQFs)));
    }
    return panel;
  }

  /**
   * Create the merge callback.
   *
   * @param fixedDocument          Document with all the DQFs applied.
   * @param diffs                  The difference between original doc and it's version with all the DQFs executed.
   *
   * @return The merge callback that will be used in the QuickFixDialog.
   */
  private static MergeCallback createMergeCallback(
      final SyntaxDocumentBase fixedDocument,
      final List<DiffEntry> diffs) {
    return new MergeCallback() {
      @Override
      public List<DiffEntry> merge(DocumentResource lastChanges,
                                               Document mergedDocument,
                                               Document targetDocument) throws DiffException {
        // targetDocument must be a SyntaxDocumentBase; it receives the whole fixed text,
        // lastChanges and mergedDocument are not used, and the precomputed diffs are returned
        // unchanged.
        try {
          ((SyntaxDocumentBase)targetDocument).merge(fixedDocument.getText(0, fixedDocument.getLength()));
        } catch (BadLocationException e) {
        }
        return diffs;
      }

      /**
       * Whether the content is considered saved.
       *
       * @return true
       */
      @Override
      public boolean isContentSaved() {
        return true;
      }
    };
  }
}
