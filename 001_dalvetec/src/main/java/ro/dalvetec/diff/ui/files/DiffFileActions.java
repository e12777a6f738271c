/*
 * Provides the file-level operations of a two-sided comparison view owned by a VisualDiffPanel:
 * reloading either side, saving a side and rebinding it to the returned URL, and exporting the
 * comparison either as an HTML report or as a merged document with tracked changes. Both export
 * flows follow one pattern: a shared file chooser picks the destination on the calling thread,
 * then a SearchWorkerThread starts a progress tracker and calls the matching write method. Each
 * write method checks for cancellation before its lengthy work and calls done() afterwards only if
 * the task was not canceled. The tracked-changes output encoding comes from detectEncoding, which
 * falls back to an encoding derived from the destination file's MIME type.
 */
package ro.dalvetec.diff.ui.files;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.encoding.JavaMappingEncodingException;
import ro.dalvetec.diff.DiffSide;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.merge.trackchange.ChangeTrackingAutoMerger;
import ro.dalvetec.diff.script.DiffHtmlReport;
import ro.dalvetec.diff.ui.DiffEditorInterface;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.controllers.ErrorDialogs;
import ro.dalvetec.exml.editor.EditorException;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.SaveErrorReporter;
import ro.dalvetec.exml.editor.pagetext.pairing.HtmlFileTypes;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.io.ProgressDialog;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.io.ProgressTrackerStarter;
import ro.dalvetec.ui.FileChooser;
import ro.dalvetec.ui.FileChooserSingleton;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.SearchWorkerThread;
import ro.dalvetec.util.SimpleFileFilter;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Instances keep only the controller reference; every action reads the editors and panels from it
 * at call time instead of caching them.
 */
public class DiffFileActions {

  /**
   * The controller.
   */
  private VisualDiffPanel controller = null;

  /**
   * Internationalized messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
    
  /**
   * Create the object.
   * 
   * @param controller The controller.
   */
  public DiffFileActions(VisualDiffPanel controller) {
    // The controller must be non-null, since every action dereferences it without checking.
    this.controller = controller;
  }

  /**
   * Reloads the contents of the given side from the URL of that side.
   * 
   * @param side     the side which should be reloaded
   * @param confirm  confirm modification
   *  
   * @return true if the reloading process was performed
   */
  public boolean reload(DiffSide side, boolean confirm) {
    DiffEditorInterface editor = null;
    boolean reload = false;
    boolean reloaded = false;

    // SOURCE maps to the left editor and TARGET to the right; any other side leaves the editor
    // null, so nothing happens and false is returned.
    if (side == DiffSide.SOURCE) {
      editor = controller.getLeftEditor();
    } else if (side == DiffSide.TARGET) {
      editor = controller.getRightEditor();
    }

    if (editor != null) {
      // A new document has no location to read from, so reload starts false for it and the
      // confirmation below is skipped.
      reload = !editor.isNewDocument();
      // Only status 1 asks for confirmation; with confirm false the option stays 0 and the reload
      // proceeds, while any answer other than 0 cancels it.
      if (reload && editor.getModifiedStatus() == 1) {
        int option = 0;
        if (confirm) {
          option = ErrorDisplay.confirm(messages.getString("Are_you_sure_you_want_to_reload_file"), 0);
        }
        reload = option == 0;
      }

      if (reload) {
        // The status is captured before reloading so the catch block can put it back if reading
        // fails.
        int modifiedStatus = editor.getModifiedStatus();
        try {
          controller.prepareForReload();

          editor.reload(editor.getEditorLocation(), false);
          // The result becomes true as soon as the editor reload returns, before the comparison is
          // refreshed.
          reloaded = true;
          DiffEditorInterface left = controller.getLeftEditor();
          // A side counts as ready when it has a location and is either not new or already edited;
          // the comparison reruns only when both sides are ready, so reloading one side of a
          // half-filled view just updates that editor.
          boolean leftTypesSelected = left.getEditorLocation() != null && (!left.isNewDocument() || left.isModified());
          DiffEditorInterface right = controller.getRightEditor();
          boolean rightTypeSelected = right.getEditorLocation() != null && (!right.isNewDocument() || right.isModified());
          if (leftTypesSelected && rightTypeSelected) {
            controller.refreshComparison();
          }
        } catch (IOException e) {
          editor.setModifiedStatus(modifiedStatus);
          ApplicationContext.getInstance().showErrorMessage(e);
        }
      }
    }

    return reloaded;
  }

