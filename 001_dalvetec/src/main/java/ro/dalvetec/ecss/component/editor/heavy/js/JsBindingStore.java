package ro.dalvetec.ecss.component.editor.heavy.js;

/**
 * Implemented by JsBridge with a HashMap, so a repeated key replaces the old value.
 */
public interface JsBindingStore {

  /**
   * Get a value from the store.
   * 
   * @param key Lookup key.
   * @return Found value.
   */
  public Object get(Object key);

  /**
   * Store a key value pair bind.
   * 
   * @param key Key.
   * @param value Value.
   */
  public void put(Object key, Object value);

}
