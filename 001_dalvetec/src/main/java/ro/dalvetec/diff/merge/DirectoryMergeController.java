package ro.dalvetec.diff.merge;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.diff.directory.DirectoryComparator;
import ro.dalvetec.diff.merge.api.MergedFileState;
import ro.dalvetec.diff.ui.dirs.DiffProgressListener2;
import ro.dalvetec.diff.ui.dirs.FileCounter;
import ro.dalvetec.diff.ui.files.DiffContainer;
import ro.dalvetec.diff.ui.files.VisualDiffPanel;
import ro.dalvetec.exml.editor.DocumentSaveListener;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.io.ProgressCallback;
import ro.dalvetec.io.ProgressDialog;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.StringComparator;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.SearchWorkerThread;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * Controls the directory merge panel.
 */
public class DirectoryMergeController implements ActionProvider {

  /**
   * Localized messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory
      .getLogger(DirectoryMergeController.class.getName());

  /**
   * Displays the left and right panels.
   */
  private MergePanel mergePanel;

  /**
   * Keeps the detected encodings for two files.
   */
  private Map<String, String> encodings;

  /**
   * Shows the modifications of the selected file.
   */
  private Action showModificationsAction;

  /**
   * Action performed when closing.
   */
  private Action closeFindAction;

  /**
   * Manages the creation of backup files for merge with conflicts.
   */
  private final BackupManager backupManager = new BackupManager();

  /**
   * Listener that creates a backup for the file about to be saved.
   */
  private final DocumentSaveListener saveListener = new DocumentSaveListener() {
    @Override
    public void editorSaved(final URL url) {
      // A save of a file that is not listed in the table changes nothing; a listed one gets both
      // its merge state and its display status set to "changed by the user".
      MergeDifference difference = mergePanel.getTableModel().findDifference(url);
      if (difference != null) {
        difference.setFileModifiedStatus(MergedFileState.MergeStatus.MODIFIED);
        // Local version modified in the document
        difference.setStatus(MergeStatus.MODIFIED_BY_YOU);
      }
    }

    @Override
    public void editorAboutToBeSaved(final URL url) {
      // Runs before the write, so the backup holds the content from before this save. createBackup
      // keeps the first backup, so later saves do not overwrite it.
      backupManager.createBackup(url);
    }
  };


  /**
   * Constructor.
   */
  public DirectoryMergeController() {
    // Show modifications action
    showModificationsAction = new AbstractAction(messages.getString("Show_modifications")) {
      @Override
      public void actionPerformed(final ActionEvent e) {
        showModifications(true);
      }
    };

    // This action has an icon but no name.
    closeFindAction = new AbstractAction(null, Icons.getIcon("/images/CloseQuickFind16.png")) {
      @Override
      public void actionPerformed(final ActionEvent e) {
        // Does nothing until attachPanel has set the panel.
        if (mergePanel != null) {
          // The diff view and the split divider are hidden only when the panel agrees to close.
          // showMergeFile shows them again.
          final boolean canClose = mergePanel.confirmClose();
          if (canClose) {
            mergePanel.getDiffPanel().setVisible(false);
            ((BasicSplitPaneUI) mergePanel.getSplitPane().getUI()).getDivider().setVisible(false);
          }
        }
      }
    };

  }


  /**
   * Shows merged file contents on the right panel.
   *
   * @param focus True if the merged contents is automatically focused.
   */
  private void showModifications(final boolean focus) {
    // Nothing changes if the panel refuses to close the current view or no row is selected. Column
    // 0 holds the MergeDifference itself.
    if (mergePanel.confirmClose()) {
      VisualDiffPanel filePanel = (VisualDiffPanel) mergePanel.getDiffView();
      int selection = mergePanel.getFileTable().getSelectedRow();
      if (selection != -1) {
        MergeDifference diffFileInformation =
          (MergeDifference) mergePanel.getFileTable().getValueAt(selection, 0);
        showMergeFile(filePanel, diffFileInformation, focus);
      }
    }
  }


  /**
   * Clears the files.
   */
  public void clearFiles() {
    // Uses an empty list rather than null, so the model always has a list to read.
    mergePanel.getTableModel().setFiles(new ArrayList<MergeDifference>());
  }


