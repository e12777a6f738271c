package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The value size.
 */
public class ValueSize {
  /** The name width. */
  public int nameWidth;

  /** The icons width. */
  public int iconsWidth;

  /** The line height. */
  public int lineHeight;
}
