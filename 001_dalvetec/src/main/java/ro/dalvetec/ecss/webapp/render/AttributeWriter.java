package ro.dalvetec.ecss.webapp.render;

import java.util.Map;
import ro.dalvetec.ecss.css.CssNode;
import ro.dalvetec.ecss.css.StylesContext;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.webapp.html.HtmlElementBuilder;

/**
 * The attribute writer.
 */
public class AttributeWriter {
  /** The text. */
  private String text;

  /** The author access. */
  private AuthorAccess authorAccess;

  /** The styles context. */
  private StylesContext stylesContext;

  /**
   * Constructor.
   */
  public AttributeWriter(String text, AuthorAccess authorAccess, StylesContext stylesContext) {
    this.text = text;
    this.authorAccess = authorAccess;
    this.stylesContext = stylesContext;
  }

  /**
   * Fill styles.
   */
  public void fillStyles(AuthorElement authorElement, Map<String,String> map, DisplayResolver displayResolver) {
  }

  /**
   * Write pseudo attributes.
   */
  public void writePseudoAttributes(CssNode cssNode, DisplayResolver displayResolver, HtmlElementBuilder htmlElementBuilder) {
  }
}
