/*
 * Exposes option panes as a tree: only OptionPaneCollection parents have children, so any other
 * object is a leaf with zero children, a null child and index -1.
 */
package ro.dalvetec.options;

import ro.dalvetec.exml.options.NamedOptionsNode;
import ro.dalvetec.ui.tree.TreeModelBase;

public class OptionsTreeModel
  extends TreeModelBase
{
  /**
   * Protected so subclasses can swap the root; getRoot reads it on each call.
   */
  protected OptionsNode root = new NamedOptionsNode("root");

  public Object getChild(Object parent, int index)
  {
    if (parent instanceof OptionPaneCollection)
    {
      return ((OptionPaneCollection)parent).getAt(index);
    }
    return null;
  }

  public int getChildCount(Object parent)
  {
    if (parent instanceof OptionPaneCollection)
    {
      return ((OptionPaneCollection)parent).size();
    }
    return 0;
  }

  public int getIndexOfChild(Object parent, Object child)
  {
    if (parent instanceof OptionPaneCollection)
    {
      return ((OptionPaneCollection)parent).indexOf(child);
    }
    return -1;
  }

  public Object getRoot()
  {
    return root;
  }

}
