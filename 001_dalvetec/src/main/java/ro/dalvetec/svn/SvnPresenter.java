package ro.dalvetec.svn;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;
import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.diff.ui.DiffFilePresenter;
import ro.dalvetec.diff.ui.DiffFilesPresenter;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.ditamap.DitaMapOpener;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressListener;
import ro.dalvetec.svn.content.SvnFileContent;
import ro.dalvetec.svn.graph.RevisionGraphView;
import ro.dalvetec.svn.history.HistoryView;
import ro.dalvetec.svn.job.ImageExportJob;
import ro.dalvetec.svn.operation.OperationListener;
import ro.dalvetec.svn.repository.RepositoriesPanel;
import ro.dalvetec.svn.repository.SvnRepositoryContext;
import ro.dalvetec.svn.tasks.AnnotationTask;
import ro.dalvetec.svn.ui.HistoryPanel;
import ro.dalvetec.svn.ui.WorkingCopiesPanel;
import ro.dalvetec.svn.wc.WorkingCopyItem;
import ro.dalvetec.svn.wc.manager.WorkingCopyManager;
import ro.dalvetec.svn.wc.manager.WorkingCopyManagerFactory;

/**
 * The SVN client: the context its views and actions reach through. It joins the working copy view
 * to the list of working copies, and holds the repository and history views, the Subversion
 * operations (through SVNKit), and what the client hands to the host program (opening files in
 * the editor, comparisons, merges of conflicts).
 */
