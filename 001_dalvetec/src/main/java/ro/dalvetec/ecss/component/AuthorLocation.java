package ro.dalvetec.ecss.component;

import ro.dalvetec.exml.view.HostComponentBase;

/**
 * The author location.
 */
public class AuthorLocation {
  /** The host component base. */
  private HostComponentBase hostComponentBase;

  /**
   * Constructor.
   */
  public AuthorLocation(HostComponentBase hostComponentBase) {
    this.hostComponentBase = hostComponentBase;
  }
}
