package ro.dalvetec.ecss.css.functions;

import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Test;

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
}