  /**
   * Performs a three-way compare of the directories.
   *
   * @param fileA Left directory.
   * @param fileB Right directory.
   * @param parent     The parent directory for the common ancestor
   *                   detection.
   *
   */
  public void compareDirectories(
      final File fileA,
      final File fileB,
      final File parent) {
    final ProgressDialog progressDialog = ProgressDialog.getInstance();
    // The progress scale is 110. The first 10 cover counting the files and the last 100 cover the
    // comparison.
    progressDialog.setMaximum(110);

    final int errorsLevel = 10;
    final int offset = 100;

    SearchWorkerThread workerThread =
        new SearchWorkerThread("Compare Directories 3-way") {
          @Override
          protected void doWork() {
            final DirectoryComparator dc = new DirectoryComparator();

            ProgressCallback cb = new ProgressCallback() {
              @Override
              public void onStart() {}

              @Override
              public void onCancel() {
                dc.cancel();
              }
            };
            progressDialog.showProgress(
                messages.getString("Comparing") + "...",
                messages.getString("Processing"),
                false, false, true, cb, false);

            FileCounter fc = new FileCounter();
            try {
              // Only the left directory is counted, and that count is the 100% mark. The count can
              // be interrupted, which ends up in the InterruptedException handler below.
              int maxFiles = fc.countFiles(fileA, null);
              if (logger.isDebugEnabled()) {
                logger.debug("Files: " + maxFiles);
              }

              if (!progressDialog.isCanceled()) {
                ProgressEvent pe = new ProgressEvent(errorsLevel);
                progressDialog.change(pe);

                // A one-element array lets the anonymous listener update a counter that the
                // enclosing code declares final.
                final int[] i = new int[1];

                DiffProgressListener2 sl = new DiffProgressListener2() {
                  @Override
                  public void stepDone() {
                    // With no files counted, no progress is shown and no division by zero happens.
                    if (maxFiles > 0) {
                      i[0]++;
                      // Every three callbacks count as one file. For example, 60 callbacks give
                      // count 20. With maxFiles 50, the message reads "20 of 50" and the bar is at
                      // 10 + 20 * 100 / 50 = 50.
                      int count = i[0] / 3;
                      // The shown total never drops below the current count, even when more files
                      // are compared than were counted.
                      int max = Math.max(maxFiles, count);

                      String statusPattern = messages.getString("Comparing_status");
                      String statusText = MessageFormat.format(
                          statusPattern, Integer.valueOf(count), Integer.valueOf(max));
                      progressDialog.changeDetailsMessage(statusText);

                      // Capping count at maxFiles keeps the bar at or below 110.
                      int value = errorsLevel + Math.min(count, maxFiles)
                          * offset / maxFiles;
                      ProgressEvent pe = new ProgressEvent(value);
                      progressDialog.change(pe);
                    }
                  }
                };

                // Compare the two directories (fileA vs fileB vs parent).
                List<MergeDifference> diffFiles = dc.compareDirectories(
                    fileA, fileB, parent, null, 0, sl);

                // Results of a cancelled comparison are dropped, and the table keeps its previous
                // contents.
                if (!progressDialog.isCanceled()) {
                  mergePanel.getTableModel().setFiles(diffFiles);

                  // Selects the first file by default
                  if (mergePanel.getTableModel().getRowCount() > 0) {
                    // With at least one row, the first row is selected. With none, the file name
                    // is cleared and the diff view is closed. The close action does not read its
                    // event, so null is passed.
                    mergePanel.getFileTable().getSelectionModel().setSelectionInterval(0, 0);
                  } else {
                    mergePanel.setFileName(null);
                    closeFindAction.actionPerformed(null);
                  }

                  mergePanel.updateSummary();
                }
              }
            } catch (InterruptedException ex) {
              if (logger.isDebugEnabled()) {
                logger.debug(ex.toString(), ex);
              }
              // On interruption the dialog is cancelled. The finally block still calls done on
              // every path.
              progressDialog.cancelOperation();
            } finally {
              progressDialog.done();
            }
          }
        };
    // The caller waits at most two seconds. After that this method returns while the comparison
    // goes on in the worker thread. An interrupt of the caller during the wait is swallowed.
    workerThread.start();
    try {
      workerThread.join(2000);
    } catch (InterruptedException ignored) {
    }
  }


