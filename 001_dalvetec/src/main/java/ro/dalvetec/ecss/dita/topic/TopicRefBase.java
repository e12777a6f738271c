package ro.dalvetec.ecss.dita.topic;

import java.util.LinkedHashMap;

/**
 * A reference to a topic (a topicref or an element specialized from it), given by its
 * attributes.
 */
public abstract class TopicRefBase {
  /** The attributes of the reference, by name. */
  private final LinkedHashMap<String, String> attributes;

  /**
   * Constructor.
   *
   * @param keyName The name of the key the reference defines, <code>null</code> when it defines
   *          none (the subclasses that use it keep it).
   * @param attributes The attributes of the reference, by name.
   */
  public TopicRefBase(String keyName, LinkedHashMap<String, String> attributes) {
    this.attributes = attributes;
  }

  /**
   * @return The fragment of the reference's target (after '#'), <code>null</code> when it has
   *         none.
   */
  protected abstract String getAnchorFragment();

  /**
   * @param attributeName The name of an attribute.
   * @return The value the reference gives the attribute, <code>null</code> when it has none.
   */
  public String getAttributeValue(String attributeName) {
    return attributes != null ? attributes.get(attributeName) : null;
  }
}
