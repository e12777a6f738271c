/*
 * Caps the child names a content model node collects and always reports the node as not open.
 */
package ro.dalvetec.contentcompletion.xml.contentmodel;

public class BoundedContentModelNode extends BaseContentModelNode {
  private int maxChildren;
  private boolean limitReached = false;
  public BoundedContentModelNode(
      String name,
      boolean isMixed,
      boolean isEmpty,
      String contentType,
      String contentDefinition,
      int maxChildren) {
    super(name, isMixed, isEmpty, contentType, contentDefinition);
    this.maxChildren = maxChildren;
  }
  @Override
  public void appendLimited(String name) {
    if (limitReached) {
      return;
    }
    super.appendLimited(name);
    // The check runs after the base append, so with maxChildren 3 the fourth name makes size 4,
    // empties entries and sets limitReached, after which every append is ignored.
    if (entries != null && entries.size() > maxChildren) {
      limitReached = true;
      entries.clear();
    }
  }

  @Override
  public boolean isOpen() {
    return false;
  }
}
