package ro.dalvetec.svn;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.text.BadLocationException;
import javax.swing.table.TableColumnModel;

import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.io.ProgressListener;
import ro.dalvetec.svn.callbacks.OperationCallback;
import ro.dalvetec.svn.content.SvnFileContent;
import ro.dalvetec.svn.graph.RevisionGraphView;
import ro.dalvetec.svn.history.HistoryFilter;
import ro.dalvetec.svn.job.HistoryJob;
import ro.dalvetec.svn.operation.OperationListener;
import ro.dalvetec.svn.operations.HistoryOperation;
import ro.dalvetec.svn.repository.RepositoryRootPO;
import ro.dalvetec.svn.targets.SvnTarget;
import ro.dalvetec.svn.tasks.AnnotationTask;
import ro.dalvetec.svn.tasks.SvnInfoFetcher;
import ro.dalvetec.svn.trees.wc.ISVNTree;
import ro.dalvetec.svn.ui.dialogs.ExportDialog;

/**
 * What the views and actions of the SVN client reach through: the Subversion operations, the views
 * and the services of the client window.
 */
public interface SVNContext {

  /**
   * @return Tells the actions when an operation starts and ends.
   */
  Notifier getNotifier();

  /**
   * @return The Subversion operations on working copies and repositories.
   */
  Operations getOperations();

  /**
   * @return The repository operations of the repository browser.
   */
  SvnManager getSvnManager();

  /**
   * @return Shows the views and the errors.
   */
  ViewManager getViewManager();

  /**
   * @return The console of the operations.
   */
  ViewManager getConsole();

  /**
   * @return The status bar of the client window.
   */
  ViewManager getStatusBar();

  /**
   * @return Opens the files of the repository in the editor.
   */
  EditorSupport getEditorSupport();

  /**
   * @return The view of the annotations.
   */
  AnnotationsView getAnnotationsView();

  /**
   * @return Runs the long tasks.
   */
  TaskExecutor getTaskExecutor();

  /**
   * @return Compares two revisions of repository files.
   */
  CompareSupport getCompareSupport();

  /**
   * @return The working copy view.
   */
  WorkingCopyTree getWorkingCopyTree();

  /**
   * @return The working copy view, for its view mode.
   */
  WorkingCopyTree getWorkingCopyView();

  /**
   * @return Switches the model shown by a view.
   */
  ModelTypeSwitcher getModelTypeSwitcher();

  /**
   * @return Switches the view mode of a view.
   */
  ModelTypeSwitcher getViewModeManager();

  /**
   * @return Tells the model shown by the working copy view.
   */
  ModelTypeSwitcher getModelTypeProvider();

  /**
   * @return Solves the conflicts of the working copy.
   */
  ConflictManager getConflictManager();

  /**
   * @return The history view.
   */
  ro.dalvetec.svn.history.HistoryView getHistoryView();

  /**
   * @return The repository browser model.
   */
  RepositoryModel getRepositoryModel();

  /**
   * @return The repository of the repository browser.
   */
  Object getRepositoryContext();

  /**
   * @return The application used to view files, null when none is set.
   */
  String getExternalViewer();

  /**
   * @return The application used to edit files, null when none is set.
   */
  String getExternalEditor();

  /**
   * @return The selection model shared by the tree tables.
   */
  ListSelectionModel getSelectionModel();

  /**
   * @return The column model shared by the tree tables.
   */
  TableColumnModel getColumnModel();

  /**
   * @return The window of the client.
   */
  Window getParentWindow();

  /**
   * Opens a file of the repository.
   *
   * @param url The file.
   * @param pegRevision The revision in which the URL is valid.
   * @param revision The revision of the content.
   * @param editor The application to open it with, null for the editor.
   * @throws SVNException When the file cannot be read.
   */
  void openFile(SVNURL url, SVNRevision pegRevision, SVNRevision revision, String editor) throws SVNException;

  /**
   * Opens a file of the repository with another application.
   *
   * @param url The file.
   * @param pegRevision The revision in which the URL is valid.
   * @param revision The revision of the content.
   * @param application The application, null to choose it.
   * @throws SVNException When the file cannot be read.
   */
  void openWith(SVNURL url, SVNRevision pegRevision, SVNRevision revision, String application) throws SVNException;

  /**
   * Prints a revision graph.
   *
   * @param view The graph.
   * @param selectionOnly True to print only the selection.
   * @param showDialog True to show the print dialog.
   */
  void print(RevisionGraphView view, boolean selectionOnly, boolean showDialog);

