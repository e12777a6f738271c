package ro.dalvetec.contentcompletion.xml;

/**
 * Base of the schema managers whose content completion can be given more information than the
 * schema (by value providers, see {@link ValueProviderContext}).
 */
public abstract class ContextHelper extends SchemaManager {
  /**
   * @return <code>true</code> if the helper can be extended with more providers from outside.
   */
  public abstract boolean isExtensible();
}
