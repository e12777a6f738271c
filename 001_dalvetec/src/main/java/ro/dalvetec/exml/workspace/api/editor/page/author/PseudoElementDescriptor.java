package ro.dalvetec.exml.workspace.api.editor.page.author;

/**
 * The pseudo element descriptor.
 */
public class PseudoElementDescriptor {

  /**
   * The kind of pseudo element.
   */
  public enum PsuedoElementType {
    /** before. */
    BEFORE,
    /** after. */
    AFTER,
    /** marker. */
    MARKER
  }
  /** The psuedo element type. */
  private PsuedoElementType psuedoElementType;
  /** The value. */
  private int value;

  /**
   * Constructor.
   * @param psuedoElementType The psuedo element type.
   * @param value The value.
   */
  public PseudoElementDescriptor(PsuedoElementType psuedoElementType, int value) {
    this.psuedoElementType = psuedoElementType;
    this.value = value;
  }
}
