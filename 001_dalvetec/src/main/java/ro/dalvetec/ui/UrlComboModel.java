package ro.dalvetec.ui;

import javax.swing.DefaultComboBoxModel;

/**
 * The model of a combo box of locations.
 */
public class UrlComboModel extends DefaultComboBoxModel<Object> {

  /**
   * Removes all the locations.
   */
  public void clear() {
    removeAllElements();
  }

  /**
   * Adds a location if it is not there yet.
   *
   * @param url The location.
   * @return <code>true</code> if it was added.
   */
  public boolean addUrl(String url) {
    if (url == null || getIndexOf(url) >= 0) {
      return false;
    }
    addElement(url);
    return true;
  }
}