  /**
   * Shows the difference comparison for a file.
   *
   * @param filePanel Parent container.
   * @param diffFileInformation Difference information.
   * @param focus True if the view should be focused.
   */
  protected void showMergeFile(
      final VisualDiffPanel filePanel,
      final MergeDifference diffFileInformation,
      final boolean focus) {

    // Shows again the diff view and divider that the close action may have hidden.
    mergePanel.getDiffPanel().setVisible(true);
    ((BasicSplitPaneUI) mergePanel.getSplitPane().getUI()).getDivider().setVisible(true);

    // Local file URL
    URL localUrl = diffFileInformation.getFirstUrl();
    // Remote file URL
    URL remoteUrl = diffFileInformation.getSecondUrl();
    // Parent file URL
    URL parentUrl = diffFileInformation.getBaseUrl();

    // Check if the local file exists
    File localFile = URLUtil.getAbsoluteFileFromFileUrl(localUrl);
    // A side that does not exist on disk is passed as a null URL to the text diff. The File
    // objects are still used for binary and image comparisons.
    if (!localFile.exists()) {
      localUrl = null;
    }
    // Check if the remote file exists
    File remoteFile = URLUtil.getAbsoluteFileFromFileUrl(remoteUrl);
    if (!remoteFile.exists()) {
      remoteUrl = null;
    }
    // Check if the parent file exists
    File parentFile = URLUtil.getAbsoluteFileFromFileUrl(parentUrl);
    if (!parentFile.exists()) {
      parentUrl = null;
    }

    // When a current directory is set, the title is that directory followed by the path common to
    // the local and remote URLs. Otherwise it is the local URL's description.
    String filename = mergePanel.getCurrentDirectory();
    String definedDescription = URLUtil.getDescription(diffFileInformation.getFirstUrl());
    if (filename != null) {
      definedDescription = filename
          + URLUtil.uncorrect(URLUtil.getCommonRelativePath(
              diffFileInformation.getFirstUrl(),
              diffFileInformation.getSecondUrl()));
    }
    mergePanel.setFileName(definedDescription);

    // The save listener is removed first so it is never registered twice. Binary and image
    // comparisons leave it removed, so saving them creates no backup.
    DiffContainer diffContainer = (DiffContainer) mergePanel.getDiffView();
    // Un-hook the current save listener
    diffContainer.getEditor().removeSaveListener(saveListener);

    // check if the content is text or binary and use the right comparer
    boolean isImage =
        MimeTypeUtil.isImage(localFile.getAbsolutePath());
    // The binary and image checks look only at the local file's path.
    if (MimeTypeUtil.isBinary(localFile.getAbsolutePath())) {
      if (isImage) {
        mergePanel.compareImages(localFile, remoteFile);
      } else {
        String sdesc = null;
        // An encoding recorded for the difference key takes precedence. Without a map or an entry,
        // the difference's own description is used.
        if (encodings != null) {
          sdesc = encodings.get(diffFileInformation.getKey());
        }
        if (sdesc == null) {
          sdesc = diffFileInformation.getDescription();
        }
        mergePanel.showBinaryComparison(localFile, remoteFile, sdesc);
      }
    } else {
      // The text view is asked to take focus only when the file table is not.
      mergePanel.showTextDiff(localUrl, remoteUrl, parentUrl, !focus);

      // Hook the save listener on the diff editor
      diffContainer.getEditor().addSaveListener(saveListener);
    }
    if (focus) {
      mergePanel.getFileTable().requestFocusInWindow();
    }
    // The current file is recorded only after the view is filled.
    mergePanel.setCurrentFile(diffFileInformation);
  }


