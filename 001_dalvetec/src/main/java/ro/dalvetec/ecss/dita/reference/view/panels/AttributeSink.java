package ro.dalvetec.ecss.dita.reference.view.panels;

/**
 * Interface to abstract receiving the value of one attribute. Objects that
 * implement this interface receive updates from the user.
 */
public interface AttributeSink {
  /**
   * Update the value of an attribute given on by one of the panels in this view.
   * 
   * @param attributeName The name of the attribute that has changed.
   * @param value Its new value.
   */
  public void updateAttribute(String attributeName, String value);
}
