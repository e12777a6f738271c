/*
 * Splits a syntax-highlighted document into diff blocks by running a fresh copy of its token
 * marker over every line and creating one MarkerToken per highlight token, with its absolute
 * offset and length. initialize must be called before computeBlocks, which reads the stored
 * document and DiffInfo. When whitespace is ignored, runs of type-0 tokens are merged into one
 * block. A document without a token marker yields an empty list.
 */
package ro.dalvetec.diff.markup;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.DiffBlock;
import ro.dalvetec.diff.DiffEngine;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.document.LineEndSegment;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.syntaxhighlight.marker.Token;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;

/**
 * Class used to construct the tokens.
 *
 *
 */
public class MarkerTokenizer implements DiffEngine {
  private static final Logger logger = LoggerFactory.getLogger(MarkerTokenizer.class.getName());
  private SyntaxDocumentBase document;
  private DiffInfo diffInfo;

  @Override
  public void initialize(SyntaxDocumentBase document, DiffInfo diffInfo) {
    this.document = document;
    this.diffInfo = diffInfo;
  }

  /**
   * Returns all the tokens from the document.
   *
   * @return the tokens of the document.
   * @throws DiffException
   */
  @Override
  public List<DiffBlock> computeBlocks() throws DiffException {
    List<DiffBlock> mTokens = new ArrayList<DiffBlock>();
    TokenMarker tokenMarker = document.getTokenMarker();
    if (tokenMarker != null) {
      try {
        // A new instance of the same marker class is used, and insertLines registers every
        // document line with it; if either call fails, the error is only logged and the loop goes
        // on with whichever marker is held.
        tokenMarker = tokenMarker.getClass().newInstance();
        tokenMarker.insertLines(0, document.getLineCount());
      } catch (Exception e1) {
        logger.error(e1.getMessage(), e1);
      }
      
      // This overwrites the diffInfo field, so the reduced options stay until initialize is called
      // again.
      if( diffInfo != null && !TokenMarkerFactory.isXmlTokenMarker(tokenMarker) ) {
        // For non XML content keep only the ignore whitespaces option
        boolean ignoreWhitespaces = diffInfo.ignoreWhitespaces;
        diffInfo = new DiffInfo();
        diffInfo.ignoreWhitespaces = ignoreWhitespaces;
      }
      
      MarkerToken currentDocToken = null;
      int lines = tokenMarker.getLineCount();
      for (int i = 0; i < lines; i++) {
        try {
          if (logger.isDebugEnabled()) {
            logger.debug("---Make tokens for line:" + i);
          }

          // The document counts lines from 1 while the loop counts from 0; tOffset is added to
          // this line start to give each token's absolute offset.
          int offset = document.getOffsetOfLineStart(i + 1);
          LineEndSegment segment = new LineEndSegment(document, offset);
          Token token = tokenMarker.markTokens(segment, i);
          int tOffset = 0;
          // Token id 127 marks the end of the line
          while (token != null && token.id != 127) {
            if (logger.isDebugEnabled()) {
              logger.debug("Current SH token:" + token + " currentDocToken: " + currentDocToken);
            }
            int tokenLength = token.length;
            if(diffInfo != null && diffInfo.ignoreWhitespaces && currentDocToken != null
                && currentDocToken.getType() == 0
                && token.id == 0){
              // Merge consecutive default tokens into one
              mTokens.remove(mTokens.size() - 1);
              // The merged block keeps the earlier start and sums the lengths, e.g. offset 10
              // length 3 plus length 2 gives offset 10 length 5; currentDocToken is not reset per
              // line, so merging also spans line breaks.
              currentDocToken = new MarkerToken(document, token.id, currentDocToken.getStartLine(), tokenLength + currentDocToken.getEndLine(), diffInfo);
              mTokens.add(currentDocToken);
            } else {
              currentDocToken = new MarkerToken(document, token.id, offset + tOffset ,tokenLength, diffInfo);
              mTokens.add(currentDocToken);
            }
            tOffset += token.length;
            token = token.next;
          }
        } catch (BadLocationException e) {
          // A bad location drops only the remaining tokens of this line.
          logger.error(e.getMessage(), e);
        }
      }
    }
    return mTokens;
  }
}
