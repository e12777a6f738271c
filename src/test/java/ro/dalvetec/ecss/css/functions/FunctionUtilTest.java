package ro.dalvetec.ecss.css.functions;

import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Test;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * Finds the node that holds an offset, as the style functions that read the document do.
 */
public class FunctionUtilTest {

  /**
   * @return A node over offsets, with children.
   */
  private static AuthorParentNode node(int start, int end, AuthorParentNode... children) {
    return (AuthorParentNode) Proxy.newProxyInstance(FunctionUtilTest.class.getClassLoader(),
        new Class<?>[] {AuthorParentNode.class}, (proxy, method, args) -> {
          switch (method.getName()) {
            case "getStartOffset":
              return start;
            case "getEndOffset":
              return end;
            case "getContentNodes":
              return Arrays.asList(children);
            default:
              return null;
          }
        });
  }

  /**
   * The deepest node whose content holds the offset is found; an offset on a node's start, or
   * between children, stays in the parent.
   */
  @Test
  public void deepestNodeHoldsTheOffset() {
    AuthorParentNode inner = node(4, 6);
    AuthorParentNode first = node(2, 8, inner);
    AuthorParentNode second = node(10, 15);
    AuthorParentNode root = node(0, 20, first, second);

    assertSame(inner, FunctionUtil.findLeafNode(5, root));
    assertSame(first, FunctionUtil.findLeafNode(8, root));
    assertSame(root, FunctionUtil.findLeafNode(2, root));
    assertSame(root, FunctionUtil.findLeafNode(9, root));
    assertSame(second, FunctionUtil.findLeafNode(12, root));
  }

  /**
   * An offset inside a child that holds no other nodes, such as a comment, gives the parent.
   */
  @Test
  public void offsetInNodeWithoutChildrenGivesParent() {
    AuthorNode comment = (AuthorNode) Proxy.newProxyInstance(
        FunctionUtilTest.class.getClassLoader(), new Class<?>[] {AuthorNode.class},
        (proxy, method, args) -> "getStartOffset".equals(method.getName()) ? 4
            : "getEndOffset".equals(method.getName()) ? (Object) 6 : null);
    AuthorParentNode first = (AuthorParentNode) Proxy.newProxyInstance(
        FunctionUtilTest.class.getClassLoader(), new Class<?>[] {AuthorParentNode.class},
        (proxy, method, args) -> "getStartOffset".equals(method.getName()) ? 2
            : "getEndOffset".equals(method.getName()) ? 8
            : "getContentNodes".equals(method.getName()) ? Arrays.asList(comment) : null);
    AuthorParentNode root = node(0, 20, first);

    assertSame(first, FunctionUtil.findLeafNode(5, root));
  }
}
