package ro.dalvetec.ecss.component;

/**
 * The abstract highlight component.
 */
public class AbstractHighlightComponent {
  /** The update delay. */
  public static final int UPDATE_DELAY = 0;

  /** The suspended. */
  private boolean suspended;

  /**
   * Sets the suspended.
   */
  public void setSuspended(boolean flag) {
    this.suspended = flag;
  }
}
