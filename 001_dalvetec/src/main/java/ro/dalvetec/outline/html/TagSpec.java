package ro.dalvetec.outline.html;

/**
 * Entry describing a request to form or not a direct parent.
 */
public class TagSpec {
  
  /**
   * Read directly by HtmlOutlineParser to build "<name>" or "</name>".
   */
  String tagName;
  
  /**
   * Whether the tag should be inserted as a logical start tag, otherwise as a
   * logical end tag.
   */
  boolean isStart;
  public TagSpec(String tagName, boolean isStart) {
    this.tagName = tagName;
    this.isStart = isStart;
  }
  
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder(tagName).append(" - Is Start: ").append(isStart);
    return builder.toString();
  }
}
