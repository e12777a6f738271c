package ro.dalvetec.exml.editor.xslt.components;

import ro.dalvetec.exml.editor.declarations.DeclarationComponent;

/**
 * A variable or parameter declared inside a template (or another instruction) of a stylesheet.
 */
public interface LocalVariableDeclaration extends DeclarationComponent {
  /**
   * @return The name of the template it is declared in, or <code>null</code> when it is not in a
   * named template.
   */
  String getEnclosingTemplateName();
}
