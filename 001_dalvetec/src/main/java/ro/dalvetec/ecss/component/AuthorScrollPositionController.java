package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.AuthorComponentHost;

/**
 * The author scroll position controller.
 */
public class AuthorScrollPositionController {
  /** The author component host. */
  private AuthorComponentHost authorComponentHost;

  /**
   * Constructor.
   */
  public AuthorScrollPositionController(AuthorComponentHost authorComponentHost) {
    this.authorComponentHost = authorComponentHost;
  }
}
