/*
 * Turns keyword ids into display labels or keyword names, and says which ids apply to each kind of
 * JSON instance. A static initializer first builds propertyGroups, one default group per kind, in
 * the order common, object, array, number, string, by calling propertyIdsForType. It then fills
 * keywordCategories. typeLabel and labelOrKeyword map ids to strings; propertyIdsForType picks an
 * id array by group id, and propertyIdsForJsonType picks one by JSON type name. All state is
 * static and is built once when the class loads.
 */
package ro.dalvetec.json.diagram.schema;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import ro.dalvetec.xsd.persistence.AdditionalPropertiesPO;
import ro.dalvetec.xsd.persistence.PropertyInfoPO;

/**
 * Tables of the JSON schema keywords, their labels and the property groups shown in the diagram.
 */
public class SchemaPropertyTable implements SchemaPropertyIds {
	/**
	 * Shared zero-length result for an unknown group, so callers get an empty array rather than
	 * null.
	 */
	private static final int[] noIds = {};

	/**
	 * The default property groups, one for each type group, with all their properties shown.
	 */
	public static final AdditionalPropertiesPO[] propertyGroups = new AdditionalPropertiesPO[5];
	/**
	 * Map from keywords to an integer for the group they are placed in
	 */
	public static final Map<String, Integer> keywordCategories;
	static {
		// Each of the five blocks turns a group's ids into PropertyInfoPO entries keyed by the id
		// as a string, with both flags true. For the common group the first entry is "46", from
		// typeId, and the group itself is keyed "45".
		int[] ids = propertyIdsForType(commonId);
		PropertyInfoPO[] props = new PropertyInfoPO[ids.length];
		for (int i = 0; i < ids.length; i++) {
			props[i] = new PropertyInfoPO(String.valueOf(ids[i]), true, true);
		}
		// The array index fixes the group order: 0 common, 1 object, 2 array, 3 number, 4 string.
		propertyGroups[0] = new AdditionalPropertiesPO(String.valueOf(commonId), props);

		ids = propertyIdsForType(objectTypeId);
		props = new PropertyInfoPO[ids.length];
		for (int i = 0; i < ids.length; i++) {
			props[i] = new PropertyInfoPO(String.valueOf(ids[i]), true, true);
		}
		propertyGroups[1] = new AdditionalPropertiesPO(String.valueOf(objectTypeId), props);

		ids = propertyIdsForType(arrayTypeId);
		props = new PropertyInfoPO[ids.length];
		for (int i = 0; i < ids.length; i++) {
			props[i] = new PropertyInfoPO(String.valueOf(ids[i]), true, true);
		}
		propertyGroups[2] = new AdditionalPropertiesPO(String.valueOf(arrayTypeId), props);

		ids = propertyIdsForType(numberTypeId);
		props = new PropertyInfoPO[ids.length];
		for (int i = 0; i < ids.length; i++) {
			props[i] = new PropertyInfoPO(String.valueOf(ids[i]), true, true);
		}
		propertyGroups[3] = new AdditionalPropertiesPO(String.valueOf(numberTypeId), props);

		ids = propertyIdsForType(stringTypeId);
		props = new PropertyInfoPO[ids.length];
		for (int i = 0; i < ids.length; i++) {
			props[i] = new PropertyInfoPO(String.valueOf(ids[i]), true, true);
		}
		propertyGroups[4] = new AdditionalPropertiesPO(String.valueOf(stringTypeId), props);

		// Keys are literal keyword strings, and keywords given the same number fall in the same
		// group. A key that is not listed makes get return null, so the result must be checked
		// before it is unboxed to int.
		keywordCategories = new HashMap<>();
		keywordCategories.put(SchemaLabels.schemaKeyword, 0);
		keywordCategories.put("$ref", 0);
		keywordCategories.put("$dynamicRef", 0);
		keywordCategories.put("$id", 0);
		keywordCategories.put("$comment", 0);

		keywordCategories.put("pattern", 0);
		keywordCategories.put("format", 0);
		keywordCategories.put("const", 0);
		keywordCategories.put("contentEncoding", 0);
		keywordCategories.put("contentMediaType", 0);

		keywordCategories.put("deprecated", 1);
		keywordCategories.put("readOnly", 1);
		keywordCategories.put("writeOnly", 1);
		keywordCategories.put("uniqueItems", 1);
		keywordCategories.put("additionalProperties", 1);
		keywordCategories.put("unevaluatedProperties", 1);
		keywordCategories.put("additionalItems", 1);
		keywordCategories.put("unevaluatedItems", 1);
		keywordCategories.put("items", 1);
		keywordCategories.put("any type", 1);
		keywordCategories.put("minProperties", 2);
		keywordCategories.put("maxProperties", 2);
		keywordCategories.put("minItems", 2);
		keywordCategories.put("maxItems", 2);
		keywordCategories.put("minLength", 2);
		keywordCategories.put("maxLength", 2);
		keywordCategories.put("minimum", 2);
		keywordCategories.put("maximum", 2);
		keywordCategories.put("exclusiveMinimum", 2);
		keywordCategories.put("exclusiveMaximum", 2);
		keywordCategories.put("multipleOf", 2);
		keywordCategories.put("minContains", 2);
		keywordCategories.put("maxContains", 2);
		keywordCategories.put("enum", 3);
		keywordCategories.put("required", 3);
		keywordCategories.put("propertyNames", 4);
		keywordCategories.put("contains", 4);
		keywordCategories.put("type", 5);
	}

