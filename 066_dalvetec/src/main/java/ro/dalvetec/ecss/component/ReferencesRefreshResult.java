package ro.dalvetec.ecss.component;

/**
 * The references refresh result.
 */
public interface ReferencesRefreshResult {
  /**
   * Tells if modified.
   */
  boolean isModified();
}
