package ro.dalvetec.exml.validate.scanners.json;

import ro.dalvetec.exml.editor.Anchor;

/**
 * The jsonpointer anchor: the place of a problem in a JSON (or converted YAML) document, as a
 * JSON pointer such as <code>#/a/0</code>.
 */
public class JSONPointerAnchor implements Anchor, Cloneable {
  /** The text: the JSON pointer. */
  private String text;

  /**
   * Constructor.
   * @param text The text: the JSON pointer.
   */
  public JSONPointerAnchor(String text) {
    this.text = text;
  }

  /**
   * Get json pointer.
   * @return The json pointer.
   */
  public String getJsonPointer() {
    return text;
  }

  /**
   * @see ro.dalvetec.exml.editor.Anchor#clone()
   */
  @Override
  public Object clone() {
    return new JSONPointerAnchor(text);
  }
}
