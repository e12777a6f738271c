package ro.dalvetec.exml.validate.scanners.json;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells which keywords a version of the JSON Schema specification knows.
 */
public class JsonKeywordSupport {
  /** The keywords added by draft 6. */
  private static final Set<String> SINCE_DRAFT_6 =
      new HashSet<>(Arrays.asList("const", "contains", "propertyNames", "examples"));
  /** The keywords added by draft 7. */
  private static final Set<String> SINCE_DRAFT_7 =
      new HashSet<>(Arrays.asList("if", "then", "else", "readOnly", "writeOnly", "contentMediaType",
          "contentEncoding", "$comment"));
  /** The keywords added by version 2019-09. */
  private static final Set<String> SINCE_2019_09 =
      new HashSet<>(Arrays.asList("$defs", "$anchor", "dependentRequired", "dependentSchemas",
          "unevaluatedProperties", "unevaluatedItems", "maxContains", "minContains", "$recursiveRef",
          "$recursiveAnchor"));
  /** The keywords added by version 2020-12. */
  private static final Set<String> SINCE_2020_12 =
      new HashSet<>(Arrays.asList("prefixItems", "$dynamicRef", "$dynamicAnchor"));
  /** The keywords version 2020-12 dropped: "items" as an array, "additionalItems". */
  private static final Set<String> UNTIL_2019_09 =
      new HashSet<>(Arrays.asList("itemsArray", "additionalItems"));

  /**
   * Is keyword allowed.
   * @param text The keyword.
   * @param ia The schema version (a {@link JsonSchemaDraft}); any other value or an unknown
   * version allows every keyword.
   * @return <code>true</code> if the version knows the keyword.
   */
  public static boolean isKeywordAllowed(String text, InputAccessor ia) {
    if (!(ia instanceof JsonSchemaDraft) || ((JsonSchemaDraft) ia).ordinal() >= JsonSchemaDraft.SCHEMA_OTHER.ordinal()) {
      return true;
    }
    int version = ((JsonSchemaDraft) ia).ordinal();
    if (SINCE_DRAFT_6.contains(text)) {
      return version >= JsonSchemaDraft.SCHEMA_DRAFT_6.ordinal();
    }
    if (SINCE_DRAFT_7.contains(text)) {
      return version >= JsonSchemaDraft.SCHEMA_DRAFT_7.ordinal();
    }
    if (SINCE_2019_09.contains(text)) {
      return version >= JsonSchemaDraft.SCHEMA_2019_09.ordinal();
    }
    if (SINCE_2020_12.contains(text)) {
      return version >= JsonSchemaDraft.SCHEMA_2020_12.ordinal();
    }
    if (UNTIL_2019_09.contains(text)) {
      return version <= JsonSchemaDraft.SCHEMA_2019_09.ordinal();
    }
    return true;
  }
}
