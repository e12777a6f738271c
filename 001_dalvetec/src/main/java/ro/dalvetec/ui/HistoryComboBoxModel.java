package ro.dalvetec.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The model of a combo box of history entries. The entries used in this session (the recent
 * ones, the last used first) come before the history the model starts with; a separator labelled
 * "Recently used" stands before the history. An entry is kept once. Subclasses may put entries of
 * their own before the recent ones ({@link #getRecentItemsOffset()}).
 */
public class HistoryComboBoxModel extends AbstractListModel<Object> implements MutableComboBoxModel<Object> {

  /**
   * The most recent entries kept.
   */
  private static final int MAX_RECENT_ITEMS = 20;

  /**
   * The translator of the messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * The entries used in this session, the last used first.
   */
  protected final List<String> recentItems = new ArrayList<>();

  /**
   * The history the model starts with, the last used first.
   */
  protected final Vector<Object> historyItems = new Vector<>();

  /**
   * The entry selected.
   */
  protected Object selectedObject;

  /**
   * <code>false</code> while entries move, so that selecting one tells no listener.
   */
  protected boolean notifySelectionChange = true;

  /**
   * The component that owns the model, or <code>null</code>.
   */
  private final ComboPopulator populator;

  /**
   * Constructor.
   *
   * @param items The history, the last used first; <code>null</code> for none.
   * @param defaultValue The entry selected at first, or <code>null</code>.
   * @param populator The component that owns the model, or <code>null</code>.
   */
  public HistoryComboBoxModel(String[] items, String defaultValue, ComboPopulator populator) {
    this.populator = populator;
    if (items != null) {
      for (String s : items) {
        if (s != null && !historyItems.contains(s)) {
          historyItems.add(s);
        }
      }
    }
    selectedObject = defaultValue;
  }

  /**
   * @return The component that owns the model, or <code>null</code>.
   */
  public ComboPopulator getPopulator() {
    return populator;
  }

  /**
   * Puts an entry first among the recent ones, once.
   *
   * @param item The entry.
   * @return The index of the entry in the model.
   */
  public int addItem(String item) {
    return addRecentItem(item);
  }

  /**
   * Puts an entry first among the recent ones, once; the oldest recent entries beyond the most
   * kept are dropped.
   *
   * @param item The entry.
   * @return The index of the entry in the model.
   */
  protected int addRecentItem(String item) {
    int old = recentItems.indexOf(item);
    if (old >= 0) {
      recentItems.remove(old);
      fireIntervalRemoved(this, old + getRecentItemsOffset(), old + getRecentItemsOffset());
    }
    trimRecentItems();
    recentItems.add(0, item);
    int index = getRecentItemsOffset();
    fireIntervalAdded(this, index, index);
    return index;
  }

  /**
   * Drops the oldest recent entries beyond the most kept.
   */
  protected void trimRecentItems() {
    while (recentItems.size() >= MAX_RECENT_ITEMS) {
      int last = recentItems.size() - 1;
      recentItems.remove(last);
      fireIntervalRemoved(this, last + getRecentItemsOffset(), last + getRecentItemsOffset());
    }
  }

  /**
   * @return The index in the model of the first recent entry: 0, subclasses put entries of their
   * own before.
   */
  protected int getRecentItemsOffset() {
    return 0;
  }

  /**
   * Removes an entry.
   *
   * @param item The entry.
   * @param clearContent <code>true</code> to remove it from the history too, <code>false</code>
   * to remove it from the recent entries only.
   */
  public void removeItem(Object item, boolean clearContent) {
    int index = recentItems.indexOf(item);
    if (index >= 0) {
      removeElementAt(index + getRecentItemsOffset());
    }
    if (clearContent) {
      index = historyItems.indexOf(item);
      if (index >= 0) {
        removeElementAt(index + getRecentItemsOffset() + recentItems.size());
      }
    }
  }

  /**
   * Removes all the recent entries and the history.
   */
  public void clearItems() {
    int size = getSize();
    recentItems.clear();
    historyItems.clear();
    if (size > 0) {
      fireIntervalRemoved(this, 0, size - 1);
    }
  }

  /**
   * @param index An index in the history.
   * @return The history entry there.
   */
  protected Object getHistoryElementAt(int index) {
    return historyItems.get(index);
  }

  /**
   * @param index An index in the model.
   * @return <code>true</code> if a separator stands before the entry there: the first history
   * entry, after some recent ones.
   */
  public boolean hasSeparator(int index) {
    int first = getRecentItemsOffset() + recentItems.size();
    return index == first && index > 0 && !historyItems.isEmpty();
  }

  /**
   * @param index An index in the model.
   * @return The label of the separator before the entry there, <code>null</code> for none.
   */
  public Object getSeparatorLabel(int index) {
    return hasSeparator(index) ? messages.getString("Recently_used") : null;
  }

  /**
   * @return The recent entries and the history, in the order shown.
   */
  public List<Object> getItems() {
    List<Object> items = new ArrayList<>(recentItems);
    items.addAll(historyItems);
    return items;
  }

  @Override
  public int getSize() {
    return recentItems.size() + historyItems.size();
  }

  @Override
  public Object getElementAt(int index) {
    int recent = index - getRecentItemsOffset();
    return recent < recentItems.size() ? recentItems.get(recent) : getHistoryElementAt(recent - recentItems.size());
  }

  @Override
  public void setSelectedItem(Object item) {
    if (selectedObject != null ? !selectedObject.equals(item) : item != null) {
      selectedObject = item;
      if (notifySelectionChange) {
        fireContentsChanged(this, -1, -1);
      }
    }
  }

  @Override
  public Object getSelectedItem() {
    return selectedObject;
  }

  @Override
  public void addElement(Object item) {
    if (item != null) {
      addItem(item.toString());
    }
  }

  @Override
  public void removeElement(Object item) {
    removeItem(item, true);
  }

  @Override
  public void insertElementAt(Object item, int index) {
    int recent = index - getRecentItemsOffset();
    if (recent <= recentItems.size()) {
      recentItems.add(Math.max(0, recent), String.valueOf(item));
    } else {
      historyItems.add(Math.min(historyItems.size(), recent - recentItems.size()), item);
    }
    fireIntervalAdded(this, index, index);
  }

  @Override
  public void removeElementAt(int index) {
    int recent = index - getRecentItemsOffset();
    if (recent < recentItems.size()) {
      recentItems.remove(recent);
    } else {
      historyItems.remove(recent - recentItems.size());
    }
    fireIntervalRemoved(this, index, index);
  }
}
