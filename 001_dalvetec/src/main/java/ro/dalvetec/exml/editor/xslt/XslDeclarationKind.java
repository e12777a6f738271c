package ro.dalvetec.exml.editor.xslt;

import ro.dalvetec.exml.editor.component.Component2;

/**
 * The types of components detected in the XSLT.
 */
public interface XslDeclarationKind extends Component2 {
  /**
   *  The attribute set kinds can be both references and declaration.
   */
  String ATTRIBUTE_SET_KIND = "Attribute-set";
  /**
   *  The character map kind.
   */
  String CHARACTER_MAP_KIND = "Character-map";
  /**
   * The decimal format kind.
   */
  String DECIMAL_FORMAT_KIND = "Decimal-format";
  /**
   * The key kind is both a declaration and a reference.
   */
  String KEY_KIND = "Key";
  /**
   * The template kind.
   */
  String TEMPLATE_KIND = "Template";
  /**
   * The mode component reprezents the mode values from
   * template, apply-templates, mode element and the attribute 'default-mode'.
   */
  String TEMPLATE_MODE_KIND = "Template Mode";
  /**
   * The variable and parameter kind.
   */
  String VARIABLE_KIND = "Variable/Parameter";
  /**
   * The function kind.
   */
  String FUNCTION_KIND = "Function";
  /**
   * The output declarations.
   */
  String OUTPUT_KIND = "Output";

}
