/*
 * Holds the fixed display strings the schema diagram shows for JSON Schema keywords and type
 * groups. SchemaPropertyTable pairs each one with a keyword id, and all the fields are
 * compile-time constants.
 */
package ro.dalvetec.json.diagram.schema;

/**
 * Contains the labels used in JSON schema diagram.
 */
public class SchemaLabels {
  public static final String additionalPropertiesLabel = "Additional Properties";
  public static final String requiredPropertiesLabel = "Required Properties";
  public static final String patternPropertiesLabel = "Pattern Properties";
  public static final String dependenciesLabel = "Dependencies";
  public static final String minPropertiesLabel = "Min Properties";
  public static final String maxPropertiesLabel = "Max Properties";
  public static final String maxItemsLabel = "Max Items";
  public static final String minItemsLabel = "Min Items";
  public static final String uniqueItemsLabel = "Unique Items";
  public static final String minimumLabel = "Minimum";
  public static final String maximumLabel = "Maximum";
  /**
   * The Limit wording is what SchemaPropertyTable.labelOrKeyword returns for the exclusiveMaximum
   * and exclusiveMinimum keywords.
   */
  public static final String exclusiveMaxLimitLabel = "Exclusive Max Limit";
  public static final String exclusiveMinLimitLabel = "Exclusive Min Limit";
  public static final String multipleOfLabel = "Multiple Of";
  public static final String minLengthLabel = "Min Length";
  public static final String maxLengthLabel = "Max Length";
  public static final String patternLabel = "Pattern";
  public static final String formatLabel = "Format";
  public static final String stringLabel = "String";
  /**
   * One label covers both the integer and number types, because they share a single group in
   * SchemaPropertyTable.
   */
  public static final String numberIntegerLabel = "Number/Integer";
  public static final String arrayLabel = "Array";
  public static final String objectLabel = "Object";
  public static final String typeLabel = "Type";
  public static final String additionalItemsLabel = "Additional Items";
  public static final String unevaluatedPropertiesLabel = "Unevaluated Properties";
  public static final String unevaluatedItemsLabel = "Unevaluated Items";
  public static final String referenceLabel = "Reference";
  public static final String dynamicReferenceLabel = "Dynamic Reference";
  /**
   * Label of the group of keywords that apply to any type; typeLabel returns it for commonId.
   */
  public static final String commonLabel = "Common";
  /**
   * Distinct from requiredPropertiesLabel: the two are different ids that both stand for the
   * keyword required.
   */
  public static final String requiredLabel = "Required";
  public static final String enumLabel = "Enum";
  public static final String constLabel = "Const";
  /**
   * Written without a space, unlike most other labels, so it is shown exactly as typed here.
   */
  public static final String readOnlyLabel = "ReadOnly";
  public static final String writeOnlyLabel = "WriteOnly";
  public static final String commentLabel = "Comment";
  /**
   * Holds the keyword itself rather than a label; SchemaPropertyTable uses it as a key in
   * keywordCategories.
   */
  public static final String schemaKeyword = "$schema";
  public static final String propertyNamesLabel = "Property Names";

  public static final String contentMediaTypeLabel = "Content Media Type";
  public static final String identifierLabel = "Identifier";
  public static final String contentEncodingLabel = "Content Encoding";
  public static final String containsLabel = "Contains";
  public static final String itemsLabel = "Items";
  public static final String deprecatedLabel = "Deprecated";

  public static final String minContainsLabel = "Min Contains";
  public static final String maxContainsLabel = "Max Contains";

  /**
   * Private constructor.
   */
  private SchemaLabels() {
  }
}
