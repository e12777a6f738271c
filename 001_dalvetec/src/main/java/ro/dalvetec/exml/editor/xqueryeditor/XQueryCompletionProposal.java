package ro.dalvetec.exml.editor.xqueryeditor;

/**
 * An XQuery completion proposal whose insertion also needs a namespace declaration in the prolog.
 */
public interface XQueryCompletionProposal {
  /**
   * @return The namespace declaration to insert, or <code>null</code> when none is needed.
   */
  String getNamespaceDeclaration();

  /**
   * @return Where to insert the namespace declaration.
   */
  int getNamespaceOffset();
}
