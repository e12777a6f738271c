package ro.dalvetec.ecss.dita.reference;

/**
 * A listener for changes in the value of an associated key.
 */
public interface KeyValueListener {
  /**
   * Called when the value of the key changes.
   * 
   * @param keyValue  The key value.
   */
  public void setKeyValue(String keyValue);
  
}
