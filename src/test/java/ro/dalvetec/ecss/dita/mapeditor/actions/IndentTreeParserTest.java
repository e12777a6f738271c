package ro.dalvetec.ecss.dita.mapeditor.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import net.sf.saxon.serialize.starttag.ParseException;
import org.junit.Test;

import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.lexer.xml.XMLLexerTokenMarker;

/**
 * The topic hierarchy typed as tab-indented lines, inserted into a DITA map.
 */
public class IndentTreeParserTest {

  /**
   * @param text Tab-indented lines.
   * @return The hidden root of the tree they make.
   */
  private static TabTreeNode parse(String text) throws Exception {
    TokenMarkedDocument doc = new TokenMarkedDocument(new XMLLexerTokenMarker(), false, true);
    doc.insertString(0, text, null);
    return IndentTreeParser.buildTree(doc);
  }

  /**
   * Each line goes under the nearest line above with one tab less; blank lines are skipped; a line
   * indented more than one level deeper is taken one level deeper; a first line with a tab has no
   * parent and is reported.
   */
  @Test
  public void linesNestByTheirTabs() throws Exception {
    TabTreeNode root = parse("Guide\n\tIntro\n\n\t\tDetails\n\tUsage\n\t\t\t\tDeep\nAppendix");
    assertEquals(2, root.children.size());
    TabTreeNode guide = root.children.get(0);
    assertEquals("Guide", guide.name);
    assertEquals("Appendix", root.children.get(1).name);
    assertEquals(2, guide.children.size());
    TabTreeNode intro = guide.children.get(0);
    assertEquals("Intro", intro.name);
    assertEquals("Details", intro.children.get(0).name);
    TabTreeNode usage = guide.children.get(1);
    assertEquals("Usage", usage.name);
    assertEquals("Deep", usage.children.get(0).name);
    assertEquals(2, usage.children.get(0).depth);

    try {
      parse("\tOrphan\nTop");
      fail("The first line cannot be indented");
    } catch (ParseException e) {
      assertEquals(1, e.currentToken.beginLine);
    }
  }

  /**
   * Two lines indented several levels deeper than the line above are both taken one level deeper,
   * as siblings; a next line with one tab more is a child of the second.
   */
  @Test
  public void deepLinesInARowAreSiblings() throws Exception {
    TabTreeNode guide = parse("Guide\n\t\t\tIntro\n\t\t\tUsage\n\t\t\t\tDetails").children.get(0);
    assertEquals(2, guide.children.size());
    assertEquals("Intro", guide.children.get(0).name);
    TabTreeNode usage = guide.children.get(1);
    assertEquals("Usage", usage.name);
    assertEquals(1, usage.depth);
    assertEquals("Details", usage.children.get(0).name);
    assertEquals(2, usage.children.get(0).depth);
  }
}
