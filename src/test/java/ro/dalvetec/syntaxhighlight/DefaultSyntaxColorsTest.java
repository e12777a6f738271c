package ro.dalvetec.syntaxhighlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;
import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;

import org.junit.Test;

import ro.dalvetec.document.SyntaxDocument;
import ro.dalvetec.lexer.xml.XMLLexerTokenMarker;
import ro.dalvetec.options.OptionsWrapper;

/**
 * The colors an XML line is painted in when the options give none, and when they give one.
 */
public class DefaultSyntaxColorsTest {

  /**
   * Element names, attribute names and values, and comments each come in their color; a color
   * set in the options replaces the default one.
   */
  @Test
  public void xmlTokensHaveTheirColors() throws Exception {
    SyntaxDocument doc = new SyntaxDocument(new XMLLexerTokenMarker(), true);
    String line = "<a href=\"x\"><!-- c --></a>";
    doc.insertString(0, line, null);
    Color element = colorAt(doc, line.indexOf('a'));
    Color attribute = colorAt(doc, line.indexOf("href"));
    Color value = colorAt(doc, line.indexOf("x"));
    Color comment = colorAt(doc, line.indexOf(" c "));
    assertNotEquals(element, attribute);
    assertNotEquals(attribute, value);
    assertNotEquals(value, comment);

    // The painter reads the options it was created with (other tests may have replaced the
    // options instance since).
    java.lang.reflect.Field painterOptions = TokenPainter.class.getDeclaredField("optionsHelper");
    painterOptions.setAccessible(true);
    OptionsWrapper options = (OptionsWrapper) painterOptions.get(null);
    options.setColor("color.XML.17", Color.RED);
    try {
      assertEquals(Color.RED, colorAt(doc, line.indexOf('a')));
    } finally {
      options.setColor("color.XML.17", null);
    }
  }

  /**
   * @return The color the painter gives the character at an offset of the first line.
   */
  private static Color colorAt(SyntaxDocument doc, int offset) throws Exception {
    AttributedCharacterIterator it =
        TokenPainter.getLineAttributedStrings(doc, 1, false, false)[0].getIterator();
    it.setIndex(offset);
    return (Color) it.getAttribute(TextAttribute.FOREGROUND);
  }
}
