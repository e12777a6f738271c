package ro.dalvetec.exml.schemadiagram;

/**
 * The diagram outline listener.
 */
public class DiagramOutlineListener {
  /** The value. */
  private int value;
  /** The schema diagram. */
  private SchemaDiagram schemaDiagram;

  /**
   * Constructor.
   * @param value The value.
   * @param schemaDiagram The schema diagram.
   */
  public DiagramOutlineListener(int value, SchemaDiagram schemaDiagram) {
    this.value = value;
    this.schemaDiagram = schemaDiagram;
  }
}
