package ro.dalvetec.ui;

import java.util.Collection;

import javax.swing.DefaultComboBoxModel;

/**
 * A combo box model of a history kept under a key: it starts with the entries of the history
 * given (an array, a collection or a single value) and puts the entries selected first.
 */
public class PersistentHistoryComboBoxModel extends DefaultComboBoxModel<Object> {

  /** The most entries kept. */
  static final int MAX_ENTRIES = 20;

  /** The key of the history. */
  private final String key;
  /** The component the model is of, may be null. */
  private final Object owner;

  /**
   * Constructor.
   *
   * @param history The entries (an Object[], a Collection or a single value), may be null.
   * @param key     The key of the history.
   * @param owner   The component the model is of, may be null.
   */
  public PersistentHistoryComboBoxModel(Object history, String key, Object owner) {
    this.key = key;
    this.owner = owner;
    if (history instanceof Object[]) {
      for (Object o : (Object[]) history) {
        addIfAbsent(o);
      }
    } else if (history instanceof Collection) {
      for (Object o : (Collection<?>) history) {
        addIfAbsent(o);
      }
    } else if (history != null) {
      addIfAbsent(history);
    }
  }

  /**
   * @param o An entry, nothing is done for null or one already there.
   */
  private void addIfAbsent(Object o) {
    if (o != null && getIndexOf(o) < 0) {
      addElement(o);
    }
  }

  @Override
  public void setSelectedItem(Object anObject) {
    if (anObject != null && !"".equals(anObject)) {
      int i = getIndexOf(anObject);
      if (i != 0) {
        if (i > 0) {
          removeElementAt(i);
        }
        insertElementAt(anObject, 0);
        while (getSize() > MAX_ENTRIES) {
          removeElementAt(getSize() - 1);
        }
      }
    }
    super.setSelectedItem(anObject);
  }

  /**
   * @return The key of the history.
   */
  public String getKey() {
    return key;
  }

  /**
   * @return The entries, the last selected first.
   */
  public Object[] getEntries() {
    Object[] r = new Object[getSize()];
    for (int i = 0; i < r.length; i++) {
      r[i] = getElementAt(i);
    }
    return r;
  }

  /**
   * @return The component the model is of, may be null.
   */
  public Object getOwner() {
    return owner;
  }
}
