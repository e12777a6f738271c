/*
 * Static text helper over Content that reads the word ending just before an offset.
 */
package ro.dalvetec.ecss.dom.text;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;

public class TextUtil2 {
	private TextUtil2() {
        // no instances
		throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
	}
	
    /**
     * Walks back from offset - 1, collecting chars until it reaches a separator, a NUL char or the
     * content start, then reverses them. For example, if index 3 is a separator and offset is 7,
     * indices 6, 5 and 4 are read and returned in the order 4 to 6.
     */
    public static String getWordBefore(Content doc, int offset) throws BadLocationException {
        StringBuilder sb = new StringBuilder();

        ContentCharIterator ci = new ContentCharIterator(doc, offset - 1);

        while (ci.hasPrevious()) {
          char c = ci.previous();
          boolean n = (CharacterClassifier.isSeparator(c) || c == 0);
          if (n) {
            break;
          }
          sb.append(c);
        }

        sb = sb.reverse();
        return sb.toString();
      }

}