  /**
   * Reloads the contents of the given side from the URL of that side.
   * 
   * @param side the side which should be reloaded
   * 
   * @return true if the reloading process was performed.
   */
  public boolean reloadFromUrl(DiffSide side) {
    // Despite its name this method saves the side; the result is true unless saving or rebinding
    // throws.
    boolean reloaded = false;

    try {
      DiffEditorInterface activeEditor = null;
      boolean left = true;
      if (side == DiffSide.SOURCE) {
        activeEditor = controller.getLeftEditor();
        left = true;
      } else if (side == DiffSide.TARGET) {
        activeEditor = controller.getRightEditor();
        left = false;
      }
      if (activeEditor != null) {
        boolean currentlyNewDocument = activeEditor.isNewDocument();

        // The save call returns a URL; for a side that was new before saving, a non-null URL means
        // it now has a location, so the loaded URL is cleared and the side is rebound to it
        // without further reload.
        URL url = left ? controller.saveSource() : controller.saveTarget();
        if (currentlyNewDocument && url != null) {
          // reset the loaded URL
          activeEditor.setLoadedURL(null);
          if (left) {
            controller.setSourceURL(url, false, true);
          } else {
            controller.setTargetURL(url, false, true);
          }
        }
      }
      // Also reached when the side matched no editor, so only an IOException or EditorException
      // leaves the result false.
      reloaded = true;
    } catch (IOException | EditorException e) {
      SaveErrorReporter.reportError(e);
    }
    return reloaded;
  }

  /**
   * Save results as HTML.
   */
  public void saveResultsAsHtml() {

    // The chooser is a shared singleton, so its title, selection mode and HTML filter are set
    // again on each call.
    FileChooser fileChooser = FileChooserSingleton.getFileChooserInstance();
    fileChooser.setDialogTitle(messages.getString("Save_results_as_html"));
    fileChooser.setMultiSelectionEnabled(false);
    fileChooser.addChoosableFileFilter(new SimpleFileFilter(new HtmlFileTypes().getExtensions(),
        messages.getString("HTML_file")));

    // Only an approved dialog starts work, and the write then runs on a separate worker thread
    // with its own progress dialog.
    if (fileChooser.showSaveDialog() == JFileChooser.APPROVE_OPTION) {
      SearchWorkerThread wt = new SearchWorkerThread("Save_results_as_html") {
        @Override
        protected void doWork() {
          ProgressDialog progressDialog = ProgressDialog.create();
          progressDialog.setProgress(-2);
          ProgressTrackerStarter progressTrackerStarter = new ProgressTrackerStarter(progressDialog,
              messages.getString("Save_results_as_html"), messages.getString("Save_results_as_html"),
              false, true, false, null, 1000, true, null);
          progressTrackerStarter.start();

          // The selected file is read inside the worker after the dialog has closed; unlike the
          // tracked-changes export, no extension is added.
          writeHtmlResults(fileChooser.getSelectedFile(), progressTrackerStarter);
        }
      };
      wt.start();
    }
  }

