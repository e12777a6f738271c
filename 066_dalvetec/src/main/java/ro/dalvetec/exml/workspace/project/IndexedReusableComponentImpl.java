package ro.dalvetec.exml.workspace.project;

import ro.dalvetec.exml.workspace.api.standalone.project.IndexedReusableComponent;

/**
 * A reusable component found in the project index: its name, the path of IDs to it in its topic,
 * its description and the location of its topic.
 */
public class IndexedReusableComponentImpl implements IndexedReusableComponent {
  /** The name of the component. */
  private final String componentID;
  /** The location of the topic that holds the component. */
  private final String componentURL;
  /** The path of IDs from the topic to the component. */
  private final String idPath;
  /** The description of the component. */
  private final String description;

  /**
   * Constructor.
   *
   * @param componentID The name of the component.
   * @param componentURL The location of the topic that holds the component.
   * @param idPath The path of IDs from the topic to the component.
   * @param description The description of the component.
   */
  public IndexedReusableComponentImpl(String componentID, String componentURL, String idPath, String description) {
    this.componentID = componentID;
    this.componentURL = componentURL;
    this.idPath = idPath;
    this.description = description;
  }

  @Override
  public String getQName() {
    return componentID;
  }

  @Override
  public String getTopicElementIDPath() {
    return idPath;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public String getURL() {
    return componentURL;
  }
}
