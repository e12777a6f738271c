package ro.dalvetec.ecss.css;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * Makes the element views of the nodes that the style sheets style as elements: a processing
 * instruction is an element named by its target, whose attributes are the pseudo-attributes of
 * its data (<code>&lt;?target a="1"?&gt;</code> as <code>&lt;target a="1"/&gt;</code>), under the
 * parent of the instruction.
 */
public class StylesFactoryImpl {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(StylesFactoryImpl.class.getName());

  /** A pseudo-attribute of the data of a processing instruction. */
  private static final Pattern PSEUDO_ATTRIBUTE =
      Pattern.compile("([\\w.:-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");

  /**
   * @param parent The parent of the node.
   * @param node A node: a processing instruction, or an element.
   * @return The element view of the node: the element itself, or the element made for the
   *         processing instruction; <code>null</code> for another node.
   */
  public AuthorElement createElementForNode(AuthorParentNode parent, AuthorParentNode node) {
    if (node instanceof AuthorElement) {
      return (AuthorElement) node;
    }
    if (node == null || node.getType() != AuthorNode.NODE_TYPE_PI) {
      return null;
    }
    String text;
    try {
      text = ((ContainerNode) node).getContentText();
    } catch (BadLocationException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
    text = text != null ? text.trim() : "";
    int space = text.indexOf(' ');
    String target = space > 0 ? text.substring(0, space) : text;
    ElementNode element = new ElementNode(target.isEmpty() ? "processing-instruction" : target);
    if (space > 0) {
      Matcher matcher = PSEUDO_ATTRIBUTE.matcher(text.substring(space + 1));
      while (matcher.find()) {
        String value = matcher.group(2) != null ? matcher.group(2) : matcher.group(3);
        try {
          value = BasicXmlUtil.unescape(value);
        } catch (Exception e) {
          logger.debug(e.getMessage(), e);
        }
        element.setAttribute(matcher.group(1), new AttrValue(value));
      }
    }
    if (parent != null) {
      element.setParentNode(parent);
    }
    return element;
  }

  /**
   * @param parent The parent of the node.
   * @param node A node.
   * @return The element the styles of the node are those of, as
   *         {@link #createElementForNode(AuthorParentNode, AuthorParentNode)} gives it.
   */
  public Object resolveElement(AuthorParentNode parent, AuthorParentNode node) {
    return createElementForNode(parent, node);
  }
}
