package ro.dalvetec.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

/**
 * The model of a combo box of history entries: the entries last used come first, an entry is
 * kept once.
 */
public class HistoryComboBoxModel extends AbstractListModel<Object> implements MutableComboBoxModel<Object> {

  /**
   * The entries.
   */
  private final List<Object> items = new ArrayList<>();

  /**
   * The entry selected.
   */
  private Object selected;

  /**
   * The component that owns the model, or <code>null</code>.
   */
  private final ComboPopulator populator;

  /**
   * Constructor.
   *
   * @param items The entries, the last used first; <code>null</code> for none.
   * @param defaultValue The entry selected at first, or <code>null</code>.
   * @param populator The component that owns the model, or <code>null</code>.
   */
  public HistoryComboBoxModel(String[] items, String defaultValue, ComboPopulator populator) {
    this.populator = populator;
    if (items != null) {
      for (String s : items) {
        if (s != null && !this.items.contains(s)) {
          this.items.add(s);
        }
      }
    }
    selected = defaultValue;
  }

  /**
   * @return The component that owns the model, or <code>null</code>.
   */
  public ComboPopulator getPopulator() {
    return populator;
  }

  /**
   * Puts an entry first, once.
   *
   * @param item The entry.
   * @return The index of the entry.
   */
  public int addItem(String item) {
    return addRecentItem(item);
  }

  /**
   * Puts an entry first, once.
   *
   * @param item The entry.
   * @return The index of the entry, 0.
   */
  public int addRecentItem(String item) {
    int old = items.indexOf(item);
    if (old >= 0) {
      items.remove(old);
      fireIntervalRemoved(this, old, old);
    }
    items.add(0, item);
    fireIntervalAdded(this, 0, 0);
    return 0;
  }

  /**
   * @return The entries, the last used first.
   */
  public List<Object> getItems() {
    return new ArrayList<>(items);
  }

  @Override
  public int getSize() {
    return items.size();
  }

  @Override
  public Object getElementAt(int index) {
    return items.get(index);
  }

  @Override
  public void setSelectedItem(Object item) {
    selected = item;
    fireContentsChanged(this, -1, -1);
  }

  @Override
  public Object getSelectedItem() {
    return selected;
  }

  @Override
  public void addElement(Object item) {
    if (item != null) {
      addRecentItem(item.toString());
    }
  }

  @Override
  public void removeElement(Object item) {
    int i = items.indexOf(item);
    if (i >= 0) {
      removeElementAt(i);
    }
  }

  @Override
  public void insertElementAt(Object item, int index) {
    items.add(index, item);
    fireIntervalAdded(this, index, index);
  }

  @Override
  public void removeElementAt(int index) {
    items.remove(index);
    fireIntervalRemoved(this, index, index);
  }
}
