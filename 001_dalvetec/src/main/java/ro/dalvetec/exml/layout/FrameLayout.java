package ro.dalvetec.exml.layout;

/**
 * What is known of the layout of a view frame when a perspective places it.
 */
public class FrameLayout {

  /**
   * <code>true</code> when the frame has no saved layout.
   */
  private final boolean fresh;

  /**
   * @param fresh <code>true</code> when the frame has no saved layout.
   */
  public FrameLayout(boolean fresh) {
    this.fresh = fresh;
  }

  /**
   * @return <code>true</code> when the frame has no saved layout and is placed for the first time.
   */
  public boolean isFresh() {
    return fresh;
  }
}
