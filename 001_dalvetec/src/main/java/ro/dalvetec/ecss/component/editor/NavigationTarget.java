package ro.dalvetec.ecss.component.editor;

/**
 * The navigation target.
 */
public interface NavigationTarget {
  /** The node. */
  Object node = null;
}
