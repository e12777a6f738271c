package ro.dalvetec.exml.doctree;

/**
 * The tree doc type.
 */
public interface TreeDocType {
  /**
   * Add child.
   * @param object The object.
   */
  void addChild(Object object);
}
