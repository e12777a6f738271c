package ro.dalvetec.xml.transformer.xproc.api;

/**
 * An option of a pipeline and the value given to it.
 */
public interface XProcOption {
  /**
   * @return The namespace of the option name, empty for none.
   */
  String getNamespaceURI();

  /**
   * @return The local name of the option.
   */
  String getLocalName();

  /**
   * @return The value given to the option, or <code>null</code> to keep its default.
   */
  String getValue();
}
