package ro.dalvetec.ui.tree;

/**
 * The node text provider.
 */
public class NodeTextProvider {

  /**
   * Private constructor, static access only.
   */
  private NodeTextProvider() {
  }

  /**
   * What a tree shows for a node.
   */
  public static class ItemInfo {

    /**
     * The text shown.
     */
    public final String text;

    /**
     * @param text The text shown.
     */
    public ItemInfo(String text) {
      this.text = text;
    }
  }
}