  /**
   * Saves a revision graph as an image.
   *
   * @param file The image file.
   * @param graphPanel The component of the graph.
   * @param listener Told when the image is saved.
   * @param inBackground True to save it in the background.
   * @return The job that saves it.
   */
  ro.dalvetec.svn.job.ImageExportJob saveImage(File file, java.awt.Component graphPanel,
      OperationListener listener, boolean inBackground);

  /**
   * Shows a message to the user.
   *
   * @param message The message.
   */
  void showMessage(String message);

  /**
   * Tells the registered actions when operations start and end.
   */
  interface Notifier {
    /**
     * @param listener The action to tell.
     */
    void addActionListener(SvnActionListener listener);
  }

  /**
   * Shows views and errors.
   */
  interface ViewManager {
    /**
     * @param message The error to show.
     */
    void showError(String message);

    /**
     * @param viewId The view to show, with an optional mode after it.
     */
    void showView(String... viewId);

    /**
     * @return Shows the progress of the operations.
     */
    ProgressListener getProgressListener();
  }

  /**
   * The Subversion operations of the client.
   */
  interface Operations {
    /** @return The client window. */
    Frame getMainFrame();

    /** @return The window to open dialogs on. */
    Frame getParentFrame();

    /** @return True while an operation runs. */
    boolean isBusy();

    /** @return The Subversion client of the operations. */
    org.tmatesoft.svn.core.wc.SVNClientManager getClientManager();

    /**
     * Reads the information of a repository item.
     *
     * @return The job that reads it.
     * @throws SVNException When the URL is wrong.
     */
    SvnInfoFetcher fetchInfo(SVNURL url, SVNRevision pegRevision, SVNRevision revision,
        OperationListener listener) throws SVNException;

    /**
     * Reads the history of a repository item.
     *
     * @return The job that reads it.
     * @throws SVNException When the URL is wrong.
     */
    HistoryJob fetchHistory(SVNURL url, HistoryFilter options, OperationListener listener,
        boolean inBackground) throws SVNException;

    /**
     * Exports a repository item.
     *
     * @throws SVNException When the export cannot start.
     */
    void export(ExportDialog.ExportInfo info) throws SVNException;

    /**
     * Checks out a repository item.
     *
     * @throws SVNException When the checkout cannot start.
     */
    void checkout(ExportDialog.ExportInfo checkoutInfo) throws SVNException;

    /**
     * Saves a revision of a repository file.
     *
     * @throws SVNException When the file cannot be read.
     */
    void saveRevision(SVNURL url, SVNRevision revision, File target, boolean overwrite) throws SVNException;

    /**
     * Saves a repository file.
     *
     * @throws SVNException When the file cannot be read.
     */
    void saveFile(SVNURL url, SVNRevision pegRevision, File target, boolean overwrite) throws SVNException;

    /**
     * Copies a repository item to another repository location.
     *
     * @throws SVNException When the copy fails.
     */
    void copy(SVNURL url, SVNRevision pegRevision, SVNRevision revision, SVNURL destination,
        String commitMessage, RepositoryRootPO repository) throws SVNException;

    /**
     * Updates working copy items.
     */
    void update(SvnTarget[] targets, SVNDepth depth, boolean delegate, int flags);

    /**
     * Compares working copy items with the repository.
     */
    void synchronize(File[] files, OperationListener listener, boolean showView);

    /**
     * Sets properties on working copy items.
     */
    void setProperties(File[] files, String[] names, String[] values, boolean recursive, boolean delegate);

    /**
     * Selects files in a working copy view.
     */
    void selectFiles(ISVNTree tree, File[] files, boolean scroll);

    /**
     * Marks conflicted items as merged.
     */
    void markAsMerged(SvnTarget[] items, boolean delegate);

    /**
     * Creates a folder in a working copy.
     */
    void createFolder(File target, boolean addToVersioning, boolean promptConfirm, OperationListener listener);

    /**
     * Commits the changes of working copy items.
     *
     * @param files The items.
     * @param message The commit message.
     * @param listener Told when the commit ends, may be null.
     * @return The result of the commit, filled in when it ends.
     */
    org.tmatesoft.svn.core.SVNCommitInfo[] commit(File[] files, String message, OperationListener listener);
  }

  /**
   * The operations of the repository browser.
   */
  interface SvnManager {
    /**
     * Creates a branch or a tag.
     *
     * @throws SVNException When the copy fails.
     */
    void createBranchTag(Object repositoryRoot, SVNURL source, SVNRevision pegRevision,
        SVNRevision revision, SVNURL destination, String commitMessage, Object entry,
        Object copyOptions, String uuid, ro.dalvetec.svn.operations.OperationView view,
        boolean withMessage) throws SVNException;

