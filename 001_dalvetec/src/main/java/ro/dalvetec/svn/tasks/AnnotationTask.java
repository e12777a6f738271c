package ro.dalvetec.svn.tasks;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.ISVNAnnotateHandler;
import org.tmatesoft.svn.core.wc.SVNLogClient;

import ro.dalvetec.io.ProgressListener;
import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.operation.OperationListener;

/**
 * Finds, for each line of a repository file, the revision and the author that last changed it.
 */
public class AnnotationTask implements Runnable {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AnnotationTask.class.getName());

  /**
   * A line of the annotated file.
   */
  public static class Line {
    /** The revision that last changed the line. */
    public final long revision;
    /** The author of that revision. */
    public final String author;
    /** The date of that revision. */
    public final Date date;
    /** The text of the line. */
    public final String text;

    /**
     * Constructor.
     */
    Line(long revision, String author, Date date, String text) {
      this.revision = revision;
      this.author = author;
      this.date = date;
      this.text = text;
    }
  }

  /** What to annotate. */
  private final AnnotationRequest request;
  /** True to show the revisions merged into the file. */
  private final boolean includeMergedRevisions;
  /** The Subversion operations. */
  private final SVNContext.Operations operations;
  /** Told when the task ends. */
  private final OperationListener listener;
  /** Shows the progress, may be null. */
  private final ProgressListener progressListener;
  /** Shows the errors, may be null. */
  private final SVNContext.ViewManager console;
  /** The lines found. */
  private final List<Line> annotations = new ArrayList<>();

  /**
   * Constructor.
   */
  public AnnotationTask(AnnotationRequest request, boolean includeMergedRevisions,
      SVNContext.Operations operations, OperationListener listener, ProgressListener progressListener,
      SVNContext.ViewManager console) {
    this.request = request;
    this.includeMergedRevisions = includeMergedRevisions;
    this.operations = operations;
    this.listener = listener;
    this.progressListener = progressListener;
    this.console = console;
  }

  /**
   * @return The annotated file.
   */
  public SVNURL getTarget() {
    return request.getUrl();
  }

  /**
   * @return The lines found, in file order.
   */
  public List<Line> getAnnotations() {
    return Collections.unmodifiableList(annotations);
  }

  @Override
  public void run() {
    int status = 0;
    String message = null;
    annotations.clear();
    try {
      SVNLogClient logClient = operations.getClientManager().getLogClient();
      if (request.getOptions() != null) {
        logClient.setDiffOptions(request.getOptions());
      }
      logClient.doAnnotate(request.getUrl(), request.getPegRevision(), request.getStartRevision(),
          request.getEndRevision(), false, includeMergedRevisions, new ISVNAnnotateHandler() {
            @Override
            public void handleLine(Date date, long revision, String author, String line) {
              annotations.add(new Line(revision, author, date, line));
            }

            @Override
            public void handleLine(Date date, long revision, String author, String line, Date mergedDate,
                long mergedRevision, String mergedAuthor, String mergedPath, int lineNumber) {
              annotations.add(new Line(revision, author, date, line));
            }

            @Override
            public boolean handleRevision(Date date, long revision, String author, File contents) {
              return false;
            }

            @Override
            public void handleEOF() {
              // Nothing more to collect.
            }
          }, null);
    } catch (SVNException e) {
      logger.debug(e.getMessage(), e);
      status = 1;
      message = e.getMessage();
      if (console != null) {
        console.showError(message);
      }
    } finally {
      if (progressListener != null) {
        progressListener.done();
      }
    }
    if (listener != null) {
      listener.operationFinished(message, status, false);
    }
  }
}
