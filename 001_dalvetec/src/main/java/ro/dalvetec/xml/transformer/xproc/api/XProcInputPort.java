package ro.dalvetec.xml.transformer.xproc.api;

/**
 * An input port of a pipeline and the documents given to it.
 */
public interface XProcInputPort {
  /**
   * @return The name of the port.
   */
  String getPortName();

  /**
   * @return The URLs of the documents read on the port; empty to keep the pipeline's own inputs.
   */
  String[] getUrls();
}
