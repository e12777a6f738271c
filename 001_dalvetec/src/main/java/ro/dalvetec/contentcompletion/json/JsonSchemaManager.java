package ro.dalvetec.contentcompletion.json;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.everit.json.schema.ArraySchema;
import org.everit.json.schema.BooleanSchema;
import org.everit.json.schema.CombinedSchema;
import org.everit.json.schema.ConditionalSchema;
import org.everit.json.schema.EnumSchema;
import org.everit.json.schema.NotSchema;
import org.everit.json.schema.ObjectSchema;
import org.everit.json.schema.ReferenceSchema;
import org.everit.json.schema.Schema;
import org.everit.json.schema.StringSchema;
import org.everit.json.schema.loader.SchemaLoader;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.contentcompletion.proposals.CompletionContext;
import ro.dalvetec.exml.editor.gb.schemaactions.SchemaLoadException;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException2;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaScanner;
import ro.dalvetec.json.JsonPrettyPrinter;
import ro.dalvetec.json.JsonUtils;
import ro.dalvetec.oxygen.json.schema.generator.JSONSchemaGenerator;
import ro.dalvetec.oxygen.json.schema.generator.JSONSchemaGeneratorOptions;
import ro.dalvetec.oxygen.json.schema.generator.JSONSchemaSpec;

/**
 * JSON Schema manager used by the JSON completion handler.
 */
public class JsonSchemaManager implements JsonSchemaProvider {

  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(JsonSchemaManager.class.getName());
  
  /**
   * The schema loaded.
   */
  private Schema schema;
  
  /**
   * Flag indicating if the schema was loaded.
   */
  private boolean loaded;

  /**
   * <code>true</code> while a schema is being loaded or generated.
   */
  private volatile boolean loading;
  
  /**
   * The system ID of the loaded schema.
   */
  private String systemId;
  
  /**
   * The loaded schema URL.
   */
  private URL schemaUrl;

  /**
   * Last encountered error.
   */
  private Exception lastException;

  /**
   * Last error message.
   */
  private String lastErrorMessage;

  @Override
  public void setSchemaUrls(URL[] schemaUrls) {
    // Only the first URL is used; an empty array throws ArrayIndexOutOfBoundsException.
    setSchemaUrl(schemaUrls[0]);
  }
  
  /**
   * @param schemaUrl the schemaUrl to set
   */
  @Override
  public void setSchemaUrl(URL schemaUrl) {
    // Errors are cleared first, so getError and getStatusMessage reflect only this attempt.
    lastException = null;
    lastErrorMessage = null;
    try {
      String schemaURLStr = schemaUrl.toExternalForm();
      
      // The opened reader is passed to setInputSources, whose try-with-resources closes it.
      InputSource is = new InputSource(JsonUtils.openResolvedReader(schemaURLStr));
      is.setSystemId(schemaURLStr);
      
      this.setInputSources(new InputSource[] {is});
    } catch (Exception e) {
      lastException = e;
      lastErrorMessage = e.getMessage();
      if (LOG.isDebugEnabled()) {
        LOG.debug("Cannot update CC JSON Schema: " + e, e);
      }
      // Any failure to open the URL leaves no schema, so completions resolve nothing.
      schema = null;
    }
  }

  /**
   * Creates the JSON Schema generation options.
   * 
   * @return The JSON Schema generation options.
   */
  public JSONSchemaGeneratorOptions createGeneratorOptions() {
    // Draft 7 output with default values and format matching. Additional properties are not
    // restricted and no property is made required.
    JSONSchemaGeneratorOptions options = new JSONSchemaGeneratorOptions();
    options.setSchemaVersion(JSONSchemaSpec.DRAFT_7.schemaVersion());
    options.setAddDefaultValues(true);
    options.setMatchFormat(true);
    options.setRestrictAdditionals(false);
    options.setOpenInEditor(false);
    options.setMakeAllRequired(false);

    return options;
  }

