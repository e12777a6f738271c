package ro.dalvetec.json.instance.generator.engine;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Deque;
import java.util.LinkedList;

import org.everit.json.schema.ArraySchema;
import org.everit.json.schema.BooleanSchema;
import org.everit.json.schema.CombinedSchema;
import org.everit.json.schema.ConstSchema;
import org.everit.json.schema.EmptySchema;
import org.everit.json.schema.EnumSchema;
import org.everit.json.schema.NotSchema;
import org.everit.json.schema.NullSchema;
import org.everit.json.schema.NumberSchema;
import org.everit.json.schema.ObjectSchema;
import org.everit.json.schema.ReferenceSchema;
import org.everit.json.schema.Schema;
import org.everit.json.schema.StringSchema;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.json.instance.generator.JsonGeneratorOptions;

public class JsonGeneratorEngine {
  
  /**
   * Last property name that was generated.
   */
  private String lastProperty;
  
  /**
   * Generation options.
   */
  private JsonGeneratorOptions options;
  
  /**
   * Referred schemas.
   */
  private Deque<Schema> referredSchemas;
  
  /**
   * The schema declaration obtained from the options' JSON schema system ID.
   */
  private final String schemaDeclaration;
  
  /**
   * Flag used to track whether the schema declaration added or not in the generated output.
   */
  private boolean schemaAssociated;
  
  /**
   * Constructor.
   *
   * @param options Options.
   */
  public JsonGeneratorEngine(JsonGeneratorOptions options) {
    this.options = options;
    referredSchemas = new LinkedList<Schema>();
    // This is the base name for array items, which get indexes appended, until some generator sets
    // a property name.
    lastProperty = "property_value";
    
    // make the schema system ID relative to the output directory, when there is one
    String systemID = options.getJSONSchemaSystemID();
    try {
      String outputDir = options.getOutputDirectory();
      if(outputDir != null) {
        // A relative $schema reference keeps working when the output file and the schema are moved
        // together.
        URL baseURL = URLUtil.correct(new File(outputDir));
        systemID = URLUtil.makeRelative(baseURL, new URL(options.getJSONSchemaSystemID()));
      } 
    } catch (MalformedURLException e) {
      // Keep the system ID as it is
    }
    // This is a ready-made member for a JSON object, not a whole document; callers insert it
    // between braces.
    schemaDeclaration = "\"$schema\": \"" + systemID + "\"";
  }
  
  /**
   * @return the generated instance
   */
  public String generateInstance(Schema schema) {
    // A schema type that none of the branches handles is rendered as an empty object.
    String instance = "{}";
    if (schema instanceof ObjectSchema) {
      instance = new ObjectGenerator(this).generateFromObjectSchema((ObjectSchema) schema, false);
    } else if (schema instanceof NumberSchema) {
      instance = new NumberGenerator(this).generateFromNumberSchema((NumberSchema) schema);
    } else if (schema instanceof ReferenceSchema) {
      instance = new OtherSchemaGenerator(this).generateFromReferenceSchema((ReferenceSchema) schema);
    } else if (schema instanceof StringSchema) {
      instance = new StringGenerator(this).generateFromStringSchema((StringSchema) schema);
    } else if (schema instanceof ArraySchema) {
      instance = new ArrayGenerator(this).generateFromArraySchema((ArraySchema) schema);
    } else if (schema instanceof EnumSchema) {
      instance = new OtherSchemaGenerator(this).generateFromEnumSchema((EnumSchema) schema);
    } else if (schema instanceof CombinedSchema) {
      instance = new CombinedGenerator(this).generateFromCombinedSchema((CombinedSchema) schema);
    } else if (schema instanceof NotSchema) {
      instance = new OtherSchemaGenerator(this).generateFromNotSchema((NotSchema) schema);
    } else if (schema instanceof ConstSchema) {
      instance = new OtherSchemaGenerator(this).generateFromConstSchema((ConstSchema) schema);
    } else if (schema instanceof BooleanSchema) {
      instance = new OtherSchemaGenerator(this).generateFromBooleanSchema((BooleanSchema) schema);
    }  else if (schema instanceof EmptySchema) {
      instance = new OtherSchemaGenerator(this).generateFromEmptySchema();
    } else if (schema instanceof NullSchema) {
      instance = new OtherSchemaGenerator(this).generateFromNullSchema();
    }
    
    return instance;
  }
  
  /**
   * @return The schema declaration.
   */
  public String getSchemaDeclaration() {
    // Reading the declaration marks it as placed, so callers should fetch it only when they write
    // it out.
    this.schemaAssociated = true;
    return schemaDeclaration;
  }
  
  /**
   * @return <code>true</code> if the schema declaration was placed in the document.
   */
  public boolean isSchemaAssociated() {
    return schemaAssociated;
  }
  
  /**
   * @return the last generated property name.
   */
  String getLastProperty() {
    return lastProperty;
  }
  
  /**
   * @param lastProperty The last generated property name.
   */
  void setLastProperty(String lastProperty) {
    this.lastProperty = lastProperty;
  }
  
  /**
   * @return the instance options.
   */
  JsonGeneratorOptions getOptions() {
    return this.options;
  }
  
  /**
   * @return the list with referred schemas.
   */
  Deque<Schema> getReferredSchemas() {
    return this.referredSchemas;
  }
  
  /**
   * Adds a schema to the list of schemas.
   * 
   * @param referredSchema The schema to add.
   */
  void addReferredSchema(Schema referredSchema) {
    // The deque works as a stack: push and pop both act on the head, and pop throws on an empty
    // deque.
    referredSchemas.push(referredSchema);
  }
  
  /**
   * Removes the first schema from the list of referred schemas.
   */
  void popSchema() {
    referredSchemas.pop();
  }
  
}