  /**
   * Attach panel.
   *
   * @param mergePanel The panel where the diff goes.
   */
  public void attachPanel(final MergePanel mergePanel) {
    // Must be called before any other method, since they all use the panel without a null check.
    this.mergePanel = mergePanel;

    final DiffContainer diffContainer = (DiffContainer) mergePanel.getDiffView();
    final MergePanel panel = mergePanel;
    panel.getFileTable().addStatusChangeListener(new StatusChangeListener() {
      @Override
      public void onStatusChanged(final MergeDifference diff, final byte newStatus, final byte oldStatus) {
        // Switch from "local changes saved" to something else: act on local
        if (oldStatus == MergeStatus.MODIFIED_BY_YOU && newStatus != MergeStatus.MODIFIED_BY_YOU) {
          // When a row leaves MODIFIED_BY_YOU, the check is deferred. A prompt appears only if a
          // backup exists, which means the file was saved in the editor.
          ClipboardUtil.invokeLater(new Runnable() {
            @Override
            public void run() {
              // Check for changes
              URL url = diff.getFirstUrl();
              if (backupManager.getBackupFile(url).exists()) {
                StringBuilder message = new StringBuilder();
                message.append(messages.getString("Document_merged_manually")).append("\n");
                message.append(messages.getString("Changing_merge_action_implies_losing_current_merged_changes")).append("\n").append("\n");
                message.append(messages.getString("Want_discard_your_changes_question")).append("\n");
                int ret = ApplicationContext.getInstance().showConfirmDialog(
                  messages.getString("Merge"), message.toString());
                // Confirming restores the pre-save content and reloads the view. Declining puts
                // the old status back.
                if (ret == JOptionPane.OK_OPTION) {
                  // Restore the backup
                  diff.setFileModifiedStatus(MergedFileState.MergeStatus.UNMODIFIED);
                  try {
                    backupManager.restoreBackup(url);
                  } catch (IOException ex) {
                    // A failed restore is only logged. The merge state is still UNMODIFIED and the
                    // view is still reloaded.
                    logger.error("Cannot restore file from backup", ex);
                  }
                  showMergeFile((VisualDiffPanel) diffContainer, diff, false);
                } else {
                  // Reset to oldStatus
                  diff.setStatus(oldStatus);
                }
              }
            }
          });
        } else if (newStatus == MergeStatus.MODIFIED_BY_YOU) {
          // Switch to "local changes saved"
          final String h1 = "<b>";
          final String h2 = "</b>";
          StringBuilder message = new StringBuilder();
          message.append(MessageFormat.format(messages.getString("Merged_file_created_when_manually_changing_local_version"), h1, h2));
          message.append("<br/>").append(MessageFormat.format(
              messages.getString("Auto_set_use_merged_action_when_local_changes_saved"), h1, h2));
          // res[0] holds the option value chosen from the two buttons.
          int[] res = ApplicationContext.getInstance().showComplexWarnDialog(
            messages.getString("Merge"), message.toString(),
            new String[] {messages.getString("Start_manual_merge"),
                          messages.getString("Cancel")},
            new int[] {JOptionPane.OK_OPTION, JOptionPane.NO_OPTION},
            null, 0, null, null, true);

          // The current difference is captured now and compared later, in the deferred runnable.
          final FileTable table = panel.getFileTable();
          final MergeDifference current = table.getCurrentDifference();
          // If accepted
          if (res[0] == JOptionPane.OK_OPTION) {
            // Accepting turns a local save into a merge of both sides.
            diff.setStatus(MergeStatus.MODIFIED_BY_BOTH);
            // Show the panel at the next time (after the listeners are notified)
            ClipboardUtil.invokeLater(new Runnable() {
              @Override
              public void run() {
                // The refreshing flag is set only while the selection is switched to the changed
                // row.
                if (current != diff) {
                  panel.setRefreshing(true);
                  table.setCurrentDifference(diff);
                  showModifications(false);
                  panel.setRefreshing(false);
                }
                // The editor's modified state decides which view is shown.
                if (diffContainer.getEditor().isModified()) {
                  diffContainer.showModifiedView();
                } else {
                  diffContainer.showUnmodifiedView();
                }
                diffContainer.getEditor().requestFocusInWindow();
              }
            });
          } else {
            // Reset to oldStatus
            diff.setStatus(oldStatus);
            // Repaint the row of the changed difference
            if (current != diff) {
              // The row is repainted only when it is not the current one and is visible. The view
              // index is converted because the table may be sorted.
              int viewRow = table.indexOfDifference(diff);
              if (viewRow != -1) {
                int modelRow = table.convertRowIndexToModel(viewRow);
                FilteredMergeTableModel mtm = (FilteredMergeTableModel) table.getModel();
                mtm.fireTableRowsUpdated(modelRow, modelRow);
                mtm.fireTableRowsUpdated(modelRow, modelRow);
              }
            }
          }
        }
      }
    });
  }


