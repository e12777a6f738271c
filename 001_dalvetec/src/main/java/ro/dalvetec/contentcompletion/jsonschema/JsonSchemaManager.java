package ro.dalvetec.contentcompletion.jsonschema;

import java.io.Reader;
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
import org.json.JSONObject;
import org.json.JSONTokener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

import ro.dalvetec.contentcompletion.context.CompletionContext;
import ro.dalvetec.contentcompletion.json.SchemaDocumentation;
import ro.dalvetec.contentcompletion.json.SchemaResolver;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaScanner;
import ro.dalvetec.json.JsonUtils;

/**
 * JSON Schema manager.
 */
public class JsonSchemaManager implements SchemaManager {
  
  /**
   * LOGGER
   */
  private static final Logger LOG = LoggerFactory.getLogger(JsonSchemaManager.class.getName());
  
  /**
   * JSON Schema java object
   */
  private Schema schema;
  
  /**
   * The system id of the schema if the schema was read.
   */
  private String systemId;
  
  /**
   * The URL of the schema.
   */
  private URL systemUrl;

  /**
   * The exception
   */
  private Exception lastException;
  
  /**
   * The error message
   */
  private String lastErrorMessage;

  /**
   * @see ro.dalvetec.contentcompletion.jsonschema.SchemaManager#loadFromUrls(java.net.URL[])
   */
  @Override
  public void setSchemaUrls(URL[] schemaURLs) {
      // For JSON Schema we're only interested in one URL.
      setSchemaUrl(schemaURLs[0]);
  }


  @Override
  public void setSchemaUrl(URL schemaUrl) {
    // Both error fields are cleared first so a successful load never reports the failure of a
    // previous one.
    lastException = null;
    lastErrorMessage = null;
    try {
      String extForm = schemaUrl.toExternalForm();
      InputSource inSource = new InputSource(JsonUtils.createReader(extForm));
      inSource.setSystemId(extForm);
      setInputSources(new InputSource[]{inSource});
    } catch (Exception e) {
      // On any failure the previous schema is dropped, so completion afterwards resolves against a
      // null schema rather than a stale one.
      lastException = e;
      lastErrorMessage = e.getMessage();
      if (LOG.isDebugEnabled()){
        LOG.debug("Cannot update CC JSON Schema: " + e, e);
      }
      schema = null;
    }
  }

  @Override
  public void setInputSources(InputSource[] schemaSources) {
    // Only the first source is read; its system id is kept even when loading fails, so
    // getSystemId2 still reports what was attempted.
    lastException = null;
    lastErrorMessage = null;
    systemId = schemaSources[0].getSystemId();

    // The character stream is closed by try-with-resources whether or not parsing succeeds.
    try (Reader inReader = schemaSources[0].getCharacterStream()) {
      if (systemId != null && !systemId.trim().isEmpty()) {
        // A blank or null system id leaves systemUrl unchanged, so getUrls may still return the
        // URL of an earlier load.
        systemUrl = new URL(systemId);
      }
      // The schema is read as a JSONObject and loaded with the everit SchemaLoader.
      JsonSchemaScanner scanner = new JsonSchemaScanner(systemId);
      // The scanner receives the system id, so relative references inside the schema depend on it
      // being set.
      schema = SchemaLoader.load(new JSONObject(new JSONTokener(inReader)), scanner);
    } catch (Exception e) {
      lastException = e;
      lastErrorMessage = e.getMessage();
      if (LOG.isDebugEnabled()){
        LOG.debug("Cannot update CC JSON Schema: " + e, e);
      }
      // A failed load leaves schema null; getSchema then returns null and callers must handle
      // that.
      schema = null;
    }
  }
  
  /**
   * @see ro.dalvetec.contentcompletion.jsonschema.SchemaManager#getUrls()
   */
  @Override
  public URL[] getSchemaUrls() {
    // Returns null rather than an empty array when no URL was ever set.
    return systemUrl == null ? null : new URL[] {systemUrl};
  }

  /**
   * @return Any exception thrown while the schema is processed.
   */
  @Override
  public Exception getError() {
    return lastException;
  }

