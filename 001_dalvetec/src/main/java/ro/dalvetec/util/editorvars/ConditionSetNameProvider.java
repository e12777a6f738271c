package ro.dalvetec.util.editorvars;

/**
 * Provides the active condition set name for a given resource.
 */
public interface ConditionSetNameProvider {
  /**
   * Get the current condition set for the specified editor URL.
   *
   * @param resourceURL The resource URL.
   *
   * @return The active condition set name or <code>null</code>.
   */
  String getCurrentConditionSetName(String resourceURL);
}
