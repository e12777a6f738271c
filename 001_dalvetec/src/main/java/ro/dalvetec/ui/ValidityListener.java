package ro.dalvetec.ui;

/**
 * Told whether the value of an editor is valid.
 */
public interface ValidityListener {

  /**
   * @param valid <code>true</code> if the value is valid.
   */
  void setValid(boolean valid);
}
