package ro.dalvetec.svn;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tmatesoft.svn.core.SVNCancelException;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNErrorCode;
import org.tmatesoft.svn.core.SVNErrorMessage;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNConflictChoice;
import org.tmatesoft.svn.core.wc.SVNCopySource;
import org.tmatesoft.svn.core.wc.SVNInfo;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

import ro.dalvetec.svn.callbacks.OperationCallback;
import ro.dalvetec.svn.history.HistoryFilter;
import ro.dalvetec.svn.job.HistoryJob;
import ro.dalvetec.svn.operation.OperationListener;
import ro.dalvetec.svn.operations.HistoryOperation;
import ro.dalvetec.svn.operations.OperationView;
import ro.dalvetec.svn.repository.RepositoryRootPO;
import ro.dalvetec.svn.targets.SvnTarget;
import ro.dalvetec.svn.tasks.SvnInfoFetcher;
import ro.dalvetec.svn.trees.wc.ISVNTree;
import ro.dalvetec.svn.ui.WorkingCopiesPanel;
import ro.dalvetec.svn.ui.dialogs.ExportDialog;
import ro.dalvetec.svn.wc.WorkingCopyItem;
import ro.dalvetec.svn.wc.manager.WorkingCopyManager;

/**
 * The Subversion operations of the SVN client, through SVNKit: on working copies (check out,
 * update, commit, properties, conflicts) and on repositories (history, contents, copies, folders).
 * The operations that change something run one after the other on a thread of their own; while
 * one runs the client is busy, and the actions are told when it starts and ends. The working copy
 * view is read again when an operation on it ends.
 */
public class SvnOperations implements SVNContext.Operations, SVNContext.SvnManager {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(SvnOperations.class.getName());