	/**
	 * Private constructor
	 */
	private SchemaPropertyTable() {
	}

	/**
	 * A label for the JSON type
	 * @param type one of the type group IDs, such as arrayTypeId
	 * @return label
	 */
	public static String typeLabel(final int type) {
		final String label;
		// Only the five group ids have cases. For example, 42 gives "Number/Integer", and a
		// keyword id such as 46 falls to the empty string.
		switch (type) {
			case objectTypeId:
				label = SchemaLabels.objectLabel;
				break;
			case arrayTypeId:
				label = SchemaLabels.arrayLabel;
				break;
			case numberTypeId:
				label = SchemaLabels.numberIntegerLabel;
				break;
			case stringTypeId:
				label = SchemaLabels.stringLabel;
				break;
			case commonId:
				label = SchemaLabels.commonLabel;
				break;
			default:
				label = "";
		}
		return label;
	}

	/**
	 * Get the label or keyword for one keyword ID
	 *
	 * @param id       The ID for one of the JSON Schema keywords.
	 * @param keyword  Whether to return the keyword instead of the label.
	 * 
	 * @return the keyword or label
	 */
	public static String labelOrKeyword(final int id, final boolean keyword) {
		// Both strings start empty, so an id with no case, such as schemaId (53) or dependenciesId
		// (25), gives "" whichever way the flag is set.
		String label = "";
		String keywordName = "";
		switch (id) {
			case typeId:
				label = SchemaLabels.typeLabel;
				keywordName = "type";
				break;
			case referenceId:
				label = SchemaLabels.referenceLabel;
				keywordName = "$ref";
				break;
			case dynamicReferenceId:
				label = SchemaLabels.dynamicReferenceLabel;
				keywordName = "$dynamicRef";
				break;
			case minItemsId:
				label = SchemaLabels.minItemsLabel;
				keywordName = "minItems";
				break;

			case maxItemsId:
				label = SchemaLabels.maxItemsLabel;
				keywordName = "maxItems";
				break;

			case uniqueItemsId:
				label = SchemaLabels.uniqueItemsLabel;
				keywordName = "uniqueItems";
				break;
			case unevaluatedItemsId:
				label = SchemaLabels.unevaluatedItemsLabel;
				keywordName = "unevaluatedItems";
				break;

			case minPropertiesId:
				label = SchemaLabels.minPropertiesLabel;
				keywordName = "minProperties";
				break;
			case maxPropertiesId:
				label = SchemaLabels.maxPropertiesLabel;
				keywordName = "maxProperties";
				break;

			case additionalPropertiesId:
				label = SchemaLabels.additionalPropertiesLabel;
				keywordName = "additionalProperties";
				break;
			case unevaluatedPropertiesId:
				label = SchemaLabels.unevaluatedPropertiesLabel;
				keywordName = "unevaluatedProperties";
				break;
			case patternPropertiesId:
				label = SchemaLabels.patternPropertiesLabel;
				keywordName = "patternProperties";
				break;

			case minimumId:
				label = SchemaLabels.minimumLabel;
				keywordName = "minimum";
				break;

			case maximumId:
				label = SchemaLabels.maximumLabel;
				keywordName = "maximum";
				break;

			// For example, id 34 gives "exclusiveMinimum" with keyword true and "Exclusive Min
			// Limit" with keyword false.
			case exclusiveMinId:
				label = SchemaLabels.exclusiveMinLimitLabel;
				keywordName = "exclusiveMinimum";
				break;

			case exclusiveMaxId:
				label = SchemaLabels.exclusiveMaxLimitLabel;
				keywordName = "exclusiveMaximum";
				break;

			case multipleOfId:
				label = SchemaLabels.multipleOfLabel;
				keywordName = "multipleOf";
				break;

			case minLengthId:
				label = SchemaLabels.minLengthLabel;
				keywordName = "minLength";
				break;
			case maxLengthId:
				label = SchemaLabels.maxLengthLabel;
				keywordName = "maxLength";
				break;

			case patternId:
				label = SchemaLabels.patternLabel;
				keywordName = "pattern";
				break;

			case formatId:
				label = SchemaLabels.formatLabel;
				keywordName = "format";
				break;

			case readOnlyId:
				label = SchemaLabels.readOnlyLabel;
				keywordName = "readOnly";
				break;
			case writeOnlyId:
				label = SchemaLabels.writeOnlyLabel;
				keywordName = "writeOnly";
				break;
			case commentId:
				label = SchemaLabels.commentLabel;
				keywordName = "$comment";
				break;
			case requiredId:
				label = SchemaLabels.requiredLabel;
				keywordName = "required";
				break;
			// This case and requiredId both give the keyword "required" but different labels.
			// SchemaPropertyVisibility.propertyIdForKeyword maps "required" back to requiredId
			// only.
			case requiredPropertiesId:
				label = SchemaLabels.requiredPropertiesLabel;
				keywordName = "required";
				break;

			case enumId:
				label = SchemaLabels.enumLabel;
				keywordName = "enum";
				break;

			case constId:
				label = SchemaLabels.constLabel;
				keywordName = "const";
				break;

			case propertyNamesId:
				label = SchemaLabels.propertyNamesLabel;
				keywordName = "propertyNames";
				break;

			case additionalItemsId:
				label = SchemaLabels.additionalItemsLabel;
				keywordName = "additionalItems";
				break;

			case contentMediaTypeId:
				label = SchemaLabels.contentMediaTypeLabel;
				keywordName = "contentMediaType";
				break;
			case identifierId:
				label = SchemaLabels.identifierLabel;
				keywordName = "$id";
				break;
			case contentEncodingId:
				label = SchemaLabels.contentEncodingLabel;
				keywordName = "contentEncoding";
				break;
			case containsId:
				label = SchemaLabels.containsLabel;
				keywordName = "contains";
				break;
			case itemsId:
				label = SchemaLabels.itemsLabel;
				keywordName = "items";
				break;
			case deprecatedId:
				label = SchemaLabels.deprecatedLabel;
				keywordName = "deprecated";
				break;
			case minContainsId:
				label = SchemaLabels.minContainsLabel;
				keywordName = "minContains";
				break;
			case maxContainsId:
				label = SchemaLabels.maxContainsLabel;
				keywordName = "maxContains";
				break;

		}
		// Both strings are filled by the switch, and the flag picks one of them only at the end.
		return keyword ? keywordName : label;
	}

