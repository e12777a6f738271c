package ro.dalvetec.xml.transformer.xproc.api;

/**
 * A parameter input port of a pipeline and the parameters given on it.
 */
public interface XProcParametersPort {
  /**
   * @return The name of the port; "*" for the parameters given on every parameter port.
   */
  String getPortName();

  /**
   * @return The parameters, or <code>null</code> for none.
   */
  XProcParameter[] getParameters();
}