  @Override
  public boolean generateSchemaFromInstance(Reader instanceReader) {
    loading = true;
    lastException = null;
    lastErrorMessage = null;
    // A generated schema has no source, so systemId and schemaUrl are cleared and getSchemaUrls
    // returns null afterwards.
    systemId = null;
    schemaUrl = null;
    try {
      JSONSchemaGeneratorOptions schemaGeneratorOptions = createGeneratorOptions();
      
      JSONSchemaGenerator gen = new JSONSchemaGenerator(schemaGeneratorOptions);
      // The whole instance is read into memory before generation.
      String schemaJson = gen.generateJSONSchema(IOUtil.readSimple(instanceReader),
          0, false);

      try (Reader reader = new StringReader(schemaJson)) {
        JsonSchemaScanner scanner = new JsonSchemaScanner(systemId);
        schema = SchemaLoader.load(new JSONObject(new JSONTokener(reader)), scanner);
        loaded = true;
      }
    } catch (IOException | JSONException e) {
      lastException = new SchemaLoadException(e.getMessage(), e);
      loaded = false;
      lastErrorMessage = e.getMessage();
      schema = null;
      if (LOG.isDebugEnabled()) {
        LOG.debug("Cannot update CC JSON Schema: " + e, e);
      }
    }
    loading = false;
    
    return loaded;
  }

  @Override
  public String getSchemaText() {
    StringBuilder sb = new StringBuilder();
    if (schema != null)  {
      // The shared sort option is switched off around formatting. It is restored in finally, so
      // the global setting is unchanged even when formatting fails.
      boolean sortEnabled = Options.getInstance().getBooleanProperty("json.format.sort.keys");
      Options.getInstance().setBooleanProperty("json.format.sort.keys", false);
      try {
        sb.append(JsonPrettyPrinter.formatJsonString(schema.toString(), null));
      } catch (PrettyPrintException2 e) {
        // If formatting fails, the unformatted schema JSON is returned.
        sb.append(schema.toString());
      } finally {
        Options.getInstance().setBooleanProperty("json.format.sort.keys", sortEnabled);
      }
    }
    // Returns an empty string when no schema is loaded.
    return sb.toString();
  }

  @Override
  public void setInputSources(InputSource[] inputSources) {
    loading = true;
    lastException = null;
    lastErrorMessage = null;
    // loaded is cleared here and set again only after a successful load.
    loaded = false;
    // Only the first input source is read. Its character stream is closed by the
    // try-with-resources.
    systemId = inputSources[0].getSystemId();
    
    try (Reader schemaReader = inputSources[0].getCharacterStream()) {
      // Close the opened resource
      if (systemId != null && !systemId.trim().isEmpty()) {
        // A null or blank systemId leaves schemaUrl as it was. A malformed one is caught below and
        // clears the schema.
        schemaUrl = new URL(systemId);
      }
      JsonSchemaScanner scanner = new JsonSchemaScanner(systemId);
      schema = SchemaLoader.load(new JSONObject(new JSONTokener(schemaReader)), scanner);
      loaded = true;
    } catch (Exception e) {
      lastException = e;
      lastErrorMessage = e.getMessage();
      if (LOG.isDebugEnabled()) {
        LOG.debug("Cannot update CC JSON Schema: " + e, e);
      }
      schema = null;
    }
    loading = false;
  }
  
  @Override
  public URL[] getSchemaUrls() {
    // Returns null, not an empty array, when there is no URL.
    return schemaUrl == null ? null : new URL[] {schemaUrl};
  }

  @Override
  public Exception getError() {
    return lastException;
  }

  @Override
  public String getStatusMessage() {
    return lastErrorMessage;
  }

  @Override
  public List<JsonSchemaValue> getValues(CompletionContext context) {
    final String location = context.getLocation();
    Schema schemaForProperty = getSchemaForContext(location);
    // A top-level reference is unwrapped once before values are collected.
    if (schemaForProperty instanceof ReferenceSchema) {
      schemaForProperty = ((ReferenceSchema) schemaForProperty).getReferredSchema();
    }
    final List<JsonSchemaValue> values = collectValues(schemaForProperty, context, false);
    if (LOG.isDebugEnabled()) {
      LOG.debug("WVCGH: " + location + " schema: " + schemaForProperty + " values: " + values);
    }
    return values;
  }