	/**
	 * Get the property IDs for schema properties applicable to instances of a given type
	 * @param schemaType the type group ID, such as objectTypeId
	 * @return array of property IDs, such as additionalPropertiesId
	 */
	public static int[] propertyIdsForType(final int schemaType) {
		// Returns the shared interface arrays themselves, not copies. Writing into the result
		// changes the table for every caller, and the static initializer reads the same arrays.
		int[] propertyIds = noIds;
		if (schemaType == objectTypeId) {
			propertyIds = objectKeywordIds;
		} else if (schemaType == arrayTypeId) {
			propertyIds = arrayKeywordIds;
		} else if (schemaType == numberTypeId) {
			propertyIds = numericKeywordIds;
		} else if (schemaType == stringTypeId) {
			propertyIds = stringKeywordIds;
		} else if (schemaType == commonId) {
			propertyIds = commonKeywordIds;
		}
		return propertyIds;
	}

	/**
	 * Get the list of applicable properties for a JSON data type
	 *
	 * @param jsonTypeName - one of the 7 keywords "array", "boolean", "integer", "null", "number", "object", "string" in JSON Schema;
	 * null gives the common properties
	 * @return the list of applicable properties
	 */
	public static List<Integer> propertyIdsForJsonType(final String jsonTypeName) {
		// Names with no branch, including "boolean", "null" and unknown strings, keep the empty
		// array and give an empty list. Only a null name selects the common keywords.
		int[] propertyIds = noIds;
		if (jsonTypeName == null) {
			propertyIds = commonKeywordIds;
		} else if ("object".equals(jsonTypeName)) {
			propertyIds = objectKeywordIds;
		} else if ("array".equals(jsonTypeName)) {
			propertyIds = arrayKeywordIds;
		} else if ("integer".equals(jsonTypeName) || "number".equals(jsonTypeName)) {
			// "integer" and "number" share one id array, just as both map to the single
			// Number/Integer label.
			propertyIds = numericKeywordIds;
		} else if ("string".equals(jsonTypeName)) {
			propertyIds = stringKeywordIds;
		}
		// Boxing copies the values into a new list, so changing the list leaves the arrays alone.
		// For example, "integer" gives [33, 34, 32, 31, 35].
		return Arrays.stream(propertyIds).boxed().collect(Collectors.toList());
	}
}
