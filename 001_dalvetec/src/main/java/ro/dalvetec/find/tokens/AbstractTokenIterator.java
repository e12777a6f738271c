package ro.dalvetec.find.tokens;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.syntaxhighlight.marker.Token;

/**
 * Base iterator over tokens clipped to the range from startOffset up to endOffset, with offsets
 * counted from the start of the current token.
 */
public abstract class AbstractTokenIterator implements TokenIterator{

  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(AbstractTokenIterator.class.getName());

  /**
   * Start offset.
   */
  protected final int startOffset;

  /**
   * End offset.
   */
  protected final int endOffset;

  /**
   * Current offset in document.
   * The start of the current token.
   */
  protected int currentOffset;
  /**
   * Current Token.
   */
  protected Token currentToken = null;

  /**
   * Read once at class load, so a later change of the log level is not seen by iterators.
   */
  private static boolean debugEnabled;

  //Needed in first constructor, cache
  static {
    debugEnabled = LOG.isDebugEnabled();
  }

  public AbstractTokenIterator (final int start, final int end) {
    this.startOffset = start;
    this.endOffset = end;
    this.currentOffset = start;

    if(debugEnabled) {
      LOG.debug("Start: " + startOffset + " end: " + endOffset);
    }
  }

  /**
   * Example: currentOffset 8 and length 2 with endOffset 10 gives false, because that token ends
   * the range.
   */
  @Override
  public boolean hasNext () {
    // Id 127 marks the end token
    return (currentToken == null || currentToken.id != 127)
      && ((currentOffset + (currentToken != null ? currentToken.length : 0)) < endOffset);
  }

  @Override
  public void remove () {
    // not implemented
  }

  @Override
  public Iterator<Token> iterator () {
    // Returns itself, so the tokens can be walked only once.
    return this;
  }

  protected void skipTokensToStartOffset() {
    if(debugEnabled) {

      LOG.debug("Before skipTokensToStartOffset: " + currentOffset);

    }
    // Drops whole tokens that end at or before startOffset, stopping at the end token or at null.
    while (currentToken != null && currentToken.id != 127 && currentOffset + currentToken.length <= startOffset) {
      //Should not include this token
      if(debugEnabled) {
        LOG.debug("Skipping token[" + currentToken.id + "]= '" + getTokenText() + "'");
      }
      currentOffset += currentToken.length;
      currentToken = currentToken.next;
    }
    // The current token straddles startOffset and is replaced by its remainder. Example: offset 5,
    // length 6, start 8 gives length 3 at offset 8.
    if(currentToken != null && currentOffset < startOffset) {

      //This token overlaps the start offset
      //Trim to use only range of interest
      final Token next = currentToken.next;
      final int diff = currentOffset + currentToken.length - startOffset;
  
      currentToken = new Token(diff, currentToken.id);
      currentToken.next = next;

      currentOffset = startOffset;

      if(debugEnabled) {
        LOG.debug("Trimmed START token["+currentToken.id + "]= " + currentToken.length + " '" + getTokenText() + "'");
      }
    }
    if(debugEnabled) {
      LOG.debug("After skipTokensToStartOffset: " + currentOffset);
    }
  }
}
