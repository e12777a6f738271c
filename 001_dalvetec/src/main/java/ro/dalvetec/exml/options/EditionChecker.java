package ro.dalvetec.exml.options;

/**
 * Which distribution of the application runs. Besides the standard one there are two special
 * distributions that bundle their own add-ons and views: the main edition, which offers none of
 * the AI add-ons and no discovery hints, and the alternate edition, which offers only its own AI
 * add-ons. The launcher sets the edition before the workbench is built; until then the standard
 * distribution is assumed.
 */
public final class EditionChecker {

  /** The distributions. */
  public enum Edition {
    /** The standard distribution. */
    STANDARD,
    /** The main special edition. */
    MAIN,
    /** The alternate special edition. */
    ALTERNATE
  }

  /** The running distribution. */
  private static volatile Edition edition = Edition.STANDARD;

  /** Static access only. */
  private EditionChecker() {
  }

  /**
   * @param running The running distribution, null for the standard one.
   */
  public static void setEdition(Edition running) {
    edition = running != null ? running : Edition.STANDARD;
  }

  /**
   * @return The running distribution.
   */
  public static Edition getEdition() {
    return edition;
  }

  /**
   * @return <code>true</code> in the main special edition.
   */
  public static boolean isMainEdition() {
    return edition == Edition.MAIN;
  }

  /**
   * @return <code>true</code> in the alternate special edition.
   */
  public static boolean isAlternateEdition() {
    return edition == Edition.ALTERNATE;
  }
}
