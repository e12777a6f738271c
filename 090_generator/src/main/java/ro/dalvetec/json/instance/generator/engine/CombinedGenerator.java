package ro.dalvetec.json.instance.generator.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.everit.json.schema.BooleanSchema;
import org.everit.json.schema.CombinedSchema;
import org.everit.json.schema.ConstSchema;
import org.everit.json.schema.EmptySchema;
import org.everit.json.schema.EnumSchema;
import org.everit.json.schema.NullSchema;
import org.everit.json.schema.NumberSchema;
import org.everit.json.schema.ObjectSchema;
import org.everit.json.schema.Schema;
import org.everit.json.schema.StringSchema;
import org.json.JSONException;
import org.json.JSONObject;

import ro.dalvetec.json.instance.generator.JsonGeneratorUtil;

/**
 * JSON schema combined generator.
 */
public class CombinedGenerator {
  
  /**
   * Generation engine reference.
   */
  private JsonGeneratorEngine generator;

  /**
   * Constructor.
   *
   * @param generatorEngine Generator engine.
   */
  public CombinedGenerator(JsonGeneratorEngine generatorEngine) {
    this.generator = generatorEngine;
  }
  
  /**
   * Generates a JSON snippet from a combined JSON schema.
   *
   * @param combinedSchema Combined schema.
   *
   * @return The JSON snippet.
   */
  String generateFromCombinedSchema(CombinedSchema combinedSchema) {
    String instance = "";
    // The sub-schemas are copied into a mutable list because processDifferentTypeSubschemas
    // removes entries from it.
    List<Schema> subschemas = combinedSchema.getSubschemas().stream()
        .collect(Collectors.toCollection(ArrayList::new));
    
    if (combinedSchema.getCriterion() == CombinedSchema.ALL_CRITERION) {
      if (subschemas.size() == 1) {
        instance = generator.generateInstance(subschemas.get(0));
      } else if (haveSameType(subschemas)) {
        if (subschemas.get(0) instanceof StringSchema) {
          instance = new StringGenerator(generator).generateFromStringSchemas(subschemas);
        } else if (subschemas.get(0) instanceof NumberSchema) {
          instance = new NumberGenerator(generator).generateFromNumberSchemas(subschemas).toString();
        } else if (subschemas.get(0) instanceof ObjectSchema) {
          ObjectSchema combinedObjSchema = generateCombinedObjectSchema(subschemas);
          // The merged object schema is generated as a single object, so all properties from all
          // sub-schemas appear together.
          instance = new ObjectGenerator(generator).generateFromObjectSchema(combinedObjSchema, false);
        } else {
          instance = generateCombinedInstance(subschemas);
        }
      } else {
        // Not the same type of combined snippets
        instance = processDifferentTypeSubschemas(subschemas);
      }
    } else {
      // anyOf, oneOf
      if (generator.getOptions().getChoiceStrategy().equals("Random")) {
        // An empty anyOf or oneOf makes nextInt throw here, and iterator().next() throw below.
        int randomIndex = JsonGeneratorUtil.NUMBER_GENERATOR.nextInt(subschemas.size());
        instance = generator.generateInstance(subschemas.get(randomIndex));
      } else {
        instance = generator.generateInstance(subschemas.iterator().next());
      }
    }
    
    // Any sub-generator that yields an empty string is replaced by an empty JSON string literal,
    // so the output stays valid JSON.
    return !instance.isEmpty() ? instance : "\"\""; 
  }
  
  /**
   * @return <code>true</code> if the sent schema is considered to be of simple type.
   */
  private boolean isSimpleTypeSchema(Schema schema) {
    // A combination that contains a null sub-schema, for example a nullable type, counts as simple
    // even though it is a CombinedSchema.
    if (schema instanceof CombinedSchema) {
      CombinedSchema combinedSchema = (CombinedSchema) schema;
      for (Schema subschema : combinedSchema.getSubschemas()) {
        if (subschema instanceof NullSchema) {
          return true;
        }
      }
    }
    return schema instanceof StringSchema
        || schema instanceof NumberSchema 
        || schema instanceof BooleanSchema 
        || schema instanceof EmptySchema 
        || schema instanceof NullSchema
        || schema instanceof EnumSchema
        || schema instanceof ConstSchema;
  }
  
