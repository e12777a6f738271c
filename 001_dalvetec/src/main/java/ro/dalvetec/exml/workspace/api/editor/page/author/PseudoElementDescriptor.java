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
}
