package ro.dalvetec.ecss.component;

/**
 * The display options.
 */
public interface DisplayOptions {
  /**
   * Tells if expansion allowed.
   */
  boolean isExpansionAllowed();

  /**
   * Tells if read only.
   */
  boolean isReadOnly();
}
