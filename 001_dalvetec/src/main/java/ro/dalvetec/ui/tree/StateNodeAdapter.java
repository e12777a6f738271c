package ro.dalvetec.ui.tree;

/**
 * Gives the state of the nodes of a document (as an element tree or a serializer state) to the
 * formatters.
 */
public class StateNodeAdapter {

  /** The source of the states. */
  private final Object source;

  /**
   * @param source The source of the states (a root element or a serializer state).
   */
  public StateNodeAdapter(Object source) {
    this.source = source;
  }

  /**
   * @return The source of the states.
   */
  public Object getSource() {
    return source;
  }
}
