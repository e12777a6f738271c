package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The value size.
 */
public class ValueSize {
  /** The name width. */
  public String nameWidth;

  /** The icons width. */
  public String iconsWidth;

  /** The line height. */
  public int lineHeight;
}
