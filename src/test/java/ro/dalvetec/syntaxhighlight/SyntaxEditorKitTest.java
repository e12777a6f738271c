package ro.dalvetec.syntaxhighlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;

import org.junit.Test;

import ro.dalvetec.contentcompletion.editor.ContentCompletionSupport;
import ro.dalvetec.document.SyntaxDocument;
import ro.dalvetec.lexer.xml.XMLLexerTokenMarker;

/**
 * An editor's text area paints an XML document in the colors of its tokens.
 */
public class SyntaxEditorKitTest {

  /**
   * The XML text of a syntax document comes in several colors; the same text in a plain document
   * in one.
   */
  @Test
  public void xmlIsPaintedInColors() throws Exception {
    String xml = "<a href=\"x\">\n  <!-- note -->\n  <b>text</b>\n</a>";
    ContentCompletionSupport area = new ContentCompletionSupport(null, null, null);
    area.setText(xml);
    assertEquals(1, textColors(area).size());
    SyntaxDocument doc = new SyntaxDocument(new XMLLexerTokenMarker(), true);
    doc.insertString(0, xml, null);
    area.setDocument(doc);
    assertEquals(xml, area.getText());
    assertTrue(textColors(area).size() > 2);
  }

  /**
   * Paints a component and gives the colors other than its background.
   */
  private static Set<Integer> textColors(JComponent c) {
    c.setSize(400, 120);
    c.setOpaque(true);
    c.setBackground(java.awt.Color.WHITE);
    BufferedImage image = new BufferedImage(400, 120, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    c.paint(g);
    g.dispose();
    Set<Integer> colors = new HashSet<>();
    for (int x = 0; x < image.getWidth(); x++) {
      for (int y = 0; y < image.getHeight(); y++) {
        int rgb = image.getRGB(x, y) & 0xFFFFFF;
        if (rgb != 0xFFFFFF) {
          colors.add(rgb);
        }
      }
    }
    return colors;
  }
}
