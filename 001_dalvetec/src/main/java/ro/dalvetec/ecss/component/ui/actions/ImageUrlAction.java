package ro.dalvetec.ecss.component.ui.actions;

import java.net.URL;

/**
 * The image url action.
 */
public class ImageUrlAction {
  /** The u rl. */
  private URL uRL;

  /**
   * Constructor.
   */
  public ImageUrlAction(URL uRL) {
    this.uRL = uRL;
  }
}