public class SvnPresenter implements SVNContext, SVNContext.Notifier, SVNContext.EditorSupport,
    SVNContext.AnnotationsView, SVNContext.TaskExecutor, SVNContext.CompareSupport, SVNContext.ConflictManager {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(SvnPresenter.class.getName());

  /** The view "Repositories". */
  public static final String REPOSITORIES_VIEW = "Repositories";
  /** The view "Working_copy". */
  public static final String WORKING_COPY_VIEW = "Working_copy";
  /** The view "History". */
  public static final String HISTORY_VIEW = "History";
  /** The view "Annotations". */
  public static final String ANNOTATIONS_VIEW = "Annotations";

  /** The actions told when the operations start and end. */
  private final List<SvnActionListener> actionListeners = new CopyOnWriteArrayList<>();
  /** The working copies. */
  private final WorkingCopyManager workingCopiesManager = WorkingCopyManagerFactory.getManager();
  /** The host of the client, such as the editor window's opener of documents. */
  private final Object host;
  /** The Subversion operations. */
  private final SvnOperations operations;
  /** Shows the views and the errors. */
  private final ViewManager viewManager = new Views();
  /** The working copy view. */
  private final WorkingCopiesPanel view;
  /** The repository view. */
  private final RepositoriesPanel repositories;
  /** The history view. */
  private final HistoryPanel history;
  /** The annotations of the last file annotated. */
  private final JTextArea annotations = new JTextArea();
  /** The views of the client, in tabs; made by {@link #createClientComponent()}. */
  private JTabbedPane tabs;

  /**
   * Constructor.
   *
   * @param host The host of the client, such as the editor window's opener of documents.
   * @param parent The parent component, may be null.
   * @param standalone True when the client runs in a window of its own.
   */
  public SvnPresenter(Object host, JComponent parent, boolean standalone) {
    this.host = host;
    operations = new SvnOperations(this);
    view = new WorkingCopiesPanel(this);
    repositories = new RepositoriesPanel(this);
    history = new HistoryPanel(this);
    annotations.setEditable(false);
    view.updateActions();
  }

  /**
   * @return The working copy view.
   */
  public JComponent getView() {
    return view;
  }

  /**
   * @return The views of the client: the repositories beside the working copy, history and
   * annotations views.
   */
  public synchronized JComponent createClientComponent() {
    if (tabs == null) {
      tabs = new JTabbedPane();
      tabs.addTab(WORKING_COPY_VIEW.replace('_', ' '), view);
      tabs.addTab(HISTORY_VIEW, history);
      tabs.addTab(ANNOTATIONS_VIEW, new JScrollPane(annotations));
    }
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, repositories, tabs);
    split.setDividerLocation(260);
    return split;
  }

  /**
   * @return The working copies.
   */
  public WorkingCopyManager getWorkingCopiesManager() {
    return workingCopiesManager;
  }

  /**
   * Shows the working copy last used, reading the list first.
   */
  public void showLastUsedWorkingCopy() {
    workingCopiesManager.initialize();
    WorkingCopyItem last = workingCopiesManager.getLastUsedWorkingCopy();
    view.setWorkingCopy(last != null ? last.getFile() : null);
  }

  /**
   * @return The host of the client.
   */
  public Object getHost() {
    return host;
  }

  /**
   * @return The repository view.
   */
  public RepositoriesPanel getRepositoryView() {
    return repositories;
  }

  /**
   * @return The working copy view.
   */
  @Override
  public WorkingCopiesPanel getWorkingCopyView() {
    return view;
  }

  // ---------------------------------------------------------------- notifier

  @Override
  public Notifier getNotifier() {
    return this;
  }

  @Override
  public void addActionListener(SvnActionListener listener) {
    actionListeners.add(listener);
  }

  /**
   * Tells the actions that an operation started.
   *
   * @param isRunning True while it runs.
   */
  void fireStateChanged(boolean isRunning) {
    for (SvnActionListener listener : actionListeners) {
      listener.onStateChanged(isRunning);
    }
  }

  /**
   * Tells the actions that the operations ended.
   */
  void fireFinished() {
    if (!operations.isBusy()) {
      for (SvnActionListener listener : actionListeners) {
        listener.onFinish();
      }
    }
  }

  // ---------------------------------------------------------------- the parts

  @Override
  public Operations getOperations() {
    return operations;
  }

  @Override
  public SvnManager getSvnManager() {
    return operations;
  }

  @Override
  public ViewManager getViewManager() {
    return viewManager;
  }

  @Override
  public ViewManager getConsole() {
    return viewManager;
  }

  @Override
  public ViewManager getStatusBar() {
    return viewManager;
  }

  @Override
  public EditorSupport getEditorSupport() {
    return this;
  }

  @Override
  public AnnotationsView getAnnotationsView() {
    return this;
  }

  @Override
  public TaskExecutor getTaskExecutor() {
    return this;
  }

  @Override
  public CompareSupport getCompareSupport() {
    return this;
  }

  @Override
  public WorkingCopyTree getWorkingCopyTree() {
    return view;
  }

  @Override
  public ModelTypeSwitcher getModelTypeSwitcher() {
    return view;
  }

  @Override
  public ModelTypeSwitcher getViewModeManager() {
    return view;
  }

  @Override
  public ModelTypeSwitcher getModelTypeProvider() {
    return view;
  }

  @Override
  public ConflictManager getConflictManager() {
    return this;
  }

  @Override
  public HistoryView getHistoryView() {
    return history;
  }

  @Override
  public RepositoryModel getRepositoryModel() {
    return repositories;
  }

  @Override
  public Object getRepositoryContext() {
    return new SvnRepositoryContext(repositories.getSelectedLocation());
  }

  /**
   * @return null: files open in the editor.
   */
  @Override
  public String getExternalViewer() {
    return null;
  }

  /**
   * @return null: files open in the editor.
   */
  @Override
  public String getExternalEditor() {
    return null;
  }

  @Override
  public ListSelectionModel getSelectionModel() {
    return view.getTable().getSelectionModel();
  }

  @Override
  public TableColumnModel getColumnModel() {
    return view.getTable().getColumnModel();
  }

  @Override
  public Window getParentWindow() {
    Window window = SwingUtilities.getWindowAncestor(view);
    if (window == null) {
      window = SwingUtilities.getWindowAncestor(repositories);
    }
    return window;
  }

  // ---------------------------------------------------------------- files

  /**
   * Saves a revision of a repository file in a temporary folder of its own, under its name.
   *
   * @param url The file.
   * @param pegRevision The revision in which the URL is valid.
   * @param revision The revision of the content.
   * @return The saved file.
   * @throws SVNException When the file cannot be read.
   */
  public File saveTemporaryCopy(SVNURL url, SVNRevision pegRevision, SVNRevision revision) throws SVNException {
    try {
      File folder = Files.createTempDirectory("svn-r" + revision).toFile();
      folder.deleteOnExit();
      File file = new File(folder, SvnOperations.lastSegment(url));
      file.deleteOnExit();
      operations.saveFile(url, revision.isValid() ? revision : pegRevision, file, true);
      return file;
    } catch (IOException e) {
      throw new SVNException(org.tmatesoft.svn.core.SVNErrorMessage.create(
          org.tmatesoft.svn.core.SVNErrorCode.IO_ERROR, e.getMessage()), e);
    }
  }

  /**
   * Opens a document in the host's editor.
   *
   * @param url The document.
   */
  private void openInEditor(URL url) {
    try {
      if (host instanceof DitaMapOpener) {
        ((DitaMapOpener) host).open(url);
      } else if (ApplicationContext.getInstance() != null) {
        ApplicationContext.getInstance().openInEditor(url);
      } else {
        java.awt.Desktop.getDesktop().open(new File(url.toURI()));
      }
    } catch (IOException | java.net.URISyntaxException | RuntimeException e) {
      logger.warn(e.getMessage(), e);
      viewManager.showError(e.getMessage());
    }
  }

  @Override
  public void openFile(SVNURL url, SVNRevision pegRevision, SVNRevision revision, String editor) throws SVNException {
    File file = saveTemporaryCopy(url, pegRevision, revision);
    try {
      openInEditor(file.toURI().toURL());
    } catch (java.net.MalformedURLException e) {
      viewManager.showError(e.getMessage());
    }
  }

  /**
   * Opens the file with the application of the system for its type.
   *
   * @see ro.dalvetec.svn.SVNContext#openWith(org.tmatesoft.svn.core.SVNURL, org.tmatesoft.svn.core.wc.SVNRevision, org.tmatesoft.svn.core.wc.SVNRevision, java.lang.String)
   */
  @Override
  public void openWith(SVNURL url, SVNRevision pegRevision, SVNRevision revision, String application) throws SVNException {
    File file = saveTemporaryCopy(url, pegRevision, revision);
    try {
      if (application != null && !application.isEmpty()) {
        new ProcessBuilder(application, file.getAbsolutePath()).start();
      } else {
        java.awt.Desktop.getDesktop().open(file);
      }
    } catch (IOException | RuntimeException e) {
      viewManager.showError(e.getMessage());
    }
  }

  // ---------------------------------------------------------------- revision graphs

  @Override
  public void print(RevisionGraphView graphView, boolean selectionOnly, boolean showDialog) {
    Component component = graphView.getGraphComponent();
    PrinterJob job = PrinterJob.getPrinterJob();
    job.setPrintable((graphics, format, page) -> {
      if (page > 0) {
        return Printable.NO_SUCH_PAGE;
      }
      Graphics2D g = (Graphics2D) graphics;
      g.translate(format.getImageableX(), format.getImageableY());
      component.printAll(g);
      return Printable.PAGE_EXISTS;
    }, job.defaultPage());
    try {
      if (!showDialog || job.printDialog()) {
        job.print();
      }
    } catch (PrinterException e) {
      viewManager.showError(e.getMessage());
    }
  }

  /**
   * Paints the component into a PNG image file.
   *
   * @see ro.dalvetec.svn.SVNContext#saveImage(java.io.File, java.awt.Component, ro.dalvetec.svn.operation.OperationListener, boolean)
   */
  @Override
  public ImageExportJob saveImage(File file, Component graphPanel, OperationListener listener, boolean inBackground) {
    BufferedImage image = new BufferedImage(Math.max(1, graphPanel.getWidth()), Math.max(1, graphPanel.getHeight()),
        BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    graphPanel.printAll(g);
    g.dispose();
    String message = null;
    int status = 0;
    try {
      ImageIO.write(image, "png", file);
    } catch (IOException e) {
      status = 1;
      message = e.getMessage();
      viewManager.showError(message);
    }
    if (listener != null) {
      listener.operationFinished(message, status, false);
    }
    return () -> {
      // The image is written before the job is returned.
    };
  }

  @Override
  public void showMessage(String message) {
    Runnable show = () -> JOptionPane.showMessageDialog(getParentWindow(), message, "SVN",
        JOptionPane.INFORMATION_MESSAGE);
    if (SwingUtilities.isEventDispatchThread()) {
      show.run();
    } else {
      SwingUtilities.invokeLater(show);
    }
  }

  // ---------------------------------------------------------------- editor, annotations, tasks

  /**
   * Opens the content in the editor and shows its annotations.
   *
   * @see ro.dalvetec.svn.SVNContext.EditorSupport#openAnnotated(ro.dalvetec.svn.content.SvnFileContent, java.util.List)
   */
  @Override
  public void openAnnotated(SvnFileContent content, List<?> lines) throws IOException, BadLocationException {
    try {
      openFile(content.getUrl(), content.getRevision(), content.getRevision(), null);
    } catch (SVNException e) {
      throw new IOException(e.getMessage(), e);
    }
    showAnnotations(lines);
  }

  @Override
  public void showAnnotations(List<?> lines) {
    StringBuilder text = new StringBuilder();
    for (Object line : lines) {
      if (line instanceof AnnotationTask.Line) {
        AnnotationTask.Line l = (AnnotationTask.Line) line;
        text.append(String.format("%6d %-12s %s%n", l.revision, l.author, l.text));
      } else {
        text.append(line).append('\n');
      }
    }
    annotations.setText(text.toString());
    annotations.setCaretPosition(0);
    viewManager.showView(ANNOTATIONS_VIEW);
  }

  @Override
  public void execute(AnnotationTask task, boolean inBackground) {
    if (inBackground) {
      new Thread(task, "SVN annotations").start();
    } else {
      task.run();
    }
  }

  // ---------------------------------------------------------------- comparisons

  /**
   * @return Presents the comparisons and merges: the host program's, else one of its own.
   */
  private static DiffFilePresenter getDiffPresenter() {
    ApplicationContext context = ApplicationContext.getInstance();
    DiffFilePresenter presenter = context != null ? context.getDiffFilePresenter() : null;
    return presenter != null ? presenter : new DiffFilesPresenter();
  }

  /**
   * Saves both revisions and shows them in the Compare Files window.
   *
   * @see ro.dalvetec.svn.SVNContext.CompareSupport#compare(org.tmatesoft.svn.core.SVNURL, org.tmatesoft.svn.core.wc.SVNRevision, org.tmatesoft.svn.core.wc.SVNRevision, java.lang.String, org.tmatesoft.svn.core.SVNURL, org.tmatesoft.svn.core.wc.SVNRevision, org.tmatesoft.svn.core.wc.SVNRevision, java.lang.String, boolean, boolean, boolean)
   */
  @Override
  public void compare(SVNURL url1, SVNRevision peg1, SVNRevision rev1, String path1, SVNURL url2,
      SVNRevision peg2, SVNRevision rev2, String path2, boolean leftEditable, boolean rightReadOnly,
      boolean showFrame) throws SVNException {
    File left = saveTemporaryCopy(url1, peg1, rev1);
    File right = saveTemporaryCopy(url2, peg2, rev2);
    try {
      getDiffPresenter().showDiff(left.toURI().toURL(), right.toURI().toURL());
    } catch (java.net.MalformedURLException e) {
      viewManager.showError(e.getMessage());
    }
  }

  /**
   * Opens the merge of the conflict: the working file against the repository's, from their base.
   *
   * @see ro.dalvetec.svn.SVNContext.ConflictManager#editConflict(java.io.File, java.io.File, java.io.File, java.lang.String, boolean)
   */
  @Override
  public void editConflict(File current, File base, File repository, String yourAuthor, boolean showDialog)
      throws SVNException {
    try {
      getDiffPresenter().showMergeThreeWay(current.getName(), current.toURI().toURL(),
          repository.getName() + (yourAuthor != null ? " (" + yourAuthor + ")" : ""), repository.toURI().toURL(),
          base != null ? base.toURI().toURL() : null);
    } catch (java.net.MalformedURLException e) {
      viewManager.showError(e.getMessage());
    }
  }

  /**
   * Shows the views and the errors of the client.
   */
  private class Views implements ViewManager {
    @Override
    public void showError(String message) {
      Runnable show = () -> JOptionPane.showMessageDialog(getParentWindow(), message, "SVN",
          JOptionPane.ERROR_MESSAGE);
      if (SwingUtilities.isEventDispatchThread()) {
        show.run();
      } else {
        SwingUtilities.invokeLater(show);
      }
    }

    @Override
    public void showView(String... viewId) {
      if (tabs == null || viewId == null || viewId.length == 0) {
        return;
      }
      String id = viewId[0];
      Runnable show = () -> {
        if (WORKING_COPY_VIEW.equals(id)) {
          tabs.setSelectedComponent(view);
          if (viewId.length > 1) {
            view.setViewMode(id, viewId[1]);
          }
        } else if (HISTORY_VIEW.equals(id)) {
          tabs.setSelectedComponent(history);
        } else if (ANNOTATIONS_VIEW.equals(id)) {
          tabs.setSelectedIndex(2);
        }
      };
      if (SwingUtilities.isEventDispatchThread()) {
        show.run();
      } else {
        SwingUtilities.invokeLater(show);
      }
    }

    @Override
    public ProgressListener getProgressListener() {
      return new ProgressListener() {
        @Override
        public void change(ProgressEvent event) {
          // The operations show no progress bar.
        }

        @Override
        public void changeDetailsMessage(String detailsMessage) {
          logger.debug(detailsMessage);
        }

        @Override
        public void done() {
          // The end is told to the operation's listener.
        }
      };
    }
  }
}