  /**
   * Get the possible values allowed from the JSON Schema.
   * 
   * @param schemaForProperty The schema resolved for the current context.
   * @param context The cursor context.
   * @param inCombined It is {@code true} when the provided schema is inside
   *      a combined schema.
   * @return The list of Json Schema values.
   */
  public List<JsonSchemaValue> collectValues(
      Schema schemaForProperty, 
      CompletionContext context, boolean inCombined) {
    List<JsonSchemaValue> values = new ArrayList<>();
    // Returns null for schema types with no value proposals, including a null schema. An empty
    // list means the type is supported but nothing applies.
    if (schemaForProperty instanceof CombinedSchema) {
      CombinedSchema combinedSchema = (CombinedSchema) schemaForProperty;
      values = collectCombinedValues(combinedSchema, context);
    } else if (schemaForProperty instanceof EnumSchema) {
      values = collectEnumValues((EnumSchema) schemaForProperty, context);
    } else if (schemaForProperty instanceof ObjectSchema) {
      if (context.isRoot()) {
        // Object literals are offered only at the root context; caret offset 1 lands between the
        // braces.
        values.add(new JsonSchemaValue("{}", schemaForProperty, false, context.needsCommaBefore(), false, 1, 102));
      }
    } else if (schemaForProperty instanceof ArraySchema) {
      values = collectArrayValues((ArraySchema) schemaForProperty, context, inCombined);
    } else if (schemaForProperty instanceof BooleanSchema) {
      values.add(new JsonSchemaValue("true", schemaForProperty, false, context.needsCommaBefore(), false, -1, 105));
      values.add(new JsonSchemaValue("false", schemaForProperty, false, context.needsCommaBefore(), false, -1, 105));
    } else if (schemaForProperty instanceof StringSchema) {
      // Inside a combined schema the empty string is not offered, so each string branch does not
      // add its own "".
      if (!inCombined && context.isRoot()) {
        values.add(new JsonSchemaValue("\"\"", schemaForProperty, false, context.needsCommaBefore(), false, 1, 105));
      }
    } else if (schemaForProperty instanceof ReferenceSchema) {
      schemaForProperty = ((ReferenceSchema) schemaForProperty).getReferredSchema();
      values = collectValues(schemaForProperty, context, inCombined);
    } else {
      // null tells callers that nothing can be proposed; they skip it rather than adding it.
      values = null;
      // for number and integers there's nothing to provide
      LOG.warn("No values provided for schema:" + schemaForProperty + " " + (schemaForProperty != null ? schemaForProperty.getClass().getName() : null));
    }
    return values;
  }

  /**
   * Provides Json Schema values for the array type.
   * 
   * @param arraySchema The array schema.
   * @param context The cursor context.
   * @param inCombined It is {@code true} when the provided schema is inside
   *      a combined schema.
   * @return The list of Json Schema values.
   */
  private List<JsonSchemaValue> collectArrayValues(
      ArraySchema arraySchema, CompletionContext context, boolean inCombined) {
    List<JsonSchemaValue> values = new ArrayList<>();
    // Outside an array at the root, "[]" is offered. Otherwise the item schema at the cursor's
    // index is completed, using index "0" when the index is -1.
    if (!context.isInArray() && context.isRoot()) {
      values.add(new JsonSchemaValue("[]", arraySchema, false, context.needsCommaBefore(), false, 1, 103));
    } else {
      String index = "0";
      if (context.getItemIndex() != -1) {
        index = String.valueOf(context.getItemIndex());
      }
      // The resolver works from the root schema. An item that resolves to the root schema itself
      // is not expanded.
      SchemaResolver r = new SchemaResolver(schema);      
      // No property name is passed when resolving the item schema
      Schema resolvedItemSchema = r.getItemSchema(arraySchema, index, null);
      if (resolvedItemSchema != null && resolvedItemSchema != schema) {
        List<JsonSchemaValue> innerValues = collectValues(resolvedItemSchema, context, inCombined);
        if (innerValues != null) {
          values.addAll(innerValues);
        }
      }
    }
    return values;
  }

  /**
   * Provides property values for the combined type (anyOf, oneOf, allOf, ...).
   * 
   * @param combinedSchema The combined schema
   * @param context The cursor context.
   * @return The list of property values.
   */
  private List<JsonSchemaValue> collectCombinedValues(
      CombinedSchema combinedSchema, CompletionContext context) {
    List<JsonSchemaValue> values = new ArrayList<>();
    Collection<Schema> subschemas = combinedSchema.getSubschemas();
    // Each branch is collected with inCombined set and references unwrapped one level. Results are
    // concatenated, so duplicates across branches are kept.
    for (Schema subSchema : subschemas) {
      Schema schemaForCollect = subSchema;
      if (schemaForCollect instanceof ReferenceSchema) {
        schemaForCollect = ((ReferenceSchema) schemaForCollect).getReferredSchema();
      }
      List<JsonSchemaValue> innerValues = collectValues(schemaForCollect, context, true);
      if (innerValues != null) {
        values.addAll(innerValues);
      }
    }
    return values;
  }

