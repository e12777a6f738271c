package ro.dalvetec.exml.workspace.api.references;

import java.util.Objects;

/**
 * The reference: a location a document refers to, and what it was found in. Two references of
 * the same type to the same location are equal, so a set of collected references holds each once.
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

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof Reference && type == ((Reference) obj).type
        && Objects.equals(text, ((Reference) obj).text);
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return Objects.hash(type, text);
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return type + " " + text;
  }
}
