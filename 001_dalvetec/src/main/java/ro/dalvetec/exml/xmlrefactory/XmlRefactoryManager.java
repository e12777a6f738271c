package ro.dalvetec.exml.xmlrefactory;

/**
 * The xml refactory manager.
 */
public class XmlRefactoryManager {
  /**
   * Get instance.
   * @param xmlRefactoryContext The xml refactory context.
   * @return The instance.
   */
  public static XmlRefactoryManager getInstance(XmlRefactoryContext xmlRefactoryContext) {
    // W6 TODO
    return null;
  }
}