  /**
   * @return <code>true</code> if at least one of the sub-schemas has a simple type.
   */
  private boolean haveSimpleType(List<Schema> subschemas) {
    return subschemas.stream().anyMatch(this::isSimpleTypeSchema);
  }

  /**
   * @return <code>true</code> if all the sub-schemas have the same type.
   */
  private boolean haveSameType(List<Schema> subschemas) {
    Class<? extends Schema> firstSchemaType = subschemas.get(0).getClass();
    // This call reads index 0, so it relies on the list having at least one element.
    return subschemas.stream().allMatch(subschema -> subschema.getClass().equals(firstSchemaType));
  }
  
  /**
   * Generates an instance by merging the object instances generated from the sub-schemas.
   *
   * @param subschemas The subschemas list.
   *
   * @return The combined instance.
   */
  private String generateCombinedInstance(List<Schema> subschemas) {
    JSONObject combinedInstance = new JSONObject();
    for (Schema subschema : subschemas) {
      String instance = generator.generateInstance(subschema);
      try {
        JSONObject subschemaInstance = new JSONObject(instance);
        for (String subschemaKey : subschemaInstance.keySet()) {
          // When two sub-schemas produce the same key, the value from the later one wins.
          combinedInstance.put(subschemaKey, subschemaInstance.get(subschemaKey));
        }
      } catch (JSONException e) {
        // Exception when trying to create the JSON object from the generated instance
        // This can happen if the instance is an array for example
      }
    }
    return combinedInstance.toString();
  }
  
  /**
   * Used in case all combined schemas are of object type.
   *
   * @param subschemas The subschemas list.
   *
   * @return A combined object schema.
   */
  private ObjectSchema generateCombinedObjectSchema(List<Schema> subschemas) {
    ObjectSchema.Builder builder = new ObjectSchema.Builder();
    for (Schema subschema : subschemas) {
      ObjectSchema objSchema = (ObjectSchema) subschema;
      // Object properties
      for (Map.Entry<String, Schema> property : objSchema.getPropertySchemas().entrySet()) {
        // Properties are merged in order, so a later sub-schema replaces an earlier schema for the
        // same name.
        builder.addPropertySchema(property.getKey(), property.getValue());
      }
      // These single-valued settings are overwritten on each pass, so only the last sub-schema's
      // values are kept.
      builder.propertyNameSchema(objSchema.getPropertyNameSchema());
      builder.schemaOfAdditionalProperties(objSchema.getSchemaOfAdditionalProperties());
      builder.additionalProperties(objSchema.permitsAdditionalProperties());
      // Required properties
      for (String requiredProp : objSchema.getRequiredProperties()) {
        builder.addRequiredProperty(requiredProp);
      }
    }
    return new ObjectSchema(builder);
  }
  
  /**
   * In case the sub-schemas have different types use this method to extract a suitable sub-schema.
   *
   * @param subschemas Sub-schemas list.
   *
   * @return String instance.
   */
  private String processDifferentTypeSubschemas(List<Schema> subschemas) {
    String instance = "";
    if (haveSimpleType(subschemas)) {
      // remove string schema in case the subschemas have simple type 
      subschemas.removeIf(candidate -> candidate instanceof StringSchema);
      if (subschemas.size() == 1) {
        // Reached when a single schema survives the removal, for example allOf of a string and a
        // number.
        instance = generator.generateInstance(subschemas.get(0));
      } else {
        // Skip the simple type sub-schemas, except enumerations, and generate the first other sub-schema
        for (Schema subschema : subschemas) {
          // Enums are kept because they limit the value, while other simple types are skipped in
          // favour of a structured sub-schema.
          if (!(subschema instanceof EnumSchema) && isSimpleTypeSchema(subschema)) {
            continue;
          }
          // another suitable subschema
          instance = generator.generateInstance(subschema);
          break;
        }
      }
    } else {
      // The subschemas have complex types => combine them
      instance = generateCombinedInstance(subschemas);
    }
    // The result is empty when every remaining sub-schema was skipped, and the caller then turns
    // it into "".
    return instance;
  }
  
  
}
