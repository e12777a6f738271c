package ro.dalvetec.ui.treetable.outline;

/**
 * A node of a components outline: it has properties (the name, the type, the system id...
 * under their keys).
 */
public interface TreeNodeBase {

  /**
   * @param name The name of the property.
   * @return Its value, null if none.
   */
  Object getProperty(String name);
}
