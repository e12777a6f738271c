package ro.dalvetec.io;

/**
 * An event of progress: the amount of work done, or a message to show.
 */
public class ProgressEvent {

  /**
   * The amount of work done.
   */
  private final int count;

  /**
   * The message to show, or <code>null</code>.
   */
  private final String message;

  /**
   * <code>true</code> if the receiver asks the operation to stop.
   */
  private boolean canceled;

  /**
   * Constructor.
   *
   * @param count The amount of work done.
   */
  public ProgressEvent(int count) {
    this.count = count;
    this.message = null;
  }

  /**
   * Constructor.
   *
   * @param message The message to show.
   */
  public ProgressEvent(String message) {
    this.count = -1;
    this.message = message;
  }

  /**
   * @return The amount of work done, -1 for a message event.
   */
  public int getCount() {
    return count;
  }

  /**
   * @return The message to show, or <code>null</code>.
   */
  public String getMessage() {
    return message;
  }

  /**
   * @return <code>true</code> if the receiver asked the operation to stop.
   */
  public boolean getCanceled() {
    return canceled;
  }

  /**
   * @param canceled <code>true</code> to ask the operation to stop.
   */
  public void setCanceled(boolean canceled) {
    this.canceled = canceled;
  }
}
