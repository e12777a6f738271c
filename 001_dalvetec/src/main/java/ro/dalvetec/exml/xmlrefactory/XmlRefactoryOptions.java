package ro.dalvetec.exml.xmlrefactory;

/**
 * The xml refactory options.
 */
public interface XmlRefactoryOptions {
  /**
   * Get caller.
   * @return The caller.
   */
  XmlRefactoryCaller getCaller();

  /**
   * Include map content.
   * @return The include map content.
   */
  boolean includeMapContent();
}
