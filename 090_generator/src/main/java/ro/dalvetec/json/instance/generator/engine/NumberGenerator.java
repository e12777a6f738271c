package ro.dalvetec.json.instance.generator.engine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.everit.json.schema.NumberSchema;
import org.everit.json.schema.Schema;

import ro.dalvetec.json.instance.generator.JsonGeneratorUtil;

/**
 * Number JSON schema related generator.
 */
public class NumberGenerator {
  
  /**
   * Generation engine reference.
   */
  private JsonGeneratorEngine generator;
  
  /**
   * <code>true</code> if the number generation is 'Random'.
   */
  private final boolean isRandom;
  
  /**
   * <code>true</code> if the number generation is 'Default'.
   */
  private final boolean isDefault;
  
  /**
   * <code>true</code> if the number generation is 'None'.
   */
  private final boolean isNone;
  
  /**
   * Default min value.
   */
  private static final int DEFAULT_MIN_VALUE = 0;
  
  /**
   * Default max value.
   */
  private static final int DEFAULT_MAX_VALUE = 100;
  
  /**
   * Constructor.
   *
   * @param generatorEngine Generator engine.
   */
  public NumberGenerator(JsonGeneratorEngine generatorEngine) {
    this.generator = generatorEngine;
    this.isRandom = generator.getOptions().getPropValuesGeneration().equals("Random");
    this.isDefault = generator.getOptions().getPropValuesGeneration().equals("Default");
    this.isNone = generator.getOptions().getPropValuesGeneration().equals("None");
  }
  
  /**
   * Generates a JSON snippet from a number schema.
   *
   * @param numberSchema The schema.
   *
   * @return The JSON snippet.
   */
  String generateFromNumberSchema(NumberSchema numberSchema) {
    ArrayList<Schema> schemaAsArray = new ArrayList<Schema>();
    schemaAsArray.add(numberSchema);
    return String.valueOf(generateFromNumberSchemas(schemaAsArray));
  }

  /**
   * Generates a number from a list of number schemas.
   *
   * @param numberSchemas The number schemas list.
   *
   * @return The generated number.
   */
  Number generateFromNumberSchemas(List<Schema> numberSchemas) {

    if (isNone) {
      // In None mode the value is always 0, whatever limits or defaults the schema has.
      return 0;
    }
    
    NumberSchema numberSchema;
    
    NumberSchema firstSchema = ((NumberSchema) numberSchemas.get(0));
    // With several sub-schemas the default and examples are taken from the last sub-schema, since
    // the loop below overwrites them.
    Object defaultValue = firstSchema.getUnprocessedProperties().getOrDefault("default", null);
    ArrayList<?> examples = (ArrayList<?>) firstSchema.getUnprocessedProperties().getOrDefault("examples", null);
    
    Number minimum = null;
    Number maximum = null;
    Integer minIntValue = null;
    Integer maxIntValue = null;
    
    minimum =
        firstSchema.getExclusiveMinimumLimit() != null ? firstSchema.getExclusiveMinimumLimit()
            : firstSchema.getMinimum();
    
    maximum =
        firstSchema.getExclusiveMaximumLimit() != null ? firstSchema.getExclusiveMaximumLimit()
            : firstSchema.getMaximum();
    
    if (minimum == null && maximum == null) {
      // With no bounds at all the range is 0 to 100.
      minIntValue =DEFAULT_MIN_VALUE;
    }
    
    int isExMinimum = firstSchema.isExclusiveMinimum() ? 1 : 0;
    int isExMaximum = firstSchema.isExclusiveMaximum() ? 1 : 0;
    
    if (firstSchema.getExclusiveMinimumLimit() != null) {
      // An exclusive limit is turned into an inclusive integer, so exclusiveMinimum 4.5 gives 5
      // and exclusiveMaximum 10 gives 9; fractional limits are truncated first.
      minIntValue = firstSchema.getExclusiveMinimumLimit().intValue() + 1;
    } else if (firstSchema.getMinimum() != null) {
      minIntValue = firstSchema.getMinimum().intValue() + isExMinimum;
    }
    
    if (firstSchema.getExclusiveMaximumLimit() != null) {
      maxIntValue = firstSchema.getExclusiveMaximumLimit().intValue() - 1;
    } else if (firstSchema.getMaximum() != null) {
      maxIntValue = firstSchema.getMaximum().intValue() - isExMaximum;
    } else {
      // Reached only when no maximum is given, so this fails with an exception if minIntValue is
      // still null, that is, when only a maximum-type limit is missing and the minimum was given
      // as null.
      maxIntValue = minIntValue + DEFAULT_MAX_VALUE;
    }
    
    Number multipleOf = firstSchema.getMultipleOf() != null ? firstSchema.getMultipleOf() : 1;
    
    if (numberSchemas.size() > 1) {
      // should consider other sub-schemas
      for (int j = 1; j < numberSchemas.size(); j++) {
        // Collect individual number sub-schema information
        numberSchema = (NumberSchema) numberSchemas.get(j);
        defaultValue = numberSchema.getUnprocessedProperties().getOrDefault("default", null);
        examples = (ArrayList<?>) numberSchema.getUnprocessedProperties().getOrDefault("examples", null);
        Number localExMinimum = numberSchema.getExclusiveMinimumLimit();
        Number localExMaximum = numberSchema.getExclusiveMaximumLimit();
        Number localMinimum = numberSchema.getMinimum();
        Number localMaximum = numberSchema.getMaximum();
        // allOf tightens the range: a higher lower bound or a lower upper bound from a later
        // sub-schema replaces the current one.
        if (localExMinimum != null && (minIntValue == null || localExMinimum.intValue() > minIntValue)) {
          minIntValue = localExMinimum.intValue() + 1;
        } else if (localMinimum != null && (minIntValue == null || localMinimum.intValue() > minIntValue)) {
          isExMinimum = numberSchema.isExclusiveMinimum() ? 1 : 0;
          minIntValue = localMinimum.intValue() + isExMinimum;
        }
        
        if (localExMaximum != null && localExMaximum.intValue() < maxIntValue) {
          maxIntValue = localExMaximum.intValue() - 1;
        } else if (localMaximum != null && localMaximum.intValue() < maxIntValue) {
          isExMaximum = numberSchema.isExclusiveMaximum() ? 1 : 0;
          maxIntValue = localMaximum.intValue() - isExMaximum;
        }
        
        if (numberSchema.getMultipleOf() != null) {
          // the multipleOf of the last sub-schema that declares one is used
          multipleOf = numberSchema.getMultipleOf();
        }
      }
    }
    
    return generateNumber(minIntValue, maxIntValue, multipleOf.doubleValue(), defaultValue, examples);
  }
  
