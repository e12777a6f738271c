/*
 * Walks a DocumentText line by line, asks the document to mark tokens for each line, and yields
 * the tokens lying between the start and end offsets. currentOffset stays a document offset, while
 * lineStart and lineText of the current line let getTokenText slice a token's text out of the
 * line. The first line is fetched on the first next call, and a new line is fetched whenever the
 * current line's tokens run out. Tokens crossing startOffset or endOffset are trimmed.
 */
package ro.dalvetec.find.tokens;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.find.text.DocumentText;
import ro.dalvetec.syntaxhighlight.marker.Token;

public class LineTokenIterator extends AbstractTokenIterator{
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(LineTokenIterator.class.getName());


  private final DocumentText document;

  /**
   * Instance state.
   */
  protected boolean started = false;
  /**
   * Document offset of the current line's first character; -1 until a line has been fetched.
   */
  protected int lineStart = -1;
  private CharSequence lineText = null;

  public LineTokenIterator(final DocumentText document, int startOffset, int endOffset){
    super(startOffset, endOffset);
    this.document = document;
  }

  @Override
  public Token next(){
    if (! started) {
      try {
        advanceLine();
      }
      finally {
        started = true;
      }
    } else { 
      advanceToken();
    }
    
    if(currentToken != null) {
      
      if(currentOffset + currentToken.length > endOffset){
        //Trim end
        final int tokenLength = endOffset - currentOffset;
        currentToken = new Token(tokenLength, currentToken.id);
        currentToken.next = null;
        if(LOG.isDebugEnabled()) {
          LOG.debug("Trimmed END token["+currentToken.id + "]= " + currentToken.length + " '" + getTokenText() + "'");   
        }
      }
    }
    return currentToken;
  }

  /**
   * A BadLocationException is only logged, and the token fields keep the values they had before
   * the call.
   */
  protected final void advanceLine() {
    try {
      fetchLine();
    }
    catch (BadLocationException e) {
      if(LOG.isDebugEnabled()) {
        LOG.debug("Couldn't obtain line: " + e, e);
      }
    }
  }

  protected void fetchLine() throws BadLocationException {
    if(LOG.isDebugEnabled()) {
      LOG.debug("Next line from: " + currentOffset);
    }
    // The line is found from currentOffset, which on later lines has just moved past the previous
    // token. currentOffset is then reset to the line start so that skipTokensToStartOffset can
    // drop or trim tokens lying before startOffset.
    int lineNr = document.getLineOfOffset(currentOffset);
    lineStart = document.getLineStartOffset(lineNr);
    lineText = document.getLineText(lineNr);
    //Line numbers are one-based, the token marker index is zero-based.
    currentToken = document.markTokens(lineText, lineNr - 1);

    currentOffset = lineStart;
    
    if(currentOffset < startOffset){
      if(LOG.isDebugEnabled()) {
        LOG.debug("Line offset: " + lineStart + "< startOffset: " + startOffset);
      }
      skipTokensToStartOffset();
    }
  }
  
  private void advanceToken () {
    currentOffset += currentToken.length;
    currentToken = currentToken.next;
    // Id 127 ends the tokens of a line
    if (currentToken == null || currentToken.id == 127) {
      advanceLine();
    }
  }

  @Override
  public String getTokenText() {
    // Token text is sliced from the line: lineStart 40, currentOffset 43 and length 5 give
    // characters 3 to 8 of lineText.
    return String.valueOf(lineText.subSequence(currentOffset - lineStart, currentOffset - lineStart + currentToken.length));
  }
}
