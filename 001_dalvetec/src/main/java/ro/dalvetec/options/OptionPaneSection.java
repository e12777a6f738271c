package ro.dalvetec.options;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;

/**
 * A node of the tree of option pages that groups other pages. It has no option of its own: its
 * page shows the titles of the pages it groups.
 */
public class OptionPaneSection extends OptionsNode implements OptionPaneCollection {

  /** The pages of the section. */
  private final List<OptionPane> panes = new ArrayList<>();

  /**
   * @param title The title of the section.
   * @param key The key of the section.
   */
  public OptionPaneSection(String title, String key) {
    super(title, key);
  }

  @Override
  protected void createComponents() {
    addSectionTitle(getName());
    for (OptionPane pane : panes) {
      addIndentedComponent(new JLabel(pane.getName()), 1);
    }
  }

  @Override
  protected void loadOptions() {
    // A section has no option of its own.
  }

  @Override
  protected void saveOptions() {
    // A section has no option of its own.
  }

  @Override
  public String getHelpPageID() {
    return null;
  }

  @Override
  public boolean containsExpression(ro.dalvetec.find.filter.StringMatcher expr) {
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
    return new ArrayList<>(panes);
  }

  @Override
  public Iterator iterator() {
    return getOptionPanes().iterator();
  }

  @Override
  public Object getAt(int index) {
    return panes.get(index);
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
}