  /**
   * @return The error message for the encountered exception.
   */
  @Override
  public String getStatusMessage() {
    return lastErrorMessage;
  }

  @Override
  public List<CompletionData> getChildEntries(CompletionContext ci) {
    // A reference is unwrapped once here; collectValues unwraps any further levels recursively.
    Schema schemaForPath = getSchemaFor(ci.getTokenText());
    if (schemaForPath instanceof ReferenceSchema) {
      schemaForPath = ((ReferenceSchema) schemaForPath).getReferredSchema();
    }
    final List<CompletionData> values = collectValues(schemaForPath, ci, false);
    if (LOG.isDebugEnabled()) {
      LOG.debug("\nWVCGH: " + ci.toString() + "\nschema: " + schemaForPath + " values: " + values);
    }
    return values;
  }

  /**
   * Collect completion values based on schema type.
   */
  public List<CompletionData> collectValues(Schema schemaForPath, CompletionContext context, boolean fromCombined) {
    List<CompletionData> result = new ArrayList<>();

    if (LOG.isDebugEnabled()) {
      LOG.debug("\nWVCGH: " + context.toString() + "\nschema: " + schemaForPath);
    }
    // True when inside an array or when the schema is an array schema, so for an object schema it
    // is true only inside an array.
    boolean isRequired = isPlaceholderNeeded(context, schemaForPath);
    
    if (schemaForPath instanceof CombinedSchema) {
      // Allof, anyof, oneof.
      result = collectCombinedValues((CombinedSchema) schemaForPath, context);
    } else if (schemaForPath instanceof EnumSchema) {
      // Simple enum of constant values.
      result = enumValues((EnumSchema) schemaForPath, context);
    } else if (schemaForPath instanceof ObjectSchema) {
      // Inside an array an object is offered as an empty "{}" placeholder with caret offset 1,
      // between the braces, instead of its property names.
      if (isRequired) {
        result.add(new CompletionData("{}", schemaForPath, !context.isPrecededByToken(), false,
            context.isInArray(), context.isIndented(), context.isCommaRequired(), context.isInArrayItem(),
            1, 102));
      } else {
        // Otherwise list the object's properties.
        result.addAll(collectPropertyValues(schemaForPath, context));
      }
    } else if (schemaForPath instanceof  ArraySchema) {
      // fromCombined is passed on so string placeholders stay suppressed for array items reached
      // through a combined schema.
      result = collectArrayValues((ArraySchema) schemaForPath, context, fromCombined);
    } else if (schemaForPath instanceof BooleanSchema) {
      // Boolean values get caret offset -1, which makes the caret land after the inserted text.
      result.add(new CompletionData("true", schemaForPath, !context.isPrecededByToken(), false,
          context.isInArray(), context.isIndented(), context.isCommaRequired(), context.isInArrayItem(),
          -1, 105));
      result.add(new CompletionData("false", schemaForPath, !context.isPrecededByToken(), false,
          context.isInArray(), context.isIndented(), context.isCommaRequired(), context.isInArrayItem(),
          -1, 105));
    } else if (schemaForPath instanceof StringSchema) {
      // Inside allOf/anyOf/oneOf an empty string placeholder is skipped, so a mix of subschemas
      // does not produce a stray "\"\"" entry.
      if (!fromCombined) {
        result.add(new CompletionData("\"\"", schemaForPath, !context.isPrecededByToken(), false,
            context.isInArray(), context.isIndented(), context.isCommaRequired(), context.isInArrayItem(),
            1, 105));
      }
      // TODO: NumberSchema and IntegerSchema.
    } else if (schemaForPath instanceof ReferenceSchema) {
      // Handles references that were not unwrapped by the caller, such as array items resolved by
      // SchemaResolver.
      result = collectValues((((ReferenceSchema)schemaForPath).getReferredSchema()), context, fromCombined);
    } else {
      // XXX: Consider a better approach, other than fail silently and return null
      result = null;
      // Unhandled schema types, and a null schema, produce a null result; callers that merge
      // results skip null.
      LOG.warn("No values provided for schema:" + schemaForPath + " " + (schemaForPath != null ?  schemaForPath.getClass().getName() : null) );
    }

    return result;
  }

