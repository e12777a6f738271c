package ro.dalvetec.ecss.dom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import javax.swing.text.BadLocationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;
import ro.dalvetec.ecss.extensions.api.node.NamespaceContext;

/**
 * The character data node.
 */
public class CharacterDataNode extends ContainerNode {
  /**
   * Constructor.
   */
  public CharacterDataNode(String name) {
    super(name);
  }

  /**
   * Constructor.
   */
  public CharacterDataNode() {
  }

  /**
   * Copy.
   */
  public ContainerNode copy() throws BadLocationException {
    return null;
  }
}
