package ro.dalvetec.contentcompletion.xml;

/**
 * Base of the helpers that give a content completion context more information than the schema.
 */
public abstract class ContextHelper {
  /**
   * @return <code>true</code> if the helper can be extended with more providers from outside.
   */
  public abstract boolean isExtensible();
}
