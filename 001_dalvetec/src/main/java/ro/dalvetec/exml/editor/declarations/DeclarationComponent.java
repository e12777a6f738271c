package ro.dalvetec.exml.editor.declarations;

/**
 * A declared component (template, mode, variable, key, ...) whose references or declarations are
 * searched.
 */
public interface DeclarationComponent {
  /**
   * @return The local name of the component.
   */
  String getName();

  /**
   * @return The namespace of the component name, or <code>null</code>.
   */
  String getNamespace();

  /**
   * @return The scope code of the component.
   */
  int getScope();
}
