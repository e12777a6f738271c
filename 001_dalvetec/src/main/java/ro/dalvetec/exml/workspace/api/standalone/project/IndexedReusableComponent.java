package ro.dalvetec.exml.workspace.api.standalone.project;

/**
 * The indexed reusable component.
 */
public interface IndexedReusableComponent {
  /**
   * Get qname.
   * @return The qname.
   */
  String getQName();

  /**
   * Get topic element idpath.
   * @return The topic element idpath.
   */
  String getTopicElementIDPath();

  /**
   * Get description.
   * @return The description.
   */
  String getDescription();

  /**
   * Get url.
   * @return The url.
   */
  String getURL();
}
