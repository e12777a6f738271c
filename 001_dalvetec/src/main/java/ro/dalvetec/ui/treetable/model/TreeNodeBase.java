package ro.dalvetec.ui.treetable.model;

import ro.dalvetec.i18n.I18nSupport;

/**
 * A node of a components tree table.
 */
public interface TreeNodeBase extends ro.dalvetec.ui.treetable.common.TreeNodeBase {

  /** The key of the type of a component (a Short). */
  String TYPE = "com.valtevik.component.type";
  /** The key of the system id of a component. */
  String SYSTEM_ID = "com.valtevik.component.systemID";
  /** The key of the namespace of a component. */
  String NAMESPACE = "com.valtevik.namespace";
  /** The key of the name of a component. */
  String NAME = "name";

  /**
   * @param name The name of the attribute.
   * @return Its value, null if none.
   */
  @Override
  Object getAttributeValue(String name);

  /**
   * @param key The key of a message.
   * @return Its translation (the key itself without translations).
   */
  static String getString(String key) {
    try {
      String s = I18nSupport.getTranslator().getString(key);
      return s != null ? s : key;
    } catch (RuntimeException | LinkageError e) {
      return key;
    }
  }
}
