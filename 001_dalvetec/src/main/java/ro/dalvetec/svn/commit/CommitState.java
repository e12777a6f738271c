package ro.dalvetec.svn.commit;

/**
 * What the check of a selection before a commit found.
 */
public class CommitState {

  /**
   * True when the user canceled.
   */
  private final boolean canceled;

  /**
   * The error found, null when none.
   */
  private final String errorMessage;

  /**
   * True when the selection holds changes to commit.
   */
  private final boolean committableChanges;

  /**
   * Constructor.
   *
   * @param canceled True when the user canceled.
   * @param errorMessage The error found, null when none.
   * @param committableChanges True when the selection holds changes to commit.
   */
  public CommitState(boolean canceled, String errorMessage, boolean committableChanges) {
    this.canceled = canceled;
    this.errorMessage = errorMessage;
    this.committableChanges = committableChanges;
  }

  /** @return True when the user canceled. */
  public boolean isCanceled() {
    return canceled;
  }

  /** @return The error found, null when none. */
  public String getErrorMessage() {
    return errorMessage;
  }

  /** @return True when the selection holds changes to commit. */
  public boolean hasCommittableChanges() {
    return committableChanges;
  }
}
