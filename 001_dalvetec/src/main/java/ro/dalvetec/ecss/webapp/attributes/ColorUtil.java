package ro.dalvetec.ecss.webapp.attributes;

import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.exml.view.graphics.Color;

/**
 * The color util.
 */
public class ColorUtil {
  /** The text. */
  private String text;

  /** The author parent node. */
  private AuthorParentNode authorParentNode;

  /** The author access. */
  private AuthorAccess authorAccess;

  /**
   * Constructor.
   */
  public ColorUtil(String text, AuthorParentNode authorParentNode, AuthorAccess authorAccess) {
    this.text = text;
    this.authorParentNode = authorParentNode;
    this.authorAccess = authorAccess;
  }

  /**
   * Append color.
   */
  public static void appendColor(Color color, StringBuilder stringBuilder) {
  }

  /**
   * To css value.
   */
  public Color toCssValue(Color color) {
    return null;
  }
}
