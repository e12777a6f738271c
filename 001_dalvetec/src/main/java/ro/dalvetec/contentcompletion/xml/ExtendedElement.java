package ro.dalvetec.contentcompletion.xml;

/**
 * A proposed element that also tells how it may be edited and how often it may occur.
 */
public interface ExtendedElement extends CIElement {
  /**
   * @return <code>true</code> if the element may not be removed or changed.
   */
  boolean isLocked();

  /**
   * @param locked <code>true</code> if the element may not be removed or changed.
   */
  void setLocked(boolean locked);

  /**
   * @param readOnly <code>true</code> if the content of the element may not be edited.
   */
  void setReadOnly(boolean readOnly);

  /**
   * @return <code>true</code> if the content model lets the element out.
   */
  boolean isOptional();

  /**
   * @return The least number of times the element occurs where it is proposed.
   */
  int getMinOccurs();
}
