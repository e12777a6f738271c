package ro.dalvetec.outline.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.lexer.xml.XMLLexerTokenMarker;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;

/**
 * The XML outline items built by {@link XmlTokenMaker}.
 */
public class XmlTokenMakerTest {

  /**
   * A CDATA section is one leaf item under its element, and the markup inside it (even on a line
   * of its own) opens no element.
   */
  @Test
  public void cdataSectionIsOneLeaf() throws Exception {
    TokenMarkedDocument doc = new TokenMarkedDocument(new XMLLexerTokenMarker(), false, true);
    doc.insertString(0, "<a>\n  <![CDATA[x\n<y>]]>\n  <b/>\n</a>", null);
    LiveTreeModel tree = doc.getLiveTreeModel();
    ITokenItem root = tree.getRoot();
    assertEquals("a", root.getName());
    assertEquals(2, tree.getChildCount(root));
    ITokenItem cdata = tree.getChild(root, 0);
    assertTrue(cdata instanceof CDataTokenItem);
    assertEquals(1, cdata.getLine());
    assertEquals(0, tree.getChildCount(cdata));
    assertEquals("b", tree.getChild(root, 1).getName());
  }

  /**
   * An element written inside another on the same line is its child, as on separate lines.
   */
  @Test
  public void childOnTheSameLine() throws Exception {
    TokenMarkedDocument doc = new TokenMarkedDocument(new XMLLexerTokenMarker(), false, true);
    doc.insertString(0, "<a><b/></a>", null);
    LiveTreeModel tree = doc.getLiveTreeModel();
    ITokenItem root = tree.getRoot();
    assertEquals("a", root.getName());
    assertEquals(1, tree.getChildCount(root));
    assertEquals("b", tree.getChild(root, 0).getName());
  }
}
