package ro.dalvetec.find.tokens;

import java.util.Iterator;

import ro.dalvetec.syntaxhighlight.marker.Token;

/**
 * Walks the syntax tokens of a range of text, once.
 */
public interface TokenIterator extends Iterator<Token>, Iterable<Token> {

  /** @return The text of the last token returned. */
  String getTokenText();
}
