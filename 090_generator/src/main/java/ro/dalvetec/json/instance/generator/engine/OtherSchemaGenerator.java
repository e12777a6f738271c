package ro.dalvetec.json.instance.generator.engine;

import java.util.Collections;
import java.util.List;

import org.everit.json.schema.ArraySchema;
import org.everit.json.schema.BooleanSchema;
import org.everit.json.schema.ConstSchema;
import org.everit.json.schema.EnumSchema;
import org.everit.json.schema.NotSchema;
import org.everit.json.schema.NumberSchema;
import org.everit.json.schema.ObjectSchema;
import org.everit.json.schema.ReferenceSchema;
import org.everit.json.schema.Schema;

import ro.dalvetec.json.instance.generator.JsonGeneratorUtil;

/**
 * Handle the generation for schemas which are not trivial.
 */
public class OtherSchemaGenerator {
    /**
     * The generator.
     */
    private JsonGeneratorEngine generator;
    private final boolean isRandom;
    private final boolean isDefault;
    private final boolean isNone;

    /**
     * The mode string is read once here, so a change to the options after construction has no
     * effect. Any value other than these three leaves all flags false.
     */
    public OtherSchemaGenerator(JsonGeneratorEngine generatorEngine) {
        this.generator = generatorEngine;
        this.isRandom = generator.getOptions().getPropValuesGeneration().equals("Random");
        this.isDefault = generator.getOptions().getPropValuesGeneration().equals("Default");
        this.isNone = generator.getOptions().getPropValuesGeneration().equals("None");
    }

    /**
     * Generate the instance from the {@link EnumSchema}.
     *
     * @param enumSchema {@link EnumSchema}
     * @return The generated random instance.
     */
    String generateFromEnumSchema(EnumSchema enumSchema) {
        String enumString = null;

        // In "None" mode every enum yields an empty JSON string, whatever the enum's type.
        if (isNone) {
            enumString = "\"\"";
        } else {
            Object defaultValue = enumSchema.getUnprocessedProperties().getOrDefault("default", null);

            if (isDefault && (defaultValue != null)) {
                // A string default is quoted by hand; other defaults come from the parsed default
                // value rather than the raw property.
                if (defaultValue instanceof String) {
                    enumString = "\"" + defaultValue + "\"";
                } else {
                    enumString = enumSchema.getDefaultValue().toString();
                }
            } else {
                List<Object> enumValues = enumSchema.getPossibleValuesAsList();
                // The random index is drawn even when it is unused; an empty enum makes nextInt
                // throw. The picked value's own type decides its quoting.
                int randomIndex = JsonGeneratorUtil.NUMBER_GENERATOR.nextInt(enumSchema.getPossibleValues().size());

                if ((isRandom ? enumValues.get(randomIndex) : enumValues.get(0)) instanceof String) {
                    enumString = "\"" + (isRandom ? enumValues.get(randomIndex) : enumValues.get(0)) + "\"";
                } else {
                    enumString = isRandom ? enumValues.get(randomIndex).toString() : enumValues.get(0).toString();
                }
            }
        }

        return enumString;
    }

    /**
     * Generate the instance from the {@link ReferenceSchema}.
     *
     * @param referenceSchema {@link ReferenceSchema}
     * @return The generated random instance.
     */
    String generateFromReferenceSchema(ReferenceSchema referenceSchema) {
        String stringFromRefSchema = "";
        // The referred schema is pushed before the depth check and always popped afterwards, so
        // every path must reach popSchema to keep the stack balanced.
        this.generator.addReferredSchema(referenceSchema.getReferredSchema());

        // Counts how many times this schema is already on the stack. With a recursion level of 2,
        // the third nested use stops, giving "{}", "[]" or "" by type.
        if (Collections.frequency(this.generator.getReferredSchemas(), referenceSchema.getReferredSchema()) <= this.generator.getOptions()
                .getRecursionLevel()) {
            stringFromRefSchema = this.generator.generateInstance(referenceSchema.getReferredSchema());
        } else {
            if (referenceSchema.getReferredSchema() instanceof ObjectSchema) {
                stringFromRefSchema = "{}";
            } else if (referenceSchema.getReferredSchema() instanceof ArraySchema) {
                stringFromRefSchema = "[]";
            }
        }
        // pop the last recursive reference
        this.generator.popSchema();

        return stringFromRefSchema;
    }

    /**
     * Generate the instance from the {@link ConstSchema}.
     *
     * @param constSchema {@link ConstSchema}
     * @return The generated random instance.
     */
    String generateFromConstSchema(ConstSchema constSchema) {
        Object permittedValue = constSchema.getPermittedValue();
        String constValue = null;

        // A null permitted value leaves the result null.
        if (permittedValue instanceof String) {
            constValue = "\"" + permittedValue.toString() + "\"";
        } else if (permittedValue != null) {
            constValue = permittedValue.toString();
        }

        return constValue;
    }

    /**
     * Generate the inappropriate instance from the {@link NotSchema}.
     *
     * @param notSchema {@link NotSchema}
     * @return The generated random instance.
     */
    String generateFromNotSchema(NotSchema notSchema) {
        Schema mustNotMatch = notSchema.getMustNotMatch();

        // handle each case without generate again the type prohibited by the "not" clause
        if (mustNotMatch instanceof NumberSchema) {
            return "\"not_number\"";
        } else if (mustNotMatch instanceof ObjectSchema) {
            return "{}";
        } else if (mustNotMatch instanceof ArraySchema) {
            return "[]";
        } else {
            return "" + (isRandom ? JsonGeneratorUtil.NUMBER_GENERATOR.nextInt(100) : 0);
        }
    }

    /**
     * Generate the instance from the {@link BooleanSchema}.
     *
     * @param booleanSchema BooleanSchema
     * @return The generated random instance.
     */
    String generateFromBooleanSchema(BooleanSchema booleanSchema) {
        String booleanValue = "false";

        if (isDefault) {
            // Without a default this gives "false"; a default is printed through toString as it
            // is.
            booleanValue = booleanSchema.getUnprocessedProperties().getOrDefault("default", false).toString();
        } else if (isRandom) {
            boolean randomBool = JsonGeneratorUtil.NUMBER_GENERATOR.nextBoolean();

            if (randomBool) {
                booleanValue = "true";
            }
        }

        return booleanValue;
    }

    /**
     * Generate the instance for the {@link NullSchema}.
     *
     * @return The generated random instance.
     */
    String generateFromNullSchema() {
        return "null";
    }

    /**
     * Generate the instance from an {@link EmptySchema}.
     *
     * @return The generated random instance.
     */
    String generateFromEmptySchema() {
        return "\"\"";
    }
}
