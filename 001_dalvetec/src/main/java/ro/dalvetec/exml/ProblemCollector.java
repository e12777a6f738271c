package ro.dalvetec.exml;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.ProblemsView;

/**
 * Collects the errors a batch of jobs reports (the transformations of a project's files) and shows
 * them together in a problems tab of the application when the batch ends.
 */
public class ProblemCollector implements MessagePresenter {

  /** Shows the problems. */
  private final ApplicationContext context;

  /** The errors reported since {@link #start()}. */
  private final List<DocumentPositionedInfo> problems = new ArrayList<>();

  /** The name of the problems tab. */
  private String title;

  /**
   * @param context Shows the problems.
   */
  public ProblemCollector(ApplicationContext context) {
    this.context = context;
  }

  /**
   * Starts a batch: forgets the errors of the one before.
   */
  public synchronized void start() {
    problems.clear();
  }

  /**
   * @param title The name of the problems tab.
   */
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Collects an error of a job of the batch.
   *
   * @param message The error.
   */
  @Override
  public synchronized void showErrorMessage(String message) {
    problems.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, message));
  }

  /**
   * Ends the batch: shows the errors collected in the problems tab.
   *
   * @param view The kind of problems.
   */
  public synchronized void finish(ProblemsView view) {
    context.updateProblemResults(title, new ArrayList<>(problems), view);
  }

  /**
   * @return The errors reported since the batch started.
   */
  public synchronized List<DocumentPositionedInfo> getProblems() {
    return new ArrayList<>(problems);
  }
}
