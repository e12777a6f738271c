package ro.dalvetec.ecss.conditions;

/**
 * The attribute style lookup.
 */
public class AttributeStyleLookup {
  /**
   * Find style.
   */
  public static ProfilingAttributeStylePO findStyle(String text, String text2, String text3, String text4) {
    return null;
  }
}
