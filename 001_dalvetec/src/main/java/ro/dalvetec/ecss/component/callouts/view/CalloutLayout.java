package ro.dalvetec.ecss.component.callouts.view;

/**
 * The laid-out text of a callout: the size it takes inside the callout's frame.
 */
public interface CalloutLayout {
  /**
   * @return The width of the text.
   */
  int getWidth();

  /**
   * @return The height of the text.
   */
  int getHeight();
}
