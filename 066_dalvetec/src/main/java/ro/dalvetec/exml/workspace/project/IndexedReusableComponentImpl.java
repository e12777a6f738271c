package ro.dalvetec.exml.workspace.project;

import ro.dalvetec.exml.workspace.api.standalone.project.IndexedReusableComponent;

/**
 * The indexed reusable component impl.
 */
public class IndexedReusableComponentImpl implements IndexedReusableComponent {
  /** The component id. */
  private String componentID;
  /** The component url. */
  private String componentURL;
  /** The facet. */
  private String facet;
  /** The text. */
  private String text;

  /**
   * Constructor.
   * @param componentID The component id.
   * @param componentURL The component url.
   * @param facet The facet.
   * @param text The text.
   */
  public IndexedReusableComponentImpl(String componentID, String componentURL, String facet, String text) {
    this.componentID = componentID;
    this.componentURL = componentURL;
    this.facet = facet;
    this.text = text;
  }

  @Override
  public String getQName() {
    // W6 TODO
    return null;
  }

  @Override
  public String getTopicElementIDPath() {
    // W6 TODO
    return null;
  }

  @Override
  public String getDescription() {
    // W6 TODO
    return null;
  }

  @Override
  public String getURL() {
    // W6 TODO
    return null;
  }
}
