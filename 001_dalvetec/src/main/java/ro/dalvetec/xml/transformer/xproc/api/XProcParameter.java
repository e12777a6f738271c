package ro.dalvetec.xml.transformer.xproc.api;

/**
 * A parameter given on a parameter input port of a pipeline.
 */
public interface XProcParameter {
  /**
   * @return The namespace of the parameter name, empty for none.
   */
  String getNamespaceURI();

  /**
   * @return The local name of the parameter.
   */
  String getLocalName();

  /**
   * @return The value of the parameter.
   */
  String getValue();
}
