package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.util.ArrayList;

/**
 * A line of an indented outline and the lines indented under it: a topic to create and its
 * subtopics.
 */
public class TabTreeNode {
  /** The trimmed text of the line, <code>null</code> for the hidden root. */
  public final String name;

  /** The indentation depth of the line. */
  public final int depth;

  /** The nodes of the lines indented under this one, <code>null</code> while there are none. */
  public ArrayList<TabTreeNode> children;

  /**
   * Constructor.
   *
   * @param name The trimmed text of the line.
   * @param depth The indentation depth of the line.
   */
  public TabTreeNode(String name, int depth) {
    this.name = name;
    this.depth = depth;
  }

  /**
   * Adds a node indented under this one, after those added before.
   *
   * @param tabTreeNode The child node.
   */
  public void addChild(TabTreeNode tabTreeNode) {
    if (children == null) {
      children = new ArrayList<>();
    }
    children.add(tabTreeNode);
  }
}