  @Override
  public List<JsonSchemaValue> getPropertyValues(CompletionContext context) {
    final String location = context.getLocation();
    Schema schemaForProperty = getSchemaForContext(location);
    
    if (schemaForProperty instanceof ReferenceSchema) {
      schemaForProperty = ((ReferenceSchema) schemaForProperty).getReferredSchema();
    }
    List<JsonSchemaValue> values = collectPropertyValues(schemaForProperty, context);
    if (LOG.isDebugEnabled()) {
      LOG.debug("WPCGH: " + location + " schemaForProperty: " + schemaForProperty + " values: " + values);
    }
    return values;
  }

  /**
   * Collect property values for the closest JSON Schema Object schema in the given {@code schemaForProperty}.
   * 
   * @param schemaForProperty The JSON Schema for property resolved for the current context.
   * @param context The cursor context.
   * @return The list of Json Schema values.
   */
  public List<JsonSchemaValue> collectPropertyValues(
      Schema schemaForProperty, CompletionContext context) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("WPCGH schema: " + schemaForProperty + " context: " + context.getLocation());
    }
    List<JsonSchemaValue> values = null;
    // Returns null for schema types not handled below, including NotSchema and a null schema.
    if (schemaForProperty instanceof CombinedSchema) {
      values = collectCombinedPropertyValues((CombinedSchema) schemaForProperty, context);
    } else if (schemaForProperty instanceof ObjectSchema) {
      values = collectObjectPropertyValues((ObjectSchema) schemaForProperty, context);
    } else if (schemaForProperty instanceof NotSchema) {
      // TODO: no solution for now
    } else if (schemaForProperty instanceof ConditionalSchema) {
      values = collectConditionalValues((ConditionalSchema) schemaForProperty, context);
    } else if (schemaForProperty instanceof ReferenceSchema) {
      Schema referredSchema = ((ReferenceSchema) schemaForProperty).getReferredSchema();
      // A reference that refers to itself is not followed, which prevents endless recursion.
      if (referredSchema != schemaForProperty) {
        values = collectPropertyValues(referredSchema, context);
      }
    }
    
    if (LOG.isDebugEnabled()) {
      LOG.debug("values: " + values);
    }
    return values;
  }

  /**
   * Collect values for JSON conditional subschemas.
   * 
   * @param conditionalSchema The conditional subschema.
   * @param cursorContext The cursor context.
   * @return The list of Json Schema values.
   */
  private List<JsonSchemaValue> collectConditionalValues(
      ConditionalSchema conditionalSchema, CompletionContext cursorContext) {
    List<JsonSchemaValue> values = new ArrayList<>();
    // The if condition is not evaluated against the document, so both the then and the else
    // proposals are offered.
    Optional<Schema> thenSchema = conditionalSchema.getThenSchema();
    if (thenSchema.isPresent()) {
      List<JsonSchemaValue> thenValues = collectPropertyValues(thenSchema.get(), cursorContext);
      if (thenValues != null) {
        values.addAll(thenValues);
      }
    }
    Optional<Schema> elseSchema = conditionalSchema.getElseSchema();
    if (elseSchema.isPresent()) {
      List<JsonSchemaValue> elseValues = collectPropertyValues(elseSchema.get(), cursorContext);
      if (elseValues != null) {
        values.addAll(elseValues);
      }
    }
    return values;
  }

  /**
   * Collect property values for combined JSON Schema stored in the closest JSON Schema Object stored in {@code schemaForProperty} parameter.
   * 
   * @param combinedSchema The combined schema (anyOf, allOf, ...).
   * @param cursorContext The cursor context.
   * 
   * @return The list of Json Schema values.
   */
  private List<JsonSchemaValue> collectCombinedPropertyValues(
      CombinedSchema combinedSchema, CompletionContext cursorContext) {
    List<JsonSchemaValue> values = new ArrayList<>();
    Collection<Schema> namedPropertySchema = combinedSchema.getSubschemas();
    final List<String> names = cursorContext.getSiblingNames();
    for (Schema currentPropertySchema : namedPropertySchema) {
      Schema propertySchemaForCollect = currentPropertySchema;
      if (propertySchemaForCollect instanceof ReferenceSchema) {
        propertySchemaForCollect = ((ReferenceSchema) propertySchemaForCollect).getReferredSchema();
      }
      // For oneOf with siblings present, only branches defining one of those siblings are kept.
      // For example, with oneOf [{a}, {b}] and sibling "b", only the second branch is used. Other
      // criteria keep every branch.
      if (matchesCriterion(propertySchemaForCollect, names, combinedSchema.getCriterion())) {
        List<JsonSchemaValue> innerValues = collectPropertyValues(propertySchemaForCollect, cursorContext);
        if (innerValues != null) {
          values.addAll(innerValues);
        }
      }
    }
    return values;
  }

  /**
   * Check for criterion validity.
   * 
   * @param combinedPropertySchema   The schema to be validated.
   * @param propertyNames            The list of valid property names.
   * @param validationCriterion      Validation criterion to test against.
   * 
   * @return {@code true} if the schema complies with the received criterion.
   */
  private static boolean matchesCriterion(Schema combinedPropertySchema, List<String> propertyNames,
      CombinedSchema.ValidationCriterion validationCriterion) {
    boolean matched = true;
    // With no sibling names yet, every branch matches.
    if (!propertyNames.isEmpty() && validationCriterion == CombinedSchema.ONE_CRITERION) {
      matched = propertyNames.stream().anyMatch(combinedPropertySchema::definesProperty);
    } 
    return matched;
  }

  /**
   * Get allowed values in scope.
   * 
   * @param enumSchema The JSON Schema value.
   * @param context The cursor context.
   * @return The values, never {@code null}.
   */
  private static List<JsonSchemaValue> collectEnumValues(
      EnumSchema enumSchema, CompletionContext context) {
    List<JsonSchemaValue> values = new ArrayList<>();
    Set<Object> possibleValues = enumSchema.getPossibleValues();
    // Enum values already present are omitted. The comparison is by toString, so 1 and "1" count
    // as the same.
    List<String> names = context.getValueNames();
    for (Object value : possibleValues) {
      String valueAsString = value.toString();
      if (!names.contains(valueAsString)) {
        // Enum values carry no schema, and they are quoted only at the root context.
        values.add(new JsonSchemaValue(valueAsString, null, context.isRoot(), context.needsCommaBefore(), false, -1, 105));
      }
    }
    return values;
  }

  
  /**
   * Get allowed property values for an object.
   * 
   * @param objSchema The JSON Schema.
   * @param context The cursor context.
   * 
   * @return The property values.
   */
  private static List<JsonSchemaValue> collectObjectPropertyValues(
      ObjectSchema objSchema, CompletionContext context) {
    List<JsonSchemaValue> values = new ArrayList<>();
    
    Map<String, Schema> properties = objSchema.getPropertySchemas();
    List<String> siblingNames = context.getSiblingNames();
    
    for (Map.Entry<String, Schema> entry : properties.entrySet()) {
      Schema schema = entry.getValue();
      // Don't include already provided properties at this level
      if (siblingNames.contains(entry.getKey())) {
        continue;
      }
      
      if (schema instanceof ReferenceSchema) {
        schema = ((ReferenceSchema) schema).getReferredSchema();
      }
      
      // Property keys get kind 101 and no explicit caret, so the caret goes to the end of the key
      // text.
      values.add(new JsonSchemaValue(entry.getKey(), schema, context.isRoot(), context.needsCommaBefore(), true, -1, 101));
    }
    return values;
  }

  /**
   * Get filename and position from schema.
   * 
   * @param location Location of schema.
   * 
   * @return Location to schema file.
   */
  @Override
  public String getSchemaLocation(String location) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Get schema for: " + location);
    }
    Schema schemaForProperty = getSchemaForContext(location);

    // A reference without its own location is replaced by its referred schema.
    if (schemaForProperty instanceof ReferenceSchema
        && schemaForProperty.getLocation() == null) {
      schemaForProperty = ((ReferenceSchema) schemaForProperty).getReferredSchema();
    }
    return schemaForProperty != null ? schemaForProperty.getLocation().toString() : null;
  }

  @Override
  public Schema getSchemaForContext(String location) {
    // A new resolver is built on every call, so it always reads the current root schema.
    SchemaResolver r = new SchemaResolver(schema);
    return r.getSchemaForPath(location);
  }

  @Override
  public String getSystemId3() {
    return systemId;
  }

  /**
   * Returns the internal schema object.
   * 
   * @return The internal schema object.
   */
  @Override
  public Schema getSchema() {
    return schema;
  }

  /**
   * @return true if there is a valid Json Schema loaded.
   */
  @Override
  public boolean isLoading() {
    return loading;
  }

  @Override
  public boolean isReady() {
    // loaded is only set to true by a successful generation or load.
    return loaded;
  }
  
  @Override
  public void refresh() {}
  
  @Override
  public String toString() {
    return "JSON Schema Manager: " + getSystemId3();
  }

}
