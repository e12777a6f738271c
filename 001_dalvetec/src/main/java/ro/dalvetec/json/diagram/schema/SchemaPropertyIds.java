/*
 * Assigns an int id to each JSON Schema keyword and to each type group, and lists which keyword
 * ids belong to each group. The ids are turned into strings to key the PropertyInfoPO entries that
 * decide visibility, so changing a number changes which stored entry a keyword matches.
 */
package ro.dalvetec.json.diagram.schema;

/**
 * Property IDs for JSON schema keywords and type groups.
 */
public interface SchemaPropertyIds {

	/**
	 * Ids 40 to 43 name the object, array, number and string groups; the other values name single
	 * keywords.
	 */
	int objectTypeId = 40;
	int additionalPropertiesId = 22;
	int requiredPropertiesId = 23;
	int patternPropertiesId = 24;
	int dependenciesId = 25;
	int minPropertiesId = 26;
	int maxPropertiesId = 27;
	int arrayTypeId = 41;
	int minItemsId = 28;
	int maxItemsId = 29;
	int uniqueItemsId = 30;
	int additionalItemsId = 44;
	int typeId = 46;
	int propertyNamesId = 54;
	int numberTypeId = 42;
	int minimumId = 31;
	int maximumId = 32;
	int exclusiveMaxId = 33;
	int exclusiveMinId = 34;
	int multipleOfId = 35;
	int minLengthId = 36;
	int stringTypeId = 43;
	int maxLengthId = 37;
	int patternId = 38;
	int formatId = 39;
	int referenceId = 45;
	int contentMediaTypeId = 55;
	int identifierId = 56;
	int contentEncodingId = 57;
	int containsId = 58;
	int itemsId = 59;
	int deprecatedId = 60;
	int minContainsId = 61;
	int maxContainsId = 62;
	int readOnlyId = 50;
	int writeOnlyId = 51;
	int commentId = 52;
	int schemaId = 53;
	int requiredId = 47;
	int enumId = 48;
	int constId = 49;
	int unevaluatedItemsId = 63;
	int unevaluatedPropertiesId = 64;
	int dynamicReferenceId = 65;
	/**
	 * Shares the value 45 with referenceId, so the number alone cannot tell them apart: typeLabel
	 * reads 45 as the common group, and labelOrKeyword reads it as $ref.
	 */
	int commonId = 45;

  /**
   * Interface fields are static and final, but the elements of these arrays can still be changed.
   * The order here becomes the order of entries in each default group.
   */
  int[] objectKeywordIds = {
       additionalPropertiesId,
       maxPropertiesId,
       minPropertiesId,
       patternPropertiesId,
       propertyNamesId,
       requiredId,
       unevaluatedPropertiesId
  };

  int[] arrayKeywordIds = {
		additionalItemsId,
      containsId,
      itemsId,
      maxItemsId,
      minItemsId,
		maxContainsId,
		minContainsId,
		unevaluatedItemsId,

		uniqueItemsId
	};

  int[] numericKeywordIds = {
      exclusiveMaxId,
      exclusiveMinId,
      maximumId,
      minimumId,
      multipleOfId
	};

  int[] commonKeywordIds = {
     typeId,
	  referenceId,
	  dynamicReferenceId,
	  identifierId,
      enumId,
      constId,
	  commentId,
		  deprecatedId,
      readOnlyId,
      writeOnlyId
  };

  int[] stringKeywordIds = {
	  contentEncodingId,
	  contentMediaTypeId,
	  formatId,
      maxLengthId,
     minLengthId,
      patternId
	};
}
