package ro.dalvetec.componentscollector.xproc;

/**
 * XProc output port.
 * 
 */
public class OutputPort extends XProcComponent {
  
  /**
   * Constructor.
   * 
   * @param name Name.
   * @param local Local or public?
   */
  public OutputPort(String name, boolean local) {
    // A port without a source position has a null resource and line and column of -1.
    this(name, null, -1, -1, local);
  }

  /**
   * Constructor.
   * 
   * @param name Name.
   * @param resource Resource.
   * @param line Line.
   * @param column Column.
   * @param local Local or public?
   */
  public OutputPort(String name, String resource, int line, int column, boolean local) {
    // KIND_OUTPUT is what marks this component as an output.
    super(name, KIND_OUTPUT, resource, line, column, local);
  }
}
