package ro.dalvetec.util.editorvars;

/**
 * Frameworks location provider.
 */
public interface FrameworkLocator {
  /**
   * Gets the location of a framework.
   *
   * @param frameworkName Framework name.
   *
   * @return A String with the framework root location.
   */
  String getFrameworkLocation(String frameworkName);
}
