/*
 * Builds a JSON array's text for an array schema by asking the shared generation engine for each
 * item and joining the results with commas. The item count comes from minItems and maxItems or the
 * defaults, and is random only when value generation is "Random". Items come from the all-items
 * schema, the positional item schemas or the contains schema, in that order of preference.
 * Additional and unevaluated items may follow, and a trailing comma is trimmed before the closing
 * bracket.
 */
package ro.dalvetec.json.instance.generator.engine;

import java.util.List;

import org.everit.json.schema.ArraySchema;
import org.everit.json.schema.Schema;

import ro.dalvetec.json.instance.generator.JsonGeneratorUtil;

/**
 * Array JSON schema related generator.
 */
public class ArrayGenerator {
  
  /**
   * Generation engine reference.
   */
  private JsonGeneratorEngine generator;
  
  /**
   * The default min items number.
   */
  private static final int DEFAULT_MIN_ITEMS = 1;
  
  /**
   * Default max items number.
   */
  private static final int DEFAULT_MAX_ITEMS = 5;

  /**
   * Constructor.
   *
   * @param generatorEngine Generator engine.
   */
  public ArrayGenerator(JsonGeneratorEngine generatorEngine) {
    this.generator = generatorEngine;
  }
  
  /**
   * Generates a JSON snippet from an array schema.
   *
   * @param arraySchema The schema.
   *
   * @return The JSON snippet.
   */
  String generateFromArraySchema(ArraySchema arraySchema) {
    StringBuilder arrayBuilder = new StringBuilder();
    int minItems = arraySchema.getMinItems() != null ? arraySchema.getMinItems() : DEFAULT_MIN_ITEMS;
    // With no maxItems the upper bound is minItems plus 5, so minItems 2 gives 7.
    int maxItems = arraySchema.getMaxItems() != null ? arraySchema.getMaxItems() : minItems + DEFAULT_MAX_ITEMS;
    
    // The name is saved first because each item's generation overwrites the engine's last property
    // name, so every index suffix starts from this value.
    String lastPropertyName = generator.getLastProperty();
    
    // nextInt(max - min) + min draws from min to max - 1, so min 1 and max 6 gives 1 to 5 items
    // and maxItems itself is never chosen.
    int numberOfItems = generator.getOptions().getPropValuesGeneration().equals("Random") && maxItems > minItems
        ? JsonGeneratorUtil.NUMBER_GENERATOR.nextInt(maxItems - minItems) + minItems
        : minItems;
    
    arrayBuilder.append('[');
    if (arraySchema.getAllItemSchema() != null) {
      for (int i = 0; i < numberOfItems; i++) {
        // Suffixing the index gives each item its own name, for example "tags0" and "tags1".
        generator.setLastProperty(lastPropertyName + i); 
        arrayBuilder.append(generator.generateInstance(arraySchema.getAllItemSchema()));
        if (i < numberOfItems - 1) {
          arrayBuilder.append(',');
        }
      }
    } else if (arraySchema.getItemSchemas() != null) {
      List<Schema> itemSchemas = arraySchema.getItemSchemas();
      for (Schema itemSchema : itemSchemas) {
        // Every positional item gets a comma after it, and the last one is stripped before the
        // array is closed.
        arrayBuilder.append(generator.generateInstance(itemSchema)).append(',');
      }
    } else if (arraySchema.getContainedItemSchema() != null) {
      // Contains case
      int minContains = LaterDraftKeywords.getMinContains(arraySchema) != null ? LaterDraftKeywords.getMinContains(arraySchema) : 0;
      // Without maxContains the bound is minContains plus 5, and the count is drawn the same way
      // as the item count.
      int maxContains = LaterDraftKeywords.getMaxContains(arraySchema) != null ? LaterDraftKeywords.getMaxContains(arraySchema) : minContains + DEFAULT_MAX_ITEMS;
      
      int containedItems = generator.getOptions().getPropValuesGeneration().equals("Random") && maxContains > minContains
          ? JsonGeneratorUtil.NUMBER_GENERATOR.nextInt(maxContains - minContains) + minContains
          : minContains;
      for (int i = 0; i < containedItems; i++) {
        generator.setLastProperty(lastPropertyName + i); 
        arrayBuilder.append(generator.generateInstance(arraySchema.getContainedItemSchema()));
        if (i < containedItems - 1) {
          arrayBuilder.append(',');
        }
      }
    }
    
    if (generator.getOptions().isGenerateAdditionalProps() && arraySchema.getSchemaOfAdditionalItems() != null) {
      // Additional and unevaluated item instances are appended after the last item, separated by a
      // comma.
      appendItemSeparator(arrayBuilder);
      arrayBuilder.append(generator.generateInstance(arraySchema.getSchemaOfAdditionalItems()));
    }
    
    if (generator.getOptions().isGenerateAdditionalProps() && LaterDraftKeywords.getSchemaOfUnevaluatedItems(arraySchema) != null) {
      appendItemSeparator(arrayBuilder);
      arrayBuilder.append(generator.generateInstance(LaterDraftKeywords.getSchemaOfUnevaluatedItems(arraySchema)));
    }
    
    // At most one comma can trail here, because appendItemSeparator never adds a second.
    if (arrayBuilder.charAt(arrayBuilder.length() - 1) == ',') {
      arrayBuilder.setLength(arrayBuilder.length() - 1);
    }
    arrayBuilder.append(']');
    
    return arrayBuilder.toString();
  }

  /**
   * Appends a comma unless the builder ends with the opening bracket or a comma.
   *
   * @param arrayBuilder The array builder.
   */
  private static void appendItemSeparator(StringBuilder arrayBuilder) {
    char last = arrayBuilder.charAt(arrayBuilder.length() - 1);
    if (last != '[' && last != ',') {
      arrayBuilder.append(',');
    }
  }

}
