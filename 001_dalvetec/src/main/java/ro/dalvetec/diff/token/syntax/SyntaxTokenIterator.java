package ro.dalvetec.diff.token.syntax;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.NoSuchElementException;

import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.compare2.TokenSource;
import ro.dalvetec.syntaxhighlight.marker.Token;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;

/**
 * Iterate on syntax tokens.
 */
public class SyntaxTokenIterator implements TokenSource {

  /** 
   * The buffered reader to iterate on. 
   */
  private BufferedReader reader;
  /**
   * Cached next token.
   */  
  private SyntaxToken nextToken;
  /**
   * The token marker.
   */
  private TokenMarker marker;
  /**
   * Line number.
   */
  private int lineNumber = 0;
  /**
   * Line offset.
   */
  private int lineOffset = 0;
  /**
   * The current iterated line.
   */
  private String lineText;
  /**
   * The current iterated syntax token.
   */
  private Token currentToken;

  /**
   * SyntaxTokenIterator constructor.
   *
   * @param reader The reader
   * @param contentType The file type
   * @throws IOException {@link BufferedReader#readLine()}
   * @throws DiffException When no token marker can be created for the content type
   */
  public SyntaxTokenIterator(Reader reader, String contentType) throws IOException, DiffException {
    // With no marker for the content type, DiffException is thrown before the reader is even
    // wrapped.
    this.marker = TokenMarkerFactory.newTokenMarker(contentType);
    if (marker != null) {
      this.reader = new BufferedReader(reader);
      // The first token is read eagerly; hasNext only checks this cached value.
      this.nextToken = readToken();
    } else {
      throw new DiffException("Cannot create a token marker for content type: " + contentType);
    }
  }

  /**
   * Read the next syntax token.
   *
   * @throws IOException {@link BufferedReader#readLine()}
   * @return Created token
   */
  private SyntaxToken readToken() throws IOException {
    // Yields one token of the current line per call and reads a new line only when that line's
    // tokens are used up. At end of input it returns null, which ends iteration.
    SyntaxToken token = null;
    // 127 marks the end of the tokens of a line
    if (currentToken == null || currentToken.id == 127) {
      // The end marker is never turned into a SyntaxToken; reaching it only moves on to the next
      // line.
      lineText = reader.readLine();
      if (lineText != null) {
        // Put back the line terminator removed by readLine()
        lineText += "\n";
        lineOffset = 0;
        // The line is registered with the marker before it is marked, and lineNumber advances only
        // afterwards, so both calls use the same index.
        marker.insertLines(lineNumber, 1);
        currentToken = marker.markTokens(lineText, lineNumber);
        lineNumber++;
      }
    }
    if (lineText != null && currentToken != null) {
      // Marker lengths are applied to the line including the added "\n" and must stay within it,
      // or substring throws. Example: lengths 1,1,1,1 on "a b\n" give "a", " ", "b", "\n" at
      // offsets 0,1,2,3.
      token = new SyntaxToken(currentToken.id,
        lineText.substring(lineOffset, lineOffset + currentToken.length));
      lineOffset += currentToken.length;
      currentToken = currentToken.next;
    }
    return token;
  }

  /**
   * Check if the next syntax token exists.
   *
   * @return true if the next syntax token exists
   */
  @Override
  public boolean hasNext() {
    return this.nextToken != null;
  }

  /**
   * Get the next syntax token.
   *
   * @return The created token
   * @throws IOException {@link BufferedReader#readLine()}
   */
  @Override
  public SyntaxToken nextToken() throws IOException {
    SyntaxToken token = null;
    if (this.nextToken == null) {
      throw new NoSuchElementException("No more syntax tokens.");
    } else {
      token = this.nextToken;
      this.nextToken = readToken();
    }
    return token;
  }
}