  /**
   * Collect values for the given array schema.
   * 
   * 
   * @param schemaForPath ArraySchema.
   * @param context Completion context.
   * @param fromCombined True when called from a combined schema.
   * 
   * @return List of completion values for the given schema.
   */
  private List<CompletionData> collectArrayValues(ArraySchema schemaForPath, CompletionContext context, boolean fromCombined) {
    List<CompletionData> lastFieldValueCIs = new ArrayList<>();

    // Outside an array the whole array is offered as a "[]" placeholder with the caret between the
    // brackets.
    if (!context.isInArray()) {
      lastFieldValueCIs.add(new CompletionData("[]", schemaForPath, !context.isPrecededByToken(), false,
          context.isInArray(), context.isIndented(), context.isCommaRequired(), context.isInArrayItem(),
          1, 103));
    } else {
      // Without a known entry index the first item schema is used; for example, entry index 3
      // resolves the child under key "3".
      String key = "0";

      if(context.getChildIndex() != -1) {
        key = String.valueOf(context.getChildIndex());
      }
      SchemaResolver resolver = new SchemaResolver(this.schema);
      Schema referredSchema = resolver.getItemSchema(schemaForPath, key, null);
      
      // Resolving back to the root schema is skipped, which prevents endless recursion on a
      // self-referencing root.
      if (referredSchema != null && referredSchema != this.schema) {
        List<CompletionData> result = collectValues(referredSchema, context, fromCombined);
        if (result != null) {
          lastFieldValueCIs.addAll(result);
        }
      }
    }

    return lastFieldValueCIs;
  }

  /**
   * Delegate the completion for each schema in the Combined schema (allof, anyof, etc)
   * 
   * @param combinedSchema Combined schema (allof, anyof, etc)
   * @param ci The completion information context.
   * @return List of completion values for a combined schema.
   */
  private List<CompletionData> collectCombinedValues(CombinedSchema combinedSchema, CompletionContext ci) {
    List<CompletionData> result = new ArrayList<>();
    // Each subschema is handled with fromCombined true; null results from unknown types are
    // dropped.
    for (Schema subSchema : combinedSchema.getSubschemas()) {
      if (subSchema instanceof ReferenceSchema) {
        subSchema = ((ReferenceSchema)subSchema).getReferredSchema();
      }

      List<CompletionData> values = collectValues(subSchema, ci, true);
      if (values != null) {
        result.addAll(values);
      }
    }
    return result;
  }

  @Override
  public List<CompletionData> getAttributeEntries(CompletionContext ci) {
    Schema schemaForPath = getSchemaFor(ci.getTokenText());
    if (schemaForPath instanceof ReferenceSchema) {
      schemaForPath = ((ReferenceSchema) schemaForPath).getReferredSchema();
    }
    final List<CompletionData> values = collectPropertyValues(schemaForPath, ci);
    if (LOG.isDebugEnabled()) {
      LOG.debug("\nWPCGH: " + ci.toString() + "\nschemaForProperty: " + schemaForPath + " values: " + values);
    }
    return values;
  }

