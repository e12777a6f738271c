package ro.dalvetec.exml.options;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import ro.dalvetec.find.filter.StringMatcher;
import ro.dalvetec.options.OptionPane;
import ro.dalvetec.options.OptionPaneCollection;
import ro.dalvetec.options.OptionsNode;

/**
 * A node of the options tree that only has a name: it groups the pages (the root of the tree, a
 * group of pages) and shows and saves no option of its own.
 */
public class NamedOptionsNode extends OptionsNode implements OptionPaneCollection {

  /** The pages of the group, in the order they were added. */
  private final List<OptionPane> panes = new ArrayList<>();

  /**
   * @param name The name of the node, also its key.
   */
  public NamedOptionsNode(String name) {
    super(name, name);
  }

  /**
   * @param name The name of the node, shown in the tree.
   * @param key The key of the node, unique among the pages.
   */
  public NamedOptionsNode(String name, String key) {
    super(name, key);
  }

  /**
   * The node has no components of its own.
   */
  @Override
  protected void createComponents() {
    // A named node shows no option.
  }

  /**
   * The node shows no option.
   */
  @Override
  protected void loadOptions() {
    // A named node shows no option.
  }

  /**
   * The node saves no option.
   */
  @Override
  protected void saveOptions() {
    // A named node shows no option.
  }

  /**
   * @return <code>null</code>: the node has no help topic of its own.
   */
  @Override
  public String getHelpPageID() {
    return null;
  }

  /**
   * A group matches when its name or one of its pages matches.
   *
   * @see ro.dalvetec.options.OptionsNode#containsExpression(ro.dalvetec.find.filter.StringMatcher)
   */
  @Override
  public boolean containsExpression(StringMatcher expr) {
    if (super.containsExpression(expr)) {
      return true;
    }
    for (OptionPane pane : panes) {
      if (pane.containsExpression(expr)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public List getOptionPanes() {
    return Collections.unmodifiableList(panes);
  }

  @Override
  public Iterator iterator() {
    return getOptionPanes().iterator();
  }

  @Override
  public Object getAt(int index) {
    return index >= 0 && index < panes.size() ? panes.get(index) : null;
  }

  @Override
  public int indexOf(Object obj) {
    return panes.indexOf(obj);
  }

  @Override
  public int size() {
    return panes.size();
  }

  @Override
  public void add(OptionPane pane) {
    panes.add(pane);
  }

  /**
   * Discards the pages of the group too.
   *
   * @see ro.dalvetec.options.OptionsNode#discard()
   */
  @Override
  public void discard() {
    for (OptionPane pane : panes) {
      pane.discard();
    }
  }
}
