package ro.dalvetec.ecss.dom.wrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.extensions.api.node.NamespaceContext;

/**
 * The read-only DOM view of author elements, as XPath and the comparison of documents walk it.
 */
public class AuthorElementDomWrapperTest {

  /** The namespaces in scope of every node. */
  private static final NamespaceContext NAMESPACES = (NamespaceContext) Proxy.newProxyInstance(
      AuthorElementDomWrapperTest.class.getClassLoader(), new Class<?>[] {NamespaceContext.class},
      (proxy, method, args) -> "getNamespaceForPrefix".equals(method.getName())
          && "x".equals(args[0]) ? "urn:x" : null);

  /**
   * @return An author node of a type, with a name or text, attributes and children.
   */
  private static AuthorNode node(int type, String nameOrText, Map<String, String> attributes,
      AuthorNode... children) {
    Class<?> kind = type == AuthorNode.NODE_TYPE_ELEMENT ? AuthorElement.class
        : type == AuthorNode.NODE_TYPE_REFERENCE ? AuthorParentNode.class : AuthorNode.class;
    String[] names = attributes.keySet().toArray(new String[0]);
    List<AuthorNode> content = Arrays.asList(children);
    return (AuthorNode) Proxy.newProxyInstance(AuthorElementDomWrapperTest.class.getClassLoader(),
        new Class<?>[] {kind}, (proxy, method, args) -> {
          switch (method.getName()) {
            case "getType":
              return type;
            case "getName":
              return nameOrText;
            case "getNamespace":
              return "";
            case "getTextContent":
              return nameOrText;
            case "getContentNodes":
              return content;
            case "getNamespaceContext":
              return NAMESPACES;
            case "getAttributesCount":
              return names.length;
            case "getAttributeAtIndex":
              return names[(Integer) args[0]];
            case "getAttribute":
              String value = attributes.get(args[0]);
              return value != null ? new AttrValue(value, value, true) : null;
            case "hashCode":
              return System.identityHashCode(proxy);
            case "equals":
              return proxy == args[0];
            default:
              return null;
          }
        });
  }

  /**
   * The children are wrapped in order, the content of references in their place, the comments
   * left out when asked; the attributes are found by name and by namespace.
   */
  @Test
  public void childrenAndAttributesAreViewed() {
    Map<String, String> attributes = new HashMap<>();
    attributes.put("x:id", "b1");
    Map<String, String> none = Collections.emptyMap();
    AuthorNode b1 = node(AuthorNode.NODE_TYPE_ELEMENT, "b", attributes);
    AuthorNode b2 = node(AuthorNode.NODE_TYPE_ELEMENT, "b", none);
    AuthorNode reference = node(AuthorNode.NODE_TYPE_REFERENCE, "ref", none, b2);
    AuthorElement root = (AuthorElement) node(AuthorNode.NODE_TYPE_ELEMENT, "a", none,
        node(AuthorNode.NODE_TYPE_TEXT, "hi", none), b1,
        node(AuthorNode.NODE_TYPE_COMMENT, "note", none), reference);

    Element a = new AuthorElementDomWrapper(root, null, 0,
        new SerializationInfo(true, false, false, false, false, null), true);

    NodeList children = a.getChildNodes();
    assertEquals(3, children.getLength());
    assertEquals("hi", children.item(0).getNodeValue());
    assertEquals(Node.TEXT_NODE, children.item(0).getNodeType());
    Element first = (Element) children.item(1);
    assertSame(children.item(2), first.getNextSibling());
    assertSame(a, first.getParentNode());
    assertEquals(2, a.getElementsByTagName("b").getLength());

    assertEquals("b1", first.getAttribute("x:id"));
    assertEquals("b1", first.getAttributeNS("urn:x", "id"));
    assertEquals("", first.getAttribute("id"));
    assertNull(first.getAttributeNodeNS(null, "id"));
  }
}
