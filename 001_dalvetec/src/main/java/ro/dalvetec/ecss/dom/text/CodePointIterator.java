/*
 * Steps through document content one Unicode code point at a time, forward or backward, on top of
 * a ContentCharIterator that does the character reads.
 */
package ro.dalvetec.ecss.dom.text;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.extensions.api.Content;

public class CodePointIterator {

    private ContentCharIterator iterator;
    private boolean surrogatePair = false;

    public CodePointIterator(Content content, int offset) {
      iterator = new ContentCharIterator(content, offset);
    }

    /**
     * A high surrogate followed by any char consumes two chars. Only when the second char is a low
     * surrogate are the two combined into one code point; otherwise the high surrogate alone is
     * returned and the flag is still set.
     */
    public int nextCodePoint() throws BadLocationException {
      surrogatePair = false;
      char c1 = iterator.next();
      int c = c1;
      if (Character.isHighSurrogate(c1)
              && iterator.hasNext()) {
		char c2 = iterator.next();
        if (Character.isLowSurrogate(c2)) {
          c = Character.toCodePoint(c1, c2);
        }      
		surrogatePair = true;
      }
      return c;
    }

    /**
     * Mirror of nextCodePoint: a low surrogate with a char before it steps back two chars. For
     * example, U+1F600, stored as D83D DE00, comes back as 0x1F600.
     */
    public int previousCodePoint() throws BadLocationException {
      surrogatePair = false;
      char c2 = iterator.previous();
      int c = c2;
      if (Character.isLowSurrogate(c2)
              && iterator.hasPrevious()) {
        char c1 = iterator.previous();
        if (Character.isHighSurrogate(c1)) {
          c = Character.toCodePoint(c1, c2);
        }
        surrogatePair = true;
      }
      return c;
    }
    
    public boolean hasMoreChars() {
      return iterator.hasNext();
    }

    public boolean hasPrevious() {
      return iterator.hasPrevious();
    }
    
    public void setPosition(int offset) {
      iterator.setPosition(offset);
    }

    public int getPosition() {
      return iterator.getPosition();
    }

    /**
     * Reflects only the most recent nextCodePoint or previousCodePoint call.
     */
    public boolean isSurrogatePair() {
      return surrogatePair;
    }
}
