package ro.dalvetec.json.diagram.schema;

import org.json.JSONObject;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.xsd.persistence.AdditionalPropertiesPO;
import ro.dalvetec.xsd.persistence.PropertyInfoPO;

/**
 * Decides whether a keyword is shown as a property in the diagram.
 * One attribute determines the visibility when an object does not have this keyword,
 * and another attribute determines the visibility when the object does have the keyword.
 */
public class SchemaPropertyVisibility implements SchemaPropertyIds {
  /**
   * Private constructor.
   */
  private SchemaPropertyVisibility() {
  }
  
  /**
   * Find the visibility of a component
   *
   * @param keyword The keyword from the instance to be looked up to see if it is visible
   * @param object The object being inspected for visibility
   * @return True if the keyword should be visible as a property
   */
  public static boolean isPropertyVisible(final String keyword, final JSONObject object) {
   // Stays false when the keyword is unknown or when no group lists its ID.
   boolean isVisible = false;
    // The option is read on every call, so a changed setting applies to the next lookup. It must
    // hold an array, since groups.length is read without a null check.
    final AdditionalPropertiesPO[] groups = (AdditionalPropertiesPO[]) Options.getInstance()
        .getObjectArrayProperty("json.schema.additional.properties.in.diagram",
        AdditionalPropertiesPO.class);

    // An unknown keyword gives -1 and so matches only an entry whose ID is -1.
    final int id = propertyIdForKeyword(keyword);

     // The break below leaves only the inner loop. If a later group holds the same ID, its flags
     // overwrite the result, so the last matching group wins.
     for (int i = 0; i < groups.length; i++) {
      for (PropertyInfoPO propAndVisibility : groups[i].getComponentPropertiesToShow()) {
        if (String.valueOf(id).equals(propAndVisibility.getPropertyId())) {
          // A keyword missing from the object may be hidden by the "only if specified" setting
          if (object.has(keyword)) {
            // A keyword present in the object depends only on the show flag.
            isVisible = propAndVisibility.isShow();
          } else {
            // Example: show true and show-only-if-specified true, with the keyword missing from
            // the object, gives hidden.
            isVisible = propAndVisibility.isShow() && ! propAndVisibility.isShowOnlyIfSpecified();
          }
          break;
        }
      }
    }
     return isVisible;
  }
  
  /**
   * Get the property ID for a keyword
   * @param keyword an official JSON schema keyword
   * @return a property ID constant from SchemaPropertyIds, or -1 for an unknown keyword
   */
  public static int propertyIdForKeyword(final String keyword) {
    // Switching on a String throws NullPointerException for null, so keyword must not be null.
    // Matching is exact and case-sensitive.
    final int id;
    switch (keyword) {
      //various types
      case "type":
        id = typeId;
        break;
      //core
      case "$ref":
        id = referenceId;
        break;
      case "$dynamicRef":
        id = dynamicReferenceId;
        break;
      //array validation
      case "minItems":
        id = minItemsId;
        break;
      case "maxItems":
        id = maxItemsId;
        break;
      case "uniqueItems":
        id = uniqueItemsId;
        break;
      case "additionalItems":
        id = additionalItemsId;
        break;
      case "unevaluatedItems":
        id = unevaluatedItemsId;
        break;
      case "minProperties":
        id = minPropertiesId;
        break;
      case "maxProperties":
        id = maxPropertiesId;
        break;
      case "additionalProperties":
        id = additionalPropertiesId;
        break;
      case "unevaluatedProperties":
        id = unevaluatedPropertiesId;
        break;
      case "patternProperties":
        id = patternPropertiesId;
        break;
      case "minimum":
        id = minimumId;
        break;
      case "maximum":
        id = maximumId;
        break;
      case "exclusiveMinimum":
        id = exclusiveMinId;
        break;
      case "exclusiveMaximum":
        id = exclusiveMaxId;
        break;
      case "multipleOf":
        id = multipleOfId;
        break;
      case "minLength":
        id = minLengthId;
        break;
      case "maxLength":
        id = maxLengthId;
        break;
      case "pattern":
        id = patternId;
        break;
      case "required":
        id = requiredId;
        break;
      case "enum":
        id = enumId;
        break;
      case "const":
        id = constId;
        break;
      case "readOnly":
        id = readOnlyId;
        break;
      case "writeOnly":
        id = writeOnlyId;
        break;
      case "$comment":
        id = commentId;
        break;
      case "$schema":
        // schemaId has no case in labelOrKeyword, so its label and keyword come back empty.
        id = schemaId;
        break;
      case "propertyNames":
        id = propertyNamesId;
        break;
      // Accepts "requiredProperties" as input, while labelOrKeyword gives "required" as the
      // keyword for this ID.
      case "requiredProperties":
        id = requiredPropertiesId;
        break;
      //formats
      case "format":
        id = formatId;
        break;
      case "contentMediaType":
        id = contentMediaTypeId;
        break;
      case "$id":
        id = identifierId;
        break;
      case "contentEncoding":
        id = contentEncodingId;
        break;
      case "contains":
        id = containsId;
        break;
      case "items":
        id = itemsId;
        break;
      case "deprecated":
        id = deprecatedId;
        break;
      case "minContains":
        id = minContainsId;
        break;
      case "maxContains":
        id = maxContainsId;
        break;
      // Any other name, "dependencies" included, gives -1.
      default:
        id = -1;
    }
    return id;
  }
}
