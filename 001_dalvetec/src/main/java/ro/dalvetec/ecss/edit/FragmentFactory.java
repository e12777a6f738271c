package ro.dalvetec.ecss.edit;

import java.util.ArrayList;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.dom.text.ContentBuffer;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Makes the document fragments the editing inserts.
 */
public class FragmentFactory {
  /**
   * No instances.
   */
  private FragmentFactory() {
  }

  /**
   * @param text A text.
   * @return A fragment that holds the text alone.
   */
  public static AuthorDocumentFragment createTextFragment(String text) {
    ContentBuffer content = new ContentBuffer();
    try {
      content.insertChars(0, text.toCharArray(), 0, text.length());
    } catch (BadLocationException e) {
      // An empty buffer takes any text at its start.
      throw new IllegalStateException(e);
    }
    return new AuthorDocumentFragment(content, new ArrayList<AuthorNode>(), 0, 0);
  }
}
