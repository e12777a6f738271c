package ro.dalvetec.ui.treetable.common;

/**
 * A node of a components tree table: it has attribute values (the name, the type, the namespace,
 * the system id... under their keys).
 */
public interface TreeNodeBase {

  /**
   * @param name The name of the attribute.
   * @return Its value, null if none.
   */
  Object getAttributeValue(String name);

  /**
   * @param key The key of a message.
   * @return Its translation (the key itself without translations).
   */
  static String getString(String key) {
    return ro.dalvetec.ui.treetable.model.TreeNodeBase.getString(key);
  }
}