  /**
   * Forces the display of modified files.
   *
   * @return the action.
   */
  @Override
  public Action getShowModificationsAction() {
    return showModificationsAction;
  }


  /**
   * Returns all the files modified by the user in the merge panel.
   *
   * @return The modified files.
   */
  @SuppressWarnings("unchecked")
  public List getModifiedFiles() {
    // Types 0 and 1 are merged, and only type 0 asks for a backup. For type 2 the backup is
    // deleted. Only rows whose merge state is not UNMODIFIED are returned.
    ArrayList list = new ArrayList();
    try {
      StringComparator comparator = new StringComparator() {
          @Override
          protected int compare(final String firstMessage, final String secondMessage) {
            return 3;
          }
        };

      List<MergeDifference> changes = mergePanel.getTableModel().getAllFiles();
      for (MergeDifference md : changes) {
        // Affected difference information.
        switch (md.getStatus()) {
          case 0:
          case 1:
            boolean backupNeeded = md.getStatus() == 0;
            ThreeWayMerger.mergeEntry(md, new MergeOptions(false, backupNeeded), comparator, null);
            break;

          case 2:
            backupManager.deleteBackup(md.getFirstUrl());
            break;
          default:
            // Ignored
        }
        MergedFileState.MergeStatus status = md.getFileModifiedStatus();
        // Show only the merged files
        if (status != MergedFileState.MergeStatus.UNMODIFIED) {
          File file = URLUtil.getAbsoluteFileFromFileUrl(md.getFirstUrl());
          list.add(new SimpleMergedFileState(file, status));
        }
      }
    } catch (IOException ex) {
      if (logger.isDebugEnabled()) {
        logger.debug(ex.toString(), ex);
      }

      // An IOException ends the loop, so the list returned holds only the rows handled before the
      // failure.
      ErrorDisplay.show(messages.getString("Failed")
        + " : " + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
    }
    return list;
  }


  /**
   * Verifies if there remain any conflicts to be resolved.
   *
   * @return true if files have unresolved conflicts.
   */
  public boolean hasConflicts() {
    boolean hasConflicts = false;

    List<MergeDifference> completeList = mergePanel.getTableModel().getAllFiles();
    for (MergeDifference md : completeList) {
      // Type 4 counts as a conflict. The first match ends the scan.
      if (md.getStatus() == 4) {
        hasConflicts = true;
        break;
      }
    }
    return hasConflicts;
  }


  /**
   * Returns the close action.
   *
   * @return Close action.
   */
  @Override
  public Action getCloseFindAction() {
    return closeFindAction;
  }

  /**
   * Gets the backup manager.
   *
   * @return Backup manager.
   */
  public BackupManager getBackupManager() {
    return backupManager;
  }


  /**
   * Sets the status to all conflict files.
   *
   * @param status New status.
   */
  public void setConflictStatus(byte status) {
    List<MergeDifference> diffs = mergePanel.getTableModel().getAllFiles();
    for (MergeDifference md : diffs) {
      // Affected difference information.
      if (md.getStatus() == 4) {
        // Only type 4 rows get the new status.
        md.setStatus(status);
      }
    }
  }

  /**
   * Sets the translations.
   *
   * @param translations Translations to set.
   */
  public void setEncodings(final Map translations) {
    // The same map is handed to the panel and the table model. It may be null, which showMergeFile
    // allows for.
    this.encodings = translations;
    mergePanel.setTranslations(translations);
    mergePanel.getTableModel().setEncodings(translations);
  }

  /**
   * Reverses the merge process.
   */
  public void restoreBackups() {
    List<MergeDifference> diffs = mergePanel.getTableModel().getAllFiles();
    for (MergeDifference md : diffs) {
      if (md.getStatus() == 2) {
        try {
          // Only type 2 rows are restored. A failure is logged and the loop goes on with the next
          // row.
          backupManager.restoreBackup(md.getFirstUrl());
        } catch (IOException ex) {
          logger.error("Cannot restore file from backup", ex);
        }
      }
    }
  }
}
