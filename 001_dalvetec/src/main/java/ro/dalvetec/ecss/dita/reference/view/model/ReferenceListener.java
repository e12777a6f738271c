package ro.dalvetec.ecss.dita.reference.view.model;

/**
 * The reference listener.
 */
public interface ReferenceListener {
  /**
   * Profile attribute changed.
   */
  void profileAttributeChanged(String qName, String attrValue, boolean actionPerformed);

  /**
   * Model changed.
   */
  void modelChanged(ModelEvent.Type eventType);
}