  /** The client the operations belong to. */
  private final SvnPresenter client;
  /** The Subversion client of the operations. */
  private final SVNClientManager clientManager;
  /** Runs the operations in the background, one after the other. */
  private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
    Thread thread = new Thread(r, "SVN operations");
    thread.setDaemon(true);
    return thread;
  });
  /** The number of operations started and not ended. */
  private final AtomicInteger running = new AtomicInteger();

  /**
   * @param client The client the operations belong to.
   */
  public SvnOperations(SvnPresenter client) {
    this.client = client;
    this.clientManager = SVNClientManager.newInstance(SVNWCUtil.createDefaultOptions(true),
        SVNWCUtil.createDefaultAuthenticationManager());
  }

  /**
   * Work done by an operation.
   */
  private interface Work {
    /**
     * @throws SVNException When the operation fails.
     */
    void run() throws SVNException;
  }

  /**
   * Runs an operation: in the background or now; the actions are told while it runs, an error is
   * shown to the user, the listener is told the end and the working copy view is read again.
   *
   * @param name What the operation does.
   * @param work The operation.
   * @param listener Told when it ends, may be <code>null</code>.
   * @param inBackground <code>true</code> to run it on the operations thread.
   * @param refresh <code>true</code> to read the working copy view again afterwards.
   */
  private void run(String name, Work work, OperationListener listener, boolean inBackground, boolean refresh) {
    running.incrementAndGet();
    client.fireStateChanged(true);
    Runnable task = () -> {
      String message = null;
      int status = 0;
      try {
        if (listener != null) {
          listener.started(name, -1);
        }
        work.run();
      } catch (SVNException e) {
        status = 1;
        message = e.getMessage();
        if (!(e instanceof SVNCancelException)) {
          logger.warn(e.getMessage(), e);
          client.getViewManager().showError(e.getMessage());
        }
      } catch (RuntimeException e) {
        status = 1;
        message = e.getMessage();
        logger.error(e.getMessage(), e);
        client.getViewManager().showError(String.valueOf(e.getMessage()));
      } finally {
        running.decrementAndGet();
      }
      String endMessage = message;
      int endStatus = status;
      SwingUtilities.invokeLater(() -> {
        if (refresh) {
          client.getWorkingCopyTree().refreshWorkingCopy();
        }
        if (listener != null) {
          listener.operationFinished(endMessage, endStatus, false);
          listener.finished(endMessage, endStatus, false);
        }
        client.fireFinished();
      });
    };
    if (inBackground) {
      executor.execute(task);
    } else {
      task.run();
    }
  }

  @Override
  public Frame getMainFrame() {
    Window window = client.getParentWindow();
    return window instanceof Frame ? (Frame) window : null;
  }

  @Override
  public Frame getParentFrame() {
    return getMainFrame();
  }

  @Override
  public boolean isBusy() {
    return running.get() > 0;
  }

  @Override
  public SVNClientManager getClientManager() {
    return clientManager;
  }

  @Override
  public SvnInfoFetcher fetchInfo(SVNURL url, SVNRevision pegRevision, SVNRevision revision,
      OperationListener listener) throws SVNException {
    SVNInfo[] info = new SVNInfo[1];
    run("Info " + url, () -> info[0] = clientManager.getWCClient().doInfo(url, pegRevision, revision),
        listener, true, false);
    return () -> info[0];
  }

  @Override
  public HistoryJob fetchHistory(SVNURL url, HistoryFilter options, OperationListener listener,
      boolean inBackground) throws SVNException {
    List<SVNLogEntry> entries = Collections.synchronizedList(new ArrayList<>());
    run("History " + url, () -> log(url, options, entries), listener, inBackground, false);
    return () -> new ArrayList<>(entries);
  }

  /**
   * Reads the history of a repository item, with the paths each revision changed.
   *
   * @param url The item.
   * @param filter The revisions read, <code>null</code> for all.
   * @param entries Gets the revisions, the last one first when the filter starts at HEAD.
   * @throws SVNException When the repository cannot be read.
   */
  private void log(SVNURL url, HistoryFilter filter, List<SVNLogEntry> entries) throws SVNException {
    HistoryFilter f = filter != null ? filter : HistoryFilter.create(HistoryFilter.Preset.DEFAULT_FILTER);
    clientManager.getLogClient().doLog(url, new String[] {""}, f.getPegRevision(), f.getStartRevision(),
        f.getEndRevision(), false, true, f.getLimit(), entries::add);
  }

  @Override
  public void export(ExportDialog.ExportInfo info) throws SVNException {
    run("Export " + info.url, () -> clientManager.getUpdateClient().doExport(info.url, info.target,
        info.pegRevision, info.revision, null, info.force, SVNDepth.INFINITY), null, true, false);
  }

  /**
   * Checks out the item into the target folder, which then is the working copy shown.
   *
   * @see ro.dalvetec.svn.SVNContext.Operations#checkout(ro.dalvetec.svn.ui.dialogs.ExportDialog.ExportInfo)
   */
  @Override
  public void checkout(ExportDialog.ExportInfo checkoutInfo) throws SVNException {
    File target = checkoutInfo.target.getAbsoluteFile();
    run("Check out " + checkoutInfo.url, () -> {
      clientManager.getUpdateClient().doCheckout(checkoutInfo.url, target, checkoutInfo.pegRevision,
          checkoutInfo.revision, SVNDepth.INFINITY, false);
      SwingUtilities.invokeLater(() -> addWorkingCopy(target));
    }, null, true, true);
  }

  /**
   * Adds a folder to the working copies and makes it the one shown.
   *
   * @param root The root of the working copy.
   */
  void addWorkingCopy(File root) {
    WorkingCopyManager manager = client.getWorkingCopiesManager();
    List<WorkingCopyItem> items = new ArrayList<>(java.util.Arrays.asList(manager.getWorkingCopies()));
    WorkingCopyItem item = new WorkingCopyItem(root.getAbsolutePath());
    if (!items.contains(item)) {
      items.add(item);
    }
    manager.setWorkingCopies(items, item);
    client.getWorkingCopyView().setWorkingCopy(root);
  }

  @Override
  public void saveRevision(SVNURL url, SVNRevision revision, File target, boolean overwrite) throws SVNException {
    saveFile(url, revision, target, overwrite);
  }

  @Override
  public void saveFile(SVNURL url, SVNRevision pegRevision, File target, boolean overwrite) throws SVNException {
    if (target.exists() && !overwrite) {
      throw new SVNException(SVNErrorMessage.create(SVNErrorCode.ENTRY_EXISTS, "File exists: " + target));
    }
    File parent = target.getAbsoluteFile().getParentFile();
    if (parent != null) {
      parent.mkdirs();
    }
    try (OutputStream out = new FileOutputStream(target)) {
      clientManager.getWCClient().doGetFileContents(url, pegRevision, pegRevision, true, out);
    } catch (IOException e) {
      throw new SVNException(SVNErrorMessage.create(SVNErrorCode.IO_ERROR, e.getMessage()), e);
    }
  }

  @Override
  public void saveFiles(Collection<SVNURL> urls, SVNRevision pegRevision, File targetFolder, boolean overwrite)
      throws SVNException {
    for (SVNURL url : urls) {
      saveFile(url, pegRevision, new File(targetFolder, lastSegment(url)), overwrite);
    }
  }

  @Override
  public void copy(SVNURL url, SVNRevision pegRevision, SVNRevision revision, SVNURL destination,
      String commitMessage, RepositoryRootPO repository) throws SVNException {
    run("Copy " + url, () -> clientManager.getCopyClient().doCopy(
        new SVNCopySource[] {new SVNCopySource(pegRevision, revision, url)}, destination, false, true, true,
        commitMessage, null), null, true, false);
  }

  /**
   * Updates the items, each to its revision (HEAD when it has none).
   *
   * @see ro.dalvetec.svn.SVNContext.Operations#update(ro.dalvetec.svn.targets.SvnTarget[], org.tmatesoft.svn.core.SVNDepth, boolean, int)
   */
  @Override
  public void update(SvnTarget[] targets, SVNDepth depth, boolean delegate, int flags) {
    Map<SVNRevision, List<File>> byRevision = new LinkedHashMap<>();
    for (SvnTarget target : targets) {
      SVNRevision revision = target.getRevision() == null || !target.getRevision().isValid()
          ? SVNRevision.HEAD : target.getRevision();
      byRevision.computeIfAbsent(revision, r -> new ArrayList<>()).add(target.getFile());
    }
    run("Update", () -> {
      for (Map.Entry<SVNRevision, List<File>> entry : byRevision.entrySet()) {
        clientManager.getUpdateClient().doUpdate(entry.getValue().toArray(new File[0]), entry.getKey(),
            depth != null ? depth : SVNDepth.INFINITY, false, false);
      }
    }, null, true, true);
  }

  /**
   * Reads the working copy view again, with the state of the items in the repository.
   *
   * @see ro.dalvetec.svn.SVNContext.Operations#synchronize(java.io.File[], ro.dalvetec.svn.operation.OperationListener, boolean)
   */
  @Override
  public void synchronize(File[] files, OperationListener listener, boolean showView) {
    if (showView) {
      client.getViewManager().showView("Working_copy");
    }
    WorkingCopiesPanel view = client.getWorkingCopyView();
    view.setRemoteStatus(true);
    view.refreshWorkingCopy();
    if (listener != null) {
      listener.operationFinished(null, 0, false);
    }
  }

  @Override
  public void setProperties(File[] files, String[] names, String[] values, boolean recursive, boolean delegate) {
    run("Set properties", () -> {
      for (int i = 0; i < files.length; i++) {
        clientManager.getWCClient().doSetProperty(files[i], names[i],
            values[i] == null ? null : SVNPropertyValue.create(values[i]), false,
            recursive ? SVNDepth.INFINITY : SVNDepth.EMPTY, null, null);
      }
    }, null, true, true);
  }

  @Override
  public void selectFiles(ISVNTree tree, File[] files, boolean scroll) {
    client.getWorkingCopyView().selectFiles(files, scroll);
  }

  @Override
  public void markAsMerged(SvnTarget[] items, boolean delegate) {
    run("Mark as merged", () -> {
      for (SvnTarget item : items) {
        clientManager.getWCClient().doResolve(item.getFile(), SVNDepth.EMPTY, SVNConflictChoice.MERGED);
      }
    }, null, true, true);
  }

  /**
   * Creates the folder and, when asked, schedules it for addition; the listener then gets the
   * confirmation (type 0).
   *
   * @see ro.dalvetec.svn.SVNContext.Operations#createFolder(java.io.File, boolean, boolean, ro.dalvetec.svn.operation.OperationListener)
   */
  @Override
  public void createFolder(File target, boolean addToVersioning, boolean promptConfirm, OperationListener listener) {
    run("New folder " + target, () -> {
      if (!target.mkdirs() && !target.isDirectory()) {
        throw new SVNException(SVNErrorMessage.create(SVNErrorCode.IO_ERROR, "Cannot create " + target));
      }
      boolean versioned = addToVersioning && promptConfirm;
      if (versioned) {
        clientManager.getWCClient().doAdd(target, false, false, false, SVNDepth.EMPTY, false, false);
      }
      SwingUtilities.invokeLater(() -> {
        if (listener != null) {
          listener.confirmed(null, 0, versioned);
        }
      });
    }, null, true, true);
  }

  /**
   * Commits the changes of working copy items.
   *
   * @param files The items.
   * @param message The commit message.
   * @param listener Told when the commit ends, may be <code>null</code>.
   * @return The result of the commit, filled in when it ends.
   */
  public SVNCommitInfo[] commit(File[] files, String message, OperationListener listener) {
    SVNCommitInfo[] result = new SVNCommitInfo[1];
    run("Commit", () -> result[0] = clientManager.getCommitClient().doCommit(files, false, message, null,
        null, false, false, SVNDepth.INFINITY), listener, true, true);
    return result;
  }

  // ---------------------------------------------------------------- repository operations

  @Override
  public void createBranchTag(Object repositoryRoot, SVNURL source, SVNRevision pegRevision,
      SVNRevision revision, SVNURL destination, String commitMessage, Object entry, Object copyOptions,
      String uuid, OperationView view, boolean withMessage) throws SVNException {
    copy(source, pegRevision, revision, destination, commitMessage, null);
  }

  @Override
  public void createFolder(SVNURL url, String commitMessage, OperationCallback callback) throws SVNException {
    run("New folder " + url, () -> {
      clientManager.getCommitClient().doMkDir(new SVNURL[] {url}, commitMessage);
      if (callback != null) {
        SwingUtilities.invokeLater(() -> callback.statusChanged("created", 0, true));
      }
    }, null, true, false);
  }

  /**
   * Loads the history, with the paths each revision changed; the callback is told when it is
   * loaded (step 0, the last one).
   *
   * @see ro.dalvetec.svn.SVNContext.SvnManager#loadHistory(org.tmatesoft.svn.core.SVNURL, ro.dalvetec.svn.history.HistoryFilter, ro.dalvetec.svn.callbacks.OperationCallback, boolean)
   */
  @Override
  public HistoryOperation loadHistory(SVNURL url, HistoryFilter filter, OperationCallback callback,
      boolean inBackground) throws SVNException {
    List<SVNLogEntry> entries = Collections.synchronizedList(new ArrayList<>());
    boolean[] canceled = new boolean[1];
    HistoryOperation operation = new HistoryOperation() {
      @Override
      public List<SVNLogEntry> getEntries() {
        return new ArrayList<>(entries);
      }

      @Override
      public void cancel() {
        canceled[0] = true;
      }
    };
    if (!inBackground) {
      log(url, filter, entries);
      if (callback != null) {
        callback.statusChanged("history", 0, true);
      }
      return operation;
    }
    run("History " + url, () -> {
      log(url, filter, entries);
      if (callback != null && !canceled[0]) {
        callback.statusChanged("history", 0, true);
      }
    }, null, true, false);
    return operation;
  }

  /**
   * Keeps the repository locations of the repository view in the options.
   *
   * @see ro.dalvetec.svn.SVNContext.SvnManager#saveRepositoryLocations()
   */
  @Override
  public void saveRepositoryLocations() {
    client.getRepositoryView().saveLocations();
  }

  @Override
  public SVNRevision getLatestRevision(SVNURL url) throws SVNException {
    SVNRepository repository = clientManager.createRepository(url, true);
    try {
      return SVNRevision.create(repository.getLatestRevision());
    } finally {
      repository.closeSession();
    }
  }

  /**
   * @param url A URL.
   * @return The last segment of its path.
   */
  static String lastSegment(SVNURL url) {
    String path = url.getPath();
    int slash = path.lastIndexOf('/');
    return slash >= 0 ? path.substring(slash + 1) : path;
  }
}
