package ro.dalvetec.componentscollector.xproc;

/**
 * XProc input port.
 * 
 */
public class InputPort extends XProcComponent {

  /**
   * Constructor.
   * 
   * @param name Name.
   * @param local Local or public?
   */
  public InputPort(String name, boolean local) {
    // A port without a source position has a null resource and line and column of -1.
    this(name, null, -1, -1, local);
  }

  /**
   * Constructor.
   * 
   * @param name Candidate name.
   * @param resource Resource.
   * @param line Line.
   * @param column Column.
   * @param local Local or public?
   */
  public InputPort(String name ,String resource, int line, int column, boolean local) {
    // KIND_INPUT is what marks this component as an input.
    super(name, KIND_INPUT, resource, line, column, local);
  }
}