    /**
     * Creates a folder in a repository.
     *
     * @throws SVNException When the commit fails.
     */
    void createFolder(SVNURL url, String commitMessage, OperationCallback callback) throws SVNException;

    /**
     * Saves a repository file.
     *
     * @throws SVNException When the file cannot be read.
     */
    void saveFile(SVNURL url, SVNRevision pegRevision, File target, boolean overwrite) throws SVNException;

    /**
     * Saves repository files into a folder.
     *
     * @throws SVNException When a file cannot be read.
     */
    void saveFiles(Collection<SVNURL> urls, SVNRevision pegRevision, File targetFolder, boolean overwrite) throws SVNException;

    /**
     * Loads the history of a repository item.
     *
     * @return The running history operation.
     * @throws SVNException When the URL is wrong.
     */
    HistoryOperation loadHistory(SVNURL url, HistoryFilter filter, OperationCallback callback,
        boolean inBackground) throws SVNException;

    /**
     * Saves the repository locations in the options.
     */
    void saveRepositoryLocations();

    /**
     * @return The last revision of the repository item.
     * @throws SVNException When the repository cannot be reached.
     */
    SVNRevision getLatestRevision(SVNURL url) throws SVNException;
  }

  /**
   * Opens repository content in the editor.
   */
  interface EditorSupport {
    /**
     * Opens a file with its annotations.
     *
     * @throws IOException When the content cannot be opened.
     * @throws BadLocationException When an annotation lies outside the opened content.
     */
    void openAnnotated(SvnFileContent content, List<?> annotations)
        throws IOException, BadLocationException;
  }

  /**
   * The view of the annotations.
   */
  interface AnnotationsView {
    /**
     * @param annotations The annotations to show.
     */
    void showAnnotations(List<?> annotations);
  }

  /**
   * Runs long tasks.
   */
  interface TaskExecutor {
    /**
     * @param task The task.
     * @param inBackground True to run it in the background.
     */
    void execute(AnnotationTask task, boolean inBackground);
  }

  /**
   * Compares two revisions of repository files.
   */
  interface CompareSupport {
    /**
     * Compares two repository files.
     *
     * @param leftEditable True when the first side may be edited.
     * @param rightReadOnly True when the second side is read-only.
     * @param showFrame True to bring the comparison frame to the front.
     * @throws SVNException When a file cannot be read.
     */
    void compare(SVNURL url1, SVNRevision peg1, SVNRevision rev1, String path1,
        SVNURL url2, SVNRevision peg2, SVNRevision rev2, String path2, boolean leftEditable,
        boolean rightReadOnly, boolean showFrame) throws SVNException;
  }

  /**
   * The working copy view.
   */
  interface WorkingCopyTree {
    /** Shows or hides the deleted items. */
    void toggleShowDeletedItems();

    /** Shows or hides the content of the ignored folders. */
    void toggleShowIgnoredDirsContent();

    /** Shows or hides the ignored items. */
    void toggleShowIgnoredItems();

    /** Shows or hides the content of the unversioned folders. */
    void toggleShowUnversionedDirsContent();

    /** Reloads the working copy. */
    void refreshWorkingCopy();

    /** @return The view mode. */
    String getViewMode();
  }

  /**
   * Switches what a view shows.
   */
  interface ModelTypeSwitcher {
    /**
     * @param viewId The view.
     * @param mode The mode, may be null.
     */
    void switchModelType(String viewId, String mode);

    /**
     * @param viewId The view.
     * @param mode The mode, may be null.
     */
    void setViewMode(String viewId, String mode);

    /**
     * @return The model type shown, such as "All_files".
     */
    String getModelType();
  }

  /**
   * Solves conflicts.
   */
  interface ConflictManager {
    /**
     * Opens the conflict of a file for editing.
     *
     * @throws SVNException When the conflict cannot be read.
     */
    void editConflict(File current, File base, File repository, String yourAuthor, boolean showDialog)
        throws SVNException;
  }

  /**
   * The model of the repository browser.
   */
  interface RepositoryModel {
    /**
     * @param path The path of the node to reload.
     */
    void refresh(javax.swing.tree.TreePath path);

    /**
     * Replaces the location of a repository.
     *
     * @param node The node of the repository.
     * @param location The new location.
     */
    void updateRepositoryRoot(ro.dalvetec.svn.repository.RepositoryRootNode node, RepositoryRootPO location);
  }
}
