package ro.dalvetec.json.diagram.actions;

/**
 * What a schema node is converted to by "Convert type to any type".
 */
public enum ConversionType {
  /** No conversion applies. */
  UNTYPED,
  /** A property that accepts any value. */
  PROPERTY,
  /** A definition that accepts any value. */
  DEFINITION,
  /** A conditional ("if", "then", "else") that accepts any value. */
  CONDITIONAL
}