  /**
   * Generates a number.
   * 
   * @param minIntValue The min limit of the number.
   * @param maxIntValue The max limit of the number.
   * @param multipleOf jumps/multiples
   * @param defaultValue The default value.
   * @param examples The array with examples.
   * 
   * @return The generated number.
   */
  private Number generateNumber(Integer minIntValue, Integer maxIntValue, double multipleOf,
      Object defaultValue, ArrayList<?> examples) {
    
    // minimum case
    if (minIntValue == null) {
      // Without a minimum the range starts at 0, or at max - 100 when max is negative; for max -20
      // that gives -120.
      minIntValue = DEFAULT_MIN_VALUE;
      if (minIntValue > maxIntValue) {
        minIntValue = maxIntValue - DEFAULT_MAX_VALUE;
      }
    }
    
    double numberToGenerate = minIntValue;
    if (isDefault && (defaultValue != null || examples != null)) {
      if (defaultValue != null) {
        // The default or first example is used exactly as given, with no check against the limits
        // or multipleOf.
        numberToGenerate = Double.parseDouble(defaultValue.toString());
      } else if (!examples.isEmpty()) {
        // take the first example
        numberToGenerate = Double.parseDouble(examples.get(0).toString());
      }
    } else if (isRandom) {
        do {
          // The loop stops once a value reaches the maximum, so a range with no multiple in it
          // ends on the smallest multiple above the minimum.
          if (numberToGenerate < maxIntValue) {
            // The random value is k * multipleOf with k drawn between min/multipleOf and
            // max/multipleOf; for example, multipleOf 5, min 0 and max 20 gives values from 0 to 20.
            double lowK = Math.ceil(minIntValue / multipleOf);
            double highK = Math.floor(maxIntValue / multipleOf);
            int random = (int) lowK + (highK >= lowK ? JsonGeneratorUtil.NUMBER_GENERATOR.nextInt((int) (highK - lowK) + 1) : 0);
            numberToGenerate = BigDecimal.valueOf(multipleOf).multiply(new BigDecimal(random)).doubleValue();
          } else {
            // end generating
            break;
          }
          
        } while (!(numberToGenerate >= minIntValue)); 
    } else {
      if (multipleOf != 1) {
        // generate a multiple
        do {
          if (numberToGenerate <= maxIntValue) {
            // This takes the smallest multiple of multipleOf that is at least the minimum.
            numberToGenerate = BigDecimal.valueOf(multipleOf)
                .multiply(BigDecimal.valueOf(Math.ceil(minIntValue / multipleOf))).doubleValue();
          } else {
            // end generating
            break;
          }
          
        } while (!(numberToGenerate >= minIntValue));
      }
    }
    
    // Whole values are returned as int so that they print without ".0".
    if (numberToGenerate == Math.floor(numberToGenerate)) {
      return (int) numberToGenerate;
    }
    return numberToGenerate;
  }
  
}
