package ro.dalvetec.document;

/**
 * The document of a text editor: a syntax document that indents what is typed.
 */
public interface EditorDocument extends SyntaxDocumentBase {

  /**
   * @param indentOnEnter <code>true</code> to indent the new line when Enter is typed.
   */
  void setIndentOnEnter(boolean indentOnEnter);

  /** @return <code>true</code> when the document indents the new line when Enter is typed. */
  boolean isEnterHandlingEnabled();

  /**
   * Loads the whole content of the reader at the end of the document.
   *
   * @param reader The content.
   * @throws java.io.IOException When the content cannot be read.
   * @throws javax.swing.text.BadLocationException When the content cannot be inserted.
   */
  default void load(java.io.Reader reader)
      throws java.io.IOException, javax.swing.text.BadLocationException {
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[8192];
    int n;
    while ((n = reader.read(buf)) != -1) {
      sb.append(buf, 0, n);
    }
    insertString(getLength(), sb.toString(), null);
  }
}
