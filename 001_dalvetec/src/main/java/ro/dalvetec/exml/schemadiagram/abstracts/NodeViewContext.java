package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The node view context.
 */
public interface NodeViewContext<T> {
  /**
   * Set active.
   * @param flag The flag.
   */
  void setActive(boolean flag);
}
