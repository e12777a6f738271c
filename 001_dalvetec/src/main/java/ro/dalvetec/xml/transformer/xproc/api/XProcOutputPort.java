package ro.dalvetec.xml.transformer.xproc.api;

/**
 * An output port of a pipeline and where its documents go.
 */
public interface XProcOutputPort {
  /**
   * @return The name of the port.
   */
  String getPortName();

  /**
   * @return The URL the documents of the port are written to; empty or <code>null</code> to
   *         write none.
   */
  String getUrl();

  /**
   * @return <code>true</code> to show the documents of the port in the results view.
   */
  boolean showInSequenceView();
}
