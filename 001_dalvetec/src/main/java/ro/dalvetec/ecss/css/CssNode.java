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
 * The css node.
 */
public class CssNode extends ContainerNode implements AuthorElementBaseInterface, AuthorNode, AuthorParentNode {
  /**
   * Constructor.
   */
  public CssNode(String name) {
    super(name);
  }

  /**
   * Gets the element index.
   */
  public int getElementIndex() {
    return 0;
  }

  /**
   * Gets the pseudo level.
   */
  public int getPseudoLevel() {
    return 0;
  }

  /**
   * Tells if simple value.
   */
  public static boolean isSimpleValue(String text, boolean flag) {
    return false;
  }

  /**
   * Copy.
   */
  public ContainerNode copy() throws BadLocationException {
    return null;
  }

  /**
   * Gets the local name.
   */
  public String getLocalName() {
    return null;
  }

  /**
   * Tells if empty css3.
   */
  public boolean isEmptyCSS3() {
    return false;
  }

  /**
   * Gets the type.
   */
  public int getType() {
    return 0;
  }

  /**
   * Gets the namespace.
   */
  public String getNamespace() {
    return null;
  }
}
