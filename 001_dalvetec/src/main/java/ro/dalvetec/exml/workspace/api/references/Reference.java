package ro.dalvetec.exml.workspace.api.references;

/**
 * The reference.
 */
public class Reference {

  /**
   * The kind of reference, by what it was found in.
   */
  public enum Type {
    /** link. */
    LINK,
    /** reference. */
    REFERENCE,
    /** static content. */
    STATIC_CONTENT,
    /** css. */
    CSS,
    /** oxy html. */
    OXY_HTML
  }
  /** The type. */
  private Type type;
  /** The text. */
  private String text;

  /**
   * Constructor.
   * @param type The type.
   * @param text The text.
   */
  public Reference(Type type, String text) {
    this.type = type;
    this.text = text;
  }
}
