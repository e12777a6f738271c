package ro.dalvetec.ui;

import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * A list of named items.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class NamedItemList extends JList {

  /**
   * @param model The model.
   */
  public NamedItemList(ListModel model) {
    super(model);
  }

  /**
   * Shows other items (in a new model).
   *
   * @param items The items.
   */
  public void setItems(List<?> items) {
    setListData(new Vector<Object>(items));
  }
}
