/*
 * Tokenizes one string with an XML lexer whose previous line is seeded with a given lexical state,
 * then hands out the tokens that fall between the start and end offsets. Tokenizing waits until
 * the first next call. A token crossing the start is cut by skipTokensToStartOffset, and one
 * crossing the end is shortened and unlinked. After tokenizing, getLexicalState reports the state
 * the lexer holds for the tokenized line.
 */
package ro.dalvetec.find.tokens;

import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.lexer.LexicalState;
import ro.dalvetec.lexer.LexicalStateOverLong;
import ro.dalvetec.lexer.xml.XMLLexerTokenMarker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.syntaxhighlight.marker.Token;

public class LexerTokenIterator extends AbstractTokenIterator {
    /**
     * Logger for logging.
     */
    private static final Logger LOG = LoggerFactory.getLogger(LexerTokenIterator.class.getName());

    private final String text;
    private LexicalState lexicalState;
    private boolean started = false;
    private LexerTokenMarker lexer = new XMLLexerTokenMarker();

    public LexerTokenIterator(String textToParse, LexicalState lexicalState, int startOffset, int endOffset) {
      super(startOffset, endOffset);
      this.text = textToParse;
      this.lexicalState = lexicalState;
      if(LOG.isDebugEnabled()){
        LOG.debug("lastLexicalState: " + this.lexicalState);
      }
    }


    private void tokenize() {
      this.lexer.insertLines(0, 1);
      this.lexer.setPrimaryLexicalState(0, this.lexicalState);

      this.lexer.insertLines(1, 1);

      currentToken = this.lexer.markTokens(text, 1);
      currentOffset = 0;

      if(currentOffset < startOffset){
        skipTokensToStartOffset();
      }

    }

    @Override
    public Token next() {
      if (! started) {
        try {
          tokenize();
        }
        finally {
          started = true;
        }
      } else {
        // The offset first moves past the token just returned; the next token is taken only while
        // the offset is still below endOffset.
        currentOffset += currentToken.length;
        if(currentOffset < endOffset) {
          currentToken = currentToken.next;
        }
      }

      if(currentToken != null) {

        // Example: endOffset 20 and a 6-character token at 17 give a 3-character token. Clearing
        // next makes it the last one, and hasNext then sees that 17 + 3 is not below 20.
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

    @Override
    public String getTokenText() {
      // Valid only after next returned a non-null token; the offsets index straight into the
      // parsed text.
      return text.substring(currentOffset, currentOffset + currentToken.length);
    }

    /**
     * @return The lexical state of the tokenized line, or a default one if there is no lexer.
     */
    public LexicalState getLexicalState() {
      if(lexer == null) {
        return new LexicalStateOverLong();
      }
      return lexer.getPrimaryLexicalState(1);
    }
  }