  /**
   * Write HTML results.
   * @param toFile File.
   * @param progressTracker The progress tracker.
   */
  public void writeHtmlResults(File toFile, ProgressTrackerInterface progressTracker) {
    List entries = controller.getEntryList().getEntries();
    // Slot 0 holds the source URL, 1 the target and 2 the common ancestor; a MalformedURLException
    // stops the remaining assignments, so later slots stay null.
    URL[] urls = { null, null, null };

    try {
      urls[0] = controller.sourcePanel.getUrl();
      urls[1] = controller.targetPanel.getUrl();
      urls[2] = controller.ancestorPanel.getUrl();
    } catch (MalformedURLException ex) {
      // no useful URL was found.
    }
    // A missing source or target URL gets a placeholder file URL named after the upper-cased
    // translated "Untitled" text, so both sides normally have a name in the report; the ancestor
    // may stay null.
    if (urls[0] == null) {
      try {
        urls[0] = URLUtil.correct(new File(messages.getString("Untitled").toUpperCase()));
      } catch (MalformedURLException ex) {
        // do nothing
      }
    }
    if (urls[1] == null) {
      try {
        urls[1] = URLUtil.correct(new File(messages.getString("Untitled").toUpperCase()));
      } catch (MalformedURLException ex) {
        // do nothing
      }
    }
    // check if not canceled before starting the lengthy process
    if (!progressTracker.isCanceled()) {
      // The report is always written as UTF-8, whatever the platform default is, and the diff
      // options come from the stored options object.
      try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
          Files.newOutputStream(toFile.toPath()), StandardCharsets.UTF_8));) {
        out.write(DiffHtmlReport.generateHtmlReport(entries, urls, null,
            ((DiffInfo) Options.getInstance().getObjectProperty("diff.info.v12")).getAsDiffOptions(true),
            false, false, false));
      } catch (IOException ioe) {
        ErrorDialogs.showError(
            ioe,
            MessageFormat.format(messages.getString("Cannot_create_document"),
            toFile.getAbsolutePath()), new StringBuilder(messages.getString("Error")).append(" - ")
                .append(messages.getString("Save_results_as_html")).toString());
      } finally {
        // Runs after success and after an I/O error alike, but never reports done on a canceled
        // task.
        if (!progressTracker.isCanceled()) {
          progressTracker.done();
        }
      }
    }
  }

  /**
   * Save comparison as document.
   */
  public void saveComparisonAsDocument() {
    // Same chooser setup as the HTML export, but without a file filter.
    FileChooser fileChooser = FileChooserSingleton.getFileChooserInstance();
    fileChooser.setDialogTitle(messages.getString("Save_comparison_as_document_with_tracked_changes"));
    fileChooser.setMultiSelectionEnabled(false);

    if (fileChooser.showSaveDialog() == JFileChooser.APPROVE_OPTION) {
      SearchWorkerThread wt = new SearchWorkerThread("Save_comparison_as_document_with_tracked_changes") {
        @Override
        protected void doWork() {
          ProgressDialog progressDialog = ProgressDialog.create();
          progressDialog.setProgress(-2);
          ProgressTrackerStarter progressTrackerStarter = new ProgressTrackerStarter(progressDialog,
              messages.getString("Save_comparison_as_document_with_tracked_changes"),
              messages.getString("Save_comparison_as_document_with_tracked_changes"),
              false, true, false, null, 1000, true, null);
          progressTrackerStarter.start();

          // Example: choosing "report" writes "report.xml", while "report.html" keeps its name;
          // the extension then sets the default encoding used in writeTrackedChangesDocument.
          File targetFile = fileChooser.getSelectedFile();
          String targetFilePath = targetFile.getAbsolutePath();
          String ext = URLUtil.getExtension(targetFilePath);
          if (ext.isEmpty()) {
            // No extension specified, add .xml
            targetFile = new File(targetFilePath + ".xml");
          }
          writeTrackedChangesDocument(targetFile, progressTrackerStarter);
        }
      };
      wt.start();
    }
  }

  /**
   * Writes the tracked changes document in a given location.
   * 
   * @param toFile           File.
   * @param progressTracker  The progress tracker.
   */
  public void writeTrackedChangesDocument(File toFile, ProgressTrackerInterface progressTracker) {
    // check if not canceled before starting the lengthy process
    if (!progressTracker.isCanceled()) {
      // Only source and target URLs are needed here; a MalformedURLException leaves the target
      // slot null and it is passed to the merger as such.
      URL[] urls = { null, null };
      try {
        urls[0] = controller.sourcePanel.getUrl();
        urls[1] = controller.targetPanel.getUrl();
      } catch (MalformedURLException ex) {
        // no useful URL was found.
      }
      NonCloseableReader mergeResultsReader = null;
      // Both editor readers are closed by try-with-resources once the merge result reader has been
      // obtained.
      try (NonCloseableReader srcReader = controller.getLeftEditor().createReader();
          NonCloseableReader tgtReader = controller.getRightEditor().createReader();) {
        ChangeTrackingAutoMerger merger = new ChangeTrackingAutoMerger();
        // The cast is needed because detectEncoding and the write below take a NonCloseableReader.
        mergeResultsReader = (NonCloseableReader) merger.getMergeResultsReader(urls[0],
            srcReader,
            urls[1], tgtReader,
            ((DiffInfo) Options.getInstance().getObjectProperty("diff.info.v12")).getAsDiffOptions(true));
      } catch (DiffException e1) {
        // On merge failure the tracker is finished before the error is shown, and the result
        // reader stays null so no file is written.
        if (!progressTracker.isCanceled()) {
          // mark the task as finished
          progressTracker.done();
        }
        ApplicationContext.getInstance().showErrorMessage(e1);
      }
      // Writing is skipped if the merge failed or the task was canceled while merging.
      if (mergeResultsReader != null && !progressTracker.isCanceled()) {
        // The encoding is read from the header of the merge result, or else taken from what
        // EncodingDetector maps to the destination's MIME type; for "report.xml" without a header
        // encoding, the XML MIME type decides it.
        try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
            Files.newOutputStream(toFile.toPath()),
            detectEncoding(mergeResultsReader, new ArrayList<>(),
                EncodingDetector.getInstance()
                    .getJavaEncodingFromContentType(MimeTypeUtil.getMimeType(URLUtil.correct(toFile).toExternalForm())))));) {
          // The whole merge result is read into memory and written in one call.
          out.write(IOUtil.read(mergeResultsReader).toString());
        } catch (IOException e1) {
          ErrorDialogs.showError(
              e1,
              MessageFormat.format(messages.getString("Cannot_create_document"),
                  toFile.getAbsolutePath()),
                  messages.getString("Cannot_create_document"));
        } finally {
          if (!progressTracker.isCanceled()) {
            progressTracker.done();
          }
        }
      }
    }
  }

  /**
   * Detects the encoding using the input bytes and using the given reader.
   * 
   * @param reader             The reader.
   * @param inputStreamPeaker  Bytes read from the input stream.
   * @param defaultEncoding    The default encoding.
   * 
   * @return The detected encoding.
   */
  public static String detectEncoding(NonCloseableReader reader, List<Byte> inputStreamPeaker, String defaultEncoding) {
    // The final encoding to use
    String encoding = null;

    // Try to auto-detect the encoding
    try {
      // A JavaMappingEncodingException is treated the same as a header that names no encoding.
      encoding = EncodingDetector.getInstance()
          .getJavaEncodingFromHeader(reader, inputStreamPeaker);
    } catch (JavaMappingEncodingException e) {
      // Ignore
      encoding = null;
    }
    // Both a null result and an exception fall back to defaultEncoding, which may itself be null.
    if (encoding == null) {
      // Fall back on the default encoding
      encoding = defaultEncoding;
    }

    return encoding;
  }
}
