package ro.dalvetec.outline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ro.dalvetec.lexer.xml.XMLLexerTokenMarker;

/**
 * The outline filtered by element name, as a tree and as a flat list.
 */
public class OutlineTreeModelTest {

  /**
   * Accepts the elements of one name.
   */
  private static class NameFilter implements NodeFilter<ITokenItem> {
    private String pattern;

    @Override
    public void setPattern(String pattern) {
      this.pattern = pattern;
    }

    @Override
    public boolean accepts(ITokenItem node) {
      return node.canBeNode() && node.getName() != null && node.getName().equals(pattern);
    }

    @Override
    public String getPattern() {
      return pattern;
    }
  }

  private static LiveTreeModel outline() throws Exception {
    LineDocument doc = new LineDocument();
    doc.insertString(0, "<a>\n  <b x='1'/>\n  <c>\n    <b/>\n  </c>\n  <d/>\n</a>", null);
    LiveTreeModel model = new LiveTreeModel(null);
    assertTrue(model.init(doc, new XMLLexerTokenMarker()));
    return model;
  }

  /**
   * As a tree, the matches keep their ancestors; with no pattern every element shows.
   */
  @Test
  public void testTreeFilter() throws Exception {
    LiveTreeModel live = outline();
    OutlineTreeModel model = new OutlineTreeModel(live, new NameFilter(), false);
    assertEquals("a[b, c[b], d]", LiveTreeModelTest.tree(model, model.getRoot()));
    model.setPattern("b");
    assertTrue(model.isFiltering());
    assertEquals("a[b, c[b]]", LiveTreeModelTest.tree(model, model.getRoot()));
    assertTrue(model.isFilterMatch(model.getChild(model.getRoot(), 0)));
    assertFalse(model.isFilterMatch(model.getChild(model.getRoot(), 1)));
    model.setPattern("");
    assertEquals("a[b, c[b], d]", LiveTreeModelTest.tree(model, model.getRoot()));
  }

  /**
   * As a list, the matches hang from a root standing for the pattern; with no match a single
   * node says so.
   */
  @Test
  public void testFlatFilter() throws Exception {
    LiveTreeModel live = outline();
    OutlineTreeModel model = new OutlineTreeModel(live, new NameFilter(), true);
    model.setPattern("b");
    Object root = model.getRoot();
    assertEquals(2, model.getChildCount(root));
    assertEquals(1, ((ITokenItem) model.getChild(root, 0)).getLine());
    assertEquals(3, ((ITokenItem) model.getChild(root, 1)).getLine());
    assertTrue(model.isLeaf(model.getChild(root, 0)));

    model.setPattern("zz");
    root = model.getRoot();
    assertEquals(1, model.getChildCount(root));
    assertSame(model.noMatchItem, model.getChild(root, 0));
  }
}
