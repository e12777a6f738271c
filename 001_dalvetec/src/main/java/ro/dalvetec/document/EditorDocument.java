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
}
