package ro.dalvetec.db.nxd.berkeley;

/**
 * Inherits from Error, thrown on internal Berkeley XML DB errors, such as recovery failures.
 */
public class BerkeleyInternalError extends Error {

  /**
   * An Error is used, not an exception, so it passes through handlers that catch only XmlException
   * and each caller can catch it separately.
   */
  private static final String MESSAGE = "Berkeley XML DB has encountered an internal error.\n"
      + "It is advised to restart Oxygen before continuing working with Berkeley XML DB.";

  /**
   * Constructor.
   */
  public BerkeleyInternalError() {
    super(MESSAGE);
  }
}
