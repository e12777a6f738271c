package ro.dalvetec.ecss.dita.topic;

import java.util.LinkedHashMap;

/**
 * The topic ref base.
 */
public class TopicRefBase {
  /** The text. */
  private String text;

  /** The linked hash map. */
  private LinkedHashMap<String,String> linkedHashMap;

  /**
   * Constructor.
   */
  public TopicRefBase(String text, LinkedHashMap<String,String> linkedHashMap) {
    this.text = text;
    this.linkedHashMap = linkedHashMap;
  }

  /**
   * Constructor.
   */
  public TopicRefBase() {
  }

  /**
   * Gets the anchor fragment.
   */
  protected String getAnchorFragment() {
    return text;
  }

  /**
   * Gets the attribute value.
   */
  public String getAttributeValue(String text) {
    return null;
  }
}
