package ro.dalvetec.diff.ui.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.diff.compare2.Token2;
import ro.dalvetec.diff.compare2.TokenSource;
import ro.dalvetec.diff.compare2.bytes.ByteIterator;
import ro.dalvetec.diff.compare2.chars.CharIterator;
import ro.dalvetec.diff.lexer.text.TextToken;
import ro.dalvetec.diff.lexer.text.TextTokenizer;

/**
 * The token sources of the comparison, and the page history of the
 * comparison view.
 */
public class ComparisonPartsTest {

  private static List<String> texts(TokenSource source) throws Exception {
    List<String> texts = new ArrayList<String>();
    while (source.hasNext()) {
      Token2 token = source.nextToken();
      texts.add(((ro.dalvetec.diff.token.text.TextToken) token).getText());
    }
    return texts;
  }

  @Test
  public void tokenSources() throws Exception {
    assertEquals(java.util.Arrays.asList("a", "b", " "), texts(new ByteIterator(new StringReader("ab "))));
    assertEquals(java.util.Arrays.asList("one", "  ", "two"), texts(new CharIterator(new StringReader("one  two"))));
  }

  @Test
  public void textTokenizerSplitsWordsSpacesSymbolsAndLineEnds() throws Exception {
    TextTokenizer tokenizer = new TextTokenizer(new StringReader("ab_1  +-\r\nx"));
    List<String> texts = new ArrayList<String>();
    List<Boolean> ends = new ArrayList<Boolean>();
    while (tokenizer.hasNext()) {
      TextToken token = tokenizer.next();
      texts.add(token.getText());
      ends.add(token.isLineEnd());
    }
    assertEquals(java.util.Arrays.asList("ab_1", "  ", "+", "-", "\r\n", "x"), texts);
    assertEquals(java.util.Arrays.asList(false, false, false, false, true, false), ends);
  }

  @Test
  public void pageHistoryDropsThePagesAfterTheCurrentOne() {
    PageHistory history = new PageHistory();
    assertEquals(-1, history.getIndex());
    history.addPage("Text");
    history.addPage("Author");
    history.addPage("Grid");
    history.setIndex(0);
    history.addPage("Author");
    assertEquals(1, history.getIndex());
    history.setIndex(10);
    assertEquals(1, history.getIndex());
  }


}