  /**
  * Get The property values based on the schema.
   */
  public List<CompletionData> collectPropertyValues(Schema schemaForProperty, CompletionContext context) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("\nWPCGH context: " + context +"\nschema: " + schemaForProperty);
    }
    // Stays null for a 'not' schema, for unknown types and for a reference that points to itself.
    List<CompletionData> values = null;
    if (schemaForProperty instanceof CombinedSchema) {
      // Allof, anyof, oneof.
      values = collectCombinedPropertyValues((CombinedSchema) schemaForProperty, context);
    }  else if (schemaForProperty instanceof ObjectSchema) {
      values = objectPropertyValues((ObjectSchema) schemaForProperty, context);
    } else if (schemaForProperty instanceof NotSchema) {
      // A 'not' schema offers no properties.
    } else if (schemaForProperty instanceof ConditionalSchema) { 
      // Offer the properties of both the 'then' and the 'else' branches.
      values = collectConditionalValues((ConditionalSchema) schemaForProperty, context);
    } else if (schemaForProperty instanceof ReferenceSchema) {
      Schema referredSchema = ((ReferenceSchema)schemaForProperty).getReferredSchema();
      // A reference that refers to itself is not followed, which prevents infinite recursion.
      if (referredSchema != schemaForProperty) {
        values = collectPropertyValues(referredSchema, context);
      }
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("Properties: {}", values);
    }
    return values;
  }

  /**
   * Collect values of all the applicable 'then' or 'else' branches.
   * 
   * @param schemaForProperty Conditional schema
   * @param context Completion context.
   * @return Values.
   */
  private List<CompletionData> collectConditionalValues(ConditionalSchema schemaForProperty, CompletionContext context) {
    // Both branches are offered because the 'if' condition is not evaluated against the document.
    List<CompletionData> values = new ArrayList<>();
    Optional<Schema> thenSchema = schemaForProperty.getThenSchema();
    if (thenSchema.isPresent()) {
      List<CompletionData> collectPropertyValues = collectPropertyValues(thenSchema.get(), context);
      if (collectPropertyValues != null) {
        values.addAll(collectPropertyValues);
      }
    }
    Optional<Schema> elseSchema = schemaForProperty.getElseSchema();
    if (elseSchema.isPresent()) {
      List<CompletionData> collectPropertyValues = collectPropertyValues(elseSchema.get(), context);
      if (collectPropertyValues != null) {
        values.addAll(collectPropertyValues);
      }
    }
    return values;
  }

  /**
   * Collect property values from a combined schema.
   */
  private List<CompletionData> collectCombinedPropertyValues(CombinedSchema combinedSchema, CompletionContext context) {
    List<CompletionData> values = new ArrayList<>();
    Collection<Schema> subSchemas = combinedSchema.getSubschemas();
    // The properties already present in the current object drive which oneOf branches are kept.
    List<String> fature = context.getAttributeNames();
    for (Schema subSchema : subSchemas) {
      if (subSchema instanceof ReferenceSchema) {
        subSchema = ((ReferenceSchema)subSchema).getReferredSchema();
      }
      // If the collected properties from the parent are in the ONE, return values, otherwise skip adding the values.
      if (!matchesCombinedCriterion(subSchema, fature, combinedSchema.getCriterion())) {
        continue;
      }
      List<CompletionData> collectPropertyValues = collectPropertyValues(subSchema, context);
      if (collectPropertyValues != null) {
        values.addAll(collectPropertyValues);
      }
    }
    return values;
  }

  /**
   * Check if current subschema matches the combined criteria. Compares the given properties from the parent
   * with the schema existing propeties.
   * 
   * @param subSchema Subschema.
   * @param fature Fature names from the current context.
   * @param criterion Criteria.
   * @return True if the subschema matches the criteria.
   */
  private static boolean matchesCombinedCriterion(Schema subSchema, List<String> fature, CombinedSchema.ValidationCriterion criterion) {
    boolean res = true;
    // With no existing properties every branch matches, so an empty object gets the properties of
    // all oneOf branches.
    if (!fature.isEmpty() && criterion == CombinedSchema.ONE_CRITERION) {
      res = fature.stream().anyMatch(subSchema::definesProperty);
    }
    return res;
  }


  /**
   * @param searched Enum schema.
   * @param context Completion context.
   * @return A list with the enumeration values that are not already present.
   */
  private static List<CompletionData> enumValues(EnumSchema searched, CompletionContext context) {
    List<CompletionData> jsonsToAdd = new ArrayList<>();
    Set<Object> possibleValues = searched.getPossibleValues();
    List<String> already = context.getChildNames();
    for (Object values : possibleValues) {
      // Values are compared by their toString form against the existing values, so a value already
      // present is not offered twice.
      String item = values.toString();
      // Skip values that are already present.
      if (!already.contains(item)) {
        // No schema is attached, so enum entries have no documentation and are never marked
        // deprecated.
        jsonsToAdd.add(new CompletionData(item, null, !context.isPrecededByToken(), 
            false /* field is already created, no need for ':' */,
            context.isInArray(), context.isIndented(), context.isCommaRequired(), context.isInArrayItem(),
            -1, 105));
      }
    }
    return jsonsToAdd;
  }
  
  /**
  * @param searched Object schema.
  * @param ci Completion context.
  * @return A list with the properties of the object schema that are not already present.
  */
  private List<CompletionData> objectPropertyValues(ObjectSchema searched, CompletionContext ci) {
    List<CompletionData> jsonsToAdd = new ArrayList<>();
    Map<String, Schema> propertySchemas = searched.getPropertySchemas();
    List<String> fatureNames = ci.getAttributeNames();
    for (Map.Entry<String, Schema> item : propertySchemas.entrySet()) {
      Schema value = item.getValue();
      // Properties already present in the object are not offered again.
      if (!fatureNames.contains(item.getKey())) {
        if (value instanceof ReferenceSchema) {
          value = ((ReferenceSchema) value).getReferredSchema();
        }
        // Property names are flagged as names (true) so the item text gets a trailing ':'.
        jsonsToAdd.add(new CompletionData(item.getKey(), value,
            !ci.isPrecededByToken(), true, ci.isInArray(), ci.isIndented(), ci.isCommaRequired(), ci.isInArrayItem(),
            -1, 101));
      }
    }
    return jsonsToAdd;
  }

  @Override
  public String getSchemaLocation(String xpathLocation) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Get schema for: " + xpathLocation);
    }
    Schema subSchema = getSchemaFor(xpathLocation);
    // A reference without a location of its own reports the location of the schema it refers to.
    if (subSchema instanceof ReferenceSchema && subSchema.getLocation() == null) {
      subSchema = ((ReferenceSchema) subSchema).getReferredSchema();
    }
    // Assumes a non-null schema has a location; a null location would throw here.
    return subSchema != null ? subSchema.getLocation().toString() : null;
  }

  /**
   * @param path XPath-like location.
   * 
   * @return a wrapped/derived Schema object.
   */
  @Override
  public Schema getSchemaFor(String path) {
    // A new resolver is built per call from the current schema, so it always reflects the last
    // load.
    final SchemaResolver resolver = new SchemaResolver(schema);

    return resolver.getSchemaForPath(path);
  }

  @Override
  public String getSystemId2() {
    // Exposes the system id from the last loadFromSources call, including failed ones.
    return systemId;
  }
  
  /**
   * @return <code>true</code> once a schema was read.
   */
  @Override
  public boolean isReady() {
    return schema != null;
  }

  /**
   * @param path A place of the instance, as a JSON pointer.
   * @return The documentation of the schema of that place, or <code>null</code>.
   */
  @Override
  public String getDocumentation(String path) {
    return SchemaDocumentation.getDocumentation(getSchemaFor(path));
  }

  /**
   * @return The identifier ($id) of the schema, or <code>null</code>.
   */
  @Override
  public String getSchemaId() {
    return schema != null ? schema.getId() : null;
  }

  /**
   * Gets the Schema reference.
   * @return And instance if properly read, null otherwise.
   */
  public Schema getSchema(){
    return schema;
  }

  /**
   * @see ro.dalvetec.contentcompletion.jsonschema.SchemaManager#isNestedValidation()
   */
  public boolean isNestedValidation() {
    return false;
  }

  /**
   * Check if Schema indicates that placeholder is required (arrays and objects).
   *
   * @param context Completion context.
   * @param schema Schema.
   * @return True if placeholder is required.
   */
  private static boolean isPlaceholderNeeded(CompletionContext context, Schema schema) {
    boolean result = context.isInArray();
    if (!result) {
      result = schema instanceof ArraySchema;
    }
    return result;
  }

  @Override
  public void refresh() {
    // The schema is read again only when its URL or sources are set.
  }

  @Override
  public String toString() {
    return "JSON Schema Manager: " + getSystemId2();
  }
}
