package ro.dalvetec.ecss.changetracking;

import ro.dalvetec.ecss.highlights.HighlightConstants;

/**
 * Change tracking XML tag names.
 *
 */
public abstract class ChangeTrackingTags {

  /**
   * Checks if a tag is a change tracking tag.
   *
   * @param qname Tag name.
   * @return <code>true</code> if it is a change tracking tag.
   */
  public static boolean containsTag(String qname) {
    boolean contains = false;
    // Exact, case-sensitive match; a null name never matches, so the method returns false.
    for (int i = 0; i < HighlightConstants.ALL_MARKER_NAMES.length; i++) {
      if (HighlightConstants.ALL_MARKER_NAMES[i].equals(qname)) {
        contains = true;
        break;
      }
    }
    return contains;
  }

  /**
   * Checks if a tag is end tag for one of the change tracking tags.
   *
   * @param qname Tag name.
   * @return <code>true</code> if it is end tag for change tracking.
   */
  public static boolean isChangeEndTag(String qname) {
    // Only these three names count as end tags; oxy_delete has no end tag because its content is
    // stored inside the marker itself.
    return "oxy_insert_end".equals(qname) 
        || "oxy_comment_end".equals(qname)
            || "oxy_custom_end".equals(qname);
  }
}
