package ro.dalvetec.exml.options;

import ro.dalvetec.options.OptionsNode;

/**
 * A node of the options tree that only has a name: it groups the pages (the root of the tree)
 * and shows and saves no option of its own.
 */
public class NamedOptionsNode extends OptionsNode {

  /**
   * @param name The name of the node, also its key.
   */
  public NamedOptionsNode(String name) {
    super(name, name);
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
}
