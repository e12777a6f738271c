package ro.dalvetec.syntaxhighlight.textfield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTextField;

import org.junit.Test;

import ro.dalvetec.document.SyntaxDocument;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.lexer.xqueryxpath.XQueryXPathLexerTokenMarker;
import ro.dalvetec.options.OptionsWrapper;

/**
 * The XPath field of the diff options paints its tokens in their colors.
 */
public class SyntaxHighlightTextFieldTest {

  /**
   * The same XPath in a plain field comes in one color, in the syntax field in the several colors
   * the options give its kinds of tokens.
   */
  @Test
  public void tokensArePaintedInTheirColors() {
    OptionsWrapper colors = new OptionsWrapper(Options.getInstance());
    for (int kind = 0; kind < 127; kind++) {
      colors.setColor("color.XQUERY-XPATH." + kind, new Color(0, 0, 2 * kind));
    }
    try {
      paintInColors();
    } finally {
      for (int kind = 0; kind < 127; kind++) {
        colors.setColor("color.XQUERY-XPATH." + kind, null);
      }
    }
  }

  /**
   * Paints an XPath in a plain and a syntax field.
   */
  private static void paintInColors() {
    String xpath = "//item[@id = 'a1'] | count(//b)";
    SyntaxHighlightTextField field = new SyntaxHighlightTextField();
    field.setDocument(new SyntaxDocument(new XQueryXPathLexerTokenMarker(), true));
    field.setText(xpath);
    assertEquals(xpath, field.getText());
    JTextField plain = new JTextField(xpath);
    assertEquals(1, textColors(plain).size());
    assertTrue(textColors(field).size() > 1);
  }

  /**
   * Paints a field and gives the colors of its text: those of the pixels other than the background.
   */
  private static Set<Integer> textColors(JTextField field) {
    field.setBackground(Color.WHITE);
    field.setOpaque(true);
    field.setBorder(null);
    field.setSize(600, 30);
    field.doLayout();
    BufferedImage image = new BufferedImage(600, 30, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    field.paint(g);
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
