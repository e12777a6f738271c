package ro.dalvetec.ecss.webapp;

import java.net.URL;

/**
 * The martif controller.
 */
public class MartifController {
  /** The u rl. */
  private URL uRL;

  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   */
  public MartifController(URL uRL, boolean flag) {
    this.uRL = uRL;
    this.flag = flag;
  }
}
