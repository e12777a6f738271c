package ro.dalvetec.outline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.TreeModel;

import org.junit.Test;

import ro.dalvetec.document.fold.LiveTreeFoldModel;
import ro.dalvetec.exml.editor.yaml.YamlPathResolver;
import ro.dalvetec.lexer.json.JSON5LexerTokenMarker;
import ro.dalvetec.lexer.json.JSONLexerTokenMarker;
import ro.dalvetec.lexer.xml.XMLLexerTokenMarker;
import ro.dalvetec.lexer.yaml.YAMLLexerTokenMarker;
import ro.dalvetec.outline.tokens.OutlineToken;
import ro.dalvetec.outline.xml.XmlElementToken;

/**
 * The outline of an XML document, built from its tokens and kept up to date on edits.
 */
public class LiveTreeModelTest {

  static String tree(TreeModel model, Object node) {
    StringBuilder sb = new StringBuilder(((ITokenItem) node).getName());
    int count = model.getChildCount(node);
    if (count > 0) {
      List<String> children = new ArrayList<String>();
      for (int i = 0; i < count; i++) {
        children.add(tree(model, model.getChild(node, i)));
      }
      sb.append(children);
    }
    return sb.toString();
  }

  /**
   * The members of a JSON object and the items of its arrays hang from their containers; a
   * scalar value closes its member.
   */
  @Test
  public void testJsonOutline() throws Exception {
    LineDocument doc = new LineDocument();
    doc.insertString(0, "{\"a\": 1,\n \"b\": [\"x\", {\"c\": null}],\n \"d\": {\"e\": true}}", null);
    LiveTreeModel model = new LiveTreeModel(null);
    assertTrue(model.init(doc, new JSONLexerTokenMarker()));
    assertEquals("{[a, b[x, {[c]], d[e]]", tree(model, model.getFirstNode()));
  }

  /**
   * The root of a JSON outline is the document's value: not the implicit object a JSON5 document
   * is put in, nor a comment before the value.
   */
  @Test
  public void testJsonOutlineRootIsTheValue() throws Exception {
    LineDocument doc = new LineDocument();
    doc.insertString(0, "{a: 1,\n // c1\n b: [1, 2]}", null);
    LiveTreeModel model = new LiveTreeModel(null);
    assertTrue(model.init(doc, new JSON5LexerTokenMarker()));
    assertEquals("{[a, c1, b[1, 2]]", tree(model, model.getRoot()));

    doc = new LineDocument();
    doc.insertString(0, "// head\n{\"a\": 1}", null);
    model = new LiveTreeModel(null);
    assertTrue(model.init(doc, new JSONLexerTokenMarker()));
    assertEquals("{[a]", tree(model, model.getRoot()));
  }

  /**
   * The keys of a YAML mapping hang from the key that holds them, the entries of a block sequence
   * from its key, and a dedented key closes the keys above it; the path of a value follows them,
   * and so does the tree when a key is typed.
   */
  @Test
  public void testYamlOutline() throws Exception {
    LineDocument doc = new LineDocument();
    doc.insertString(0, "a:\n  b: 1\n  c:\n    - x\n    - d: 2\n      e: [3, 4]\nf: |\n  g: text\nh: 5", null);
    LiveTreeModel model = new LiveTreeModel(null);
    assertTrue(model.init(doc, new YAMLLexerTokenMarker()));
    assertEquals("---[a[b, c[-, -[d, e[3, 4]]]], f, h]", tree(model, model.getRootItem()));
    // The JSON pointer of the 4 counts the entries of the sequences on its path.
    OutlineToken four = (OutlineToken) TokenItemUtil.findItemAt(model, 6, 13);
    assertEquals("#/a/c/1/e/1", YamlPathResolver.buildJsonPointer(model, four));

    // A key typed at the indent of the nested keys joins them.
    final LiveTreeModel live = model;
    doc.addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        live.update(e);
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        live.update(e);
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        live.update(e);
      }
    });
    doc.insertString(doc.getText(0, doc.getLength()).indexOf("f:"), "  z: 9\n", null);
    assertEquals("---[a[b, c[-, -[d, e[3, 4]]], z], f, h]", tree(model, model.getRootItem()));
  }

  /**
   * A flow mapping on the first line, where the key starts at the position of the zero length
   * document start, keeps its key: the children of the document start are read from after it.
   */
  @Test
  public void testYamlFlowMappingOnFirstLine() throws Exception {
    LineDocument doc = new LineDocument();
    doc.insertString(0, "m: {a: 1, b: [x, y]}\nn: x", null);
    LiveTreeModel model = new LiveTreeModel(null);
    assertTrue(model.init(doc, new YAMLLexerTokenMarker()));
    assertEquals("---[m[a, b[x, y]], n]", tree(model, model.getRootItem()));
  }

  /**
   * The elements become the nodes of the tree; an element typed later joins it, one removed
   * leaves it.
   */
  @Test
  public void testXmlOutline() throws Exception {
    final LineDocument doc = new LineDocument();
    doc.insertString(0, "<a>\n  <b x='1'/>\n  <c>t</c>\n</a>", null);
    final LiveTreeModel model = new LiveTreeModel(null);
    assertTrue(model.init(doc, new XMLLexerTokenMarker()));
    ITokenItem root = model.getFirstNode();
    assertEquals("a[b, c]", tree(model, root));
    assertEquals(0, root.getLine());

    doc.addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        model.update(e);
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        model.update(e);
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        model.update(e);
      }
    });
    doc.insertString(doc.getText(0, doc.getLength()).indexOf("</a>"), "  <d/>\n", null);
    assertEquals("a[b, c, d]", tree(model, model.getFirstNode()));
    ITokenItem d = model.getChild(model.getFirstNode(), 2);
    assertEquals(3, d.getLine());
    assertEquals(2, d.getColumn());

    String text = doc.getText(0, doc.getLength());
    doc.remove(text.indexOf("  <c>"), "  <c>t</c>\n".length());
    assertEquals("a[b, d]", tree(model, model.getFirstNode()));
    // Only the element spanning lines folds: from its start tag line to its end tag line.
    int[][] folds = new LiveTreeFoldModel(doc, model, 1).getFoldRanges();
    assertEquals(1, folds.length);
    assertEquals(0, folds[0][0]);
    assertEquals(3, folds[0][1]);
  }

  /**
   * A start tag written over several lines knows the '>' that closes it, where the namespaces
   * of its attributes are in scope.
   */
  @Test
  public void testClosingAngleBracket() throws Exception {
    LineDocument doc = new LineDocument();
    doc.insertString(0, "<xsl:stylesheet\n    version='3.0'>\n</xsl:stylesheet>", null);
    LiveTreeModel model = new LiveTreeModel(null);
    assertTrue(model.init(doc, new XMLLexerTokenMarker()));
    ITokenItem closing = ((XmlElementToken) model.getFirstNode()).getClosingAngleBracket();
    assertEquals(1, closing.getLine());
    assertEquals(17, closing.getColumn());
  }

  /**
   * An iterator put on no item starts at the first item, past an empty first line.
   */
  @Test
  public void testIteratorFromNoItem() throws Exception {
    LineDocument doc = new LineDocument();
    doc.insertString(0, "\n<a/>", null);
    LiveTreeModel model = new LiveTreeModel(null);
    assertTrue(model.init(doc, new XMLLexerTokenMarker()));
    assertEquals("a", new TokenItemIterator(model, (ITokenItem) null).next().getName());
  }
}
