package ro.dalvetec.exml.editor.xmleditor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.DocumentTextUtil;
import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.lexer.xml.XMLLexerTokenMarker;

/**
 * Positions of an XML document that follow its edits.
 */
public class XMLAnchorFactoryTest {

  /**
   * An anchored position keeps its place in its element when text is inserted before the element,
   * and a problem anchored there is highlighted from it.
   */
  @Test
  public void anchorFollowsEdits() throws Exception {
    String xml = "<root>\n  <a>text</a>\n  <b>more</b>\n</root>";
    TokenMarkedDocument doc = new TokenMarkedDocument(new XMLLexerTokenMarker(), false, true);
    doc.insertString(0, xml, null);
    int offset = xml.indexOf("more") + 2;
    XMLAnchor anchor = XMLAnchorFactory.createAnchor(doc, offset);
    assertEquals(offset, XMLAnchorLocator.getOffset(doc, anchor));

    doc.insertString(xml.indexOf("<a>"), "<x/>\n  ", null);
    int moved = doc.getText(0, doc.getLength()).indexOf("more") + 2;
    assertEquals(moved, XMLAnchorLocator.getOffset(doc, anchor));

    DocumentPositionedInfo problem = new DocumentPositionedInfo(2, "problem", null);
    problem.setAnchor(anchor);
    assertEquals(moved, DocumentTextUtil.computeHighlightRange(doc, problem, true)[0]);
  }
}
