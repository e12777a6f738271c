package ro.dalvetec.ui.treetable.base;

/**
 * A node of a components tree table: it has properties (the name, the type, the system id...
 * under their keys).
 */
public interface TreeNodeBase extends ro.dalvetec.ui.treetable.common.TreeNodeBase {

  /**
   * @param name The name of the property.
   * @return Its value, null if none.
   */
  Object getProperty(String name);

  /**
   * @param name The name of the property.
   * @return Its value ({@link #getProperty(String)}), null if none.
   */
  @Override
  default Object getAttributeValue(String name) {
    return getProperty(name);
  }

  /**
   * @param key The key of a message.
   * @return Its translation (the key itself without translations).
   */
  static String getString(String key) {
    return ro.dalvetec.ui.treetable.model.TreeNodeBase.getString(key);
  }
}
