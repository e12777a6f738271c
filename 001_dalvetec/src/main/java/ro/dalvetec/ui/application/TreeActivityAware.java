package ro.dalvetec.ui.application;

/**
 * A cell that knows whether its tree has the focus.
 */
public interface TreeActivityAware {

  /**
   * @return <code>true</code> if the tree has the focus.
   */
  boolean isTreeActive();
}
