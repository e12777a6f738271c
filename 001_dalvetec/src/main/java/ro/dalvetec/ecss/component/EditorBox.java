package ro.dalvetec.ecss.component;

/**
 * The editor box.
 */
public interface EditorBox {
  /** The element. */
  Object element = null;

  /** The x. */
  Object x = null;

  /** The y. */
  Object y = null;
}
