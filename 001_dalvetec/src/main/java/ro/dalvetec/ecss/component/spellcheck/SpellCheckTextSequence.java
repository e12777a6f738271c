package ro.dalvetec.ecss.component.spellcheck;

import ro.dalvetec.ecss.component.text.AbstractTextComponent;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.text.ContentCharSequence;

/**
 * Text sequence used to avoid finding errors over different fields.
 * 
 *
 */
public class SpellCheckTextSequence extends AbstractTextComponent implements
        CharSequence, GapChecker {
  /**
   * Content char sequence containing the text non consumable node text.
   */
  private ContentCharSequence contentSequence;
  
  /**
   * Constructs text sequence used to avoid finding errors over different fields.
   */
  public SpellCheckTextSequence() {}

  /**
   * Get a character. This character is a non translated model character.
   * 
   * @see java.lang.CharSequence#charAt(int)
   */
  @Override
  public char charAt(int index) {
    return textSequence.charAt(index);
  }

  /**
   * Get the length. This length is a non translated model length
   * 
   * @see java.lang.CharSequence#length()
   */
  @Override
  public int length() {
    return textSequence.length();
  }

  /**
   * Get a char sequence. This char sequence is translated!
   * 
   * @see java.lang.CharSequence#subSequence(int, int)
   */
  @Override
  public CharSequence subSequence(int start, int end) {
    // Return a translated char sequence, like this we satisfy this method API and
    // also the GapChecker internal usage.
    return textSequence.subSequence(start, end);
  }

  /**
   * Check if has gap! This is line character range is containing only one string.
   * 
   * @see ro.dalvetec.ecss.component.spellcheck.GapChecker#hasGapBetween(int, int)
   */
  @Override
  public boolean hasGapBetween(int startOffset, int endOffset) {
    // Compute start
    int realStart = mapOffset(startOffset);
    // Compute end
    int realEnd = mapOffset(endOffset);
    
    // Create the char sequence, supposing start is before end.
    CharSequence internalCharSequence = contentSequence.subSequence(realStart, realEnd);

    // A gap is a run of '\0' with non-null characters on both sides. "en\0able" gives true, while
    // "\0\0word", "word\0" and an empty range give false. contentSequence is null until setInput
    // runs.
    boolean seenNormalCharacter = false;
    boolean seenNullletterSinceSeenANormalCharacter = false;
    // Character is the non translated one
    int length = internalCharSequence.length();
    for (int i = 0; i < length; i++) {
      if (internalCharSequence.charAt(i) == '\0') {
        seenNullletterSinceSeenANormalCharacter = seenNormalCharacter;
      } else {
        if (seenNormalCharacter
            && seenNullletterSinceSeenANormalCharacter) {
          return true;
        }
        seenNormalCharacter = true;
      }
    }
    
    return false;
  }

  /**
   * Set the document input
   * 
   * @param sdoc the document
   * @param startOffset the start offset inside the document
   * @param endOffset the end offset inside the document
   */
  @Override
  public void setInput(AuthorDocumentImpl sdoc, 
          int startOffset, 
          int endOffset) {
    // Construct the content char sequence encapsulating the text
    contentSequence = new ContentCharSequence(sdoc.getContent(), startOffset, endOffset);
    
    // contentSequence is rebuilt before the parent input, so both cover the same
    // startOffset..endOffset range.
    super.setInput(sdoc, startOffset, endOffset);
  }
}
