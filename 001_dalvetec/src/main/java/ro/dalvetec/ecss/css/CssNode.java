package ro.dalvetec.ecss.css;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import javax.swing.text.BadLocationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;
import ro.dalvetec.ecss.extensions.api.node.ContentIterator;
import ro.dalvetec.ecss.extensions.api.node.NamespaceContext;

/**
 * A pseudo-element of an element (its <code>:before</code>, <code>:after</code>, ...): a node of
 * the style model that the styles and the generated content of the pseudo-element belong to. Its
 * parent is its element; it holds no content of the document.
 */
public class CssNode extends ContainerNode implements AuthorElementBaseInterface, AuthorNode, AuthorParentNode {
  /** The type of the pseudo-element nodes. */
  public static final int NODE_TYPE_PSEUDO_ELEMENT = 6;

  /** The names of the pseudo-elements. */
  private static final java.util.Set<String> PSEUDO_ELEMENT_NAMES = new java.util.HashSet<String>(
      java.util.Arrays.asList("before", "after", "footnote-call", "footnote-marker", "marker",
          "changebar", "first-letter", "first-line"));

  /** The level of the pseudo-element: 0, or more for the pseudo-elements of pseudo-elements. */
  private final int pseudoLevel;

  /** The index of the pseudo-element among those of the same name of its element. */
  private final int elementIndex;

  /**
   * Constructor.
   *
   * @param element The element of the pseudo-element, may be <code>null</code>.
   * @param name The name of the pseudo-element, such as "before".
   * @param pseudoLevel The level of the pseudo-element, 0 for the pseudo-element of the element.
   * @param elementIndex The index among the pseudo-elements of the same name of the element.
   */
  public CssNode(AuthorParentNode element, String name, int pseudoLevel, int elementIndex) {
    super(name);
    this.pseudoLevel = pseudoLevel;
    this.elementIndex = elementIndex;
    if (element != null) {
      setParentNode(element);
    }
  }

  /**
   * @return The index of the pseudo-element among those of the same name of its element.
   */
  public int getElementIndex() {
    return elementIndex;
  }

  /**
   * @return The level of the pseudo-element: 0 for the pseudo-element of an element.
   */
  public int getPseudoLevel() {
    return pseudoLevel;
  }

  /**
   * @param pseudoName The name in a pseudo-class condition of a selector.
   * @param ignoreCase <code>true</code> to compare the name ignoring the case.
   * @return <code>true</code> if the name is that of a pseudo-element, which weighs in the
   *         specificity of a selector as an element name does.
   */
  public static boolean isSimpleValue(String pseudoName, boolean ignoreCase) {
    if (pseudoName == null) {
      return false;
    }
    String name = pseudoName.startsWith("::") ? pseudoName.substring(2)
        : pseudoName.startsWith(":") ? pseudoName.substring(1) : pseudoName;
    return PSEUDO_ELEMENT_NAMES.contains(ignoreCase ? name.toLowerCase(java.util.Locale.ENGLISH) : name);
  }

  /**
   * @return A pseudo-element of the same element, name, level and index.
   */
  public ContainerNode copy() throws BadLocationException {
    return new CssNode(getParent() instanceof AuthorParentNode ? (AuthorParentNode) getParent() : null,
        getName(), pseudoLevel, elementIndex);
  }

  /**
   * @return The name of the pseudo-element.
   */
  public String getLocalName() {
    return getName();
  }

  /**
   * @return <code>true</code>: a pseudo-element holds no content of the document.
   */
  public boolean isEmptyCSS3() {
    return true;
  }

  /**
   * @return {@link #NODE_TYPE_PSEUDO_ELEMENT}.
   */
  public int getType() {
    return NODE_TYPE_PSEUDO_ELEMENT;
  }

  /**
   * @return <code>null</code>: the pseudo-elements are in no namespace.
   */
  public String getNamespace() {
    return null;
  }
}
