package ro.dalvetec.json.instance.generator.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.everit.json.schema.ObjectSchema;
import org.everit.json.schema.Schema;

import ro.dalvetec.json.instance.generator.JsonGeneratorOptions;

/**
 * Handle the {@link ObjectSchema} generation.
 */

public class ObjectGenerator {

    private JsonGeneratorEngine generator;

    /**
     * Class constructor.
     *
     * @param generatorEngine the generator
     */
    public ObjectGenerator(JsonGeneratorEngine generatorEngine) {
        this.generator = generatorEngine;
    }

    /**
     * Generate the instance from the {@link ObjectSchema}.
     *
     * @param objectSchema        {@link ObjectSchema}
     * @param isSchemaDependency: <code>true</code> if it is a schema dependency,<code>false</code> otherwise.
     * @return the string with the generated random instance
     */
    String generateFromObjectSchema(ObjectSchema objectSchema, boolean isSchemaDependency) {
        // Fragments are appended with a trailing comma each, and only one trailing comma is
        // removed before closing, so every appender must end with exactly one comma or none.
        StringBuilder objectBuilder = new StringBuilder();

        JsonGeneratorOptions options = this.generator.getOptions();
        // A schema dependency is merged into the enclosing object, so it emits bare members
        // without its own braces or schema declaration.
        if (!isSchemaDependency) {
            objectBuilder.append("{");
            // The schema declaration is added only while the engine reports no schema associated
            // yet, so it appears in the first object that gets it.
            if (options.isAssociateSchema() && !this.generator.isSchemaAssociated()) {
                objectBuilder.append(this.generator.getSchemaDeclaration()).append(',');
            }
        }

        // collect the names of all properties that other properties depend on
        List<String> propDependencies = new ArrayList<>();
        // The names collected here are generated even when optional properties are off, so a
        // property another one depends on is never left out.
        for (Map.Entry<String, Set<String>> dependency : objectSchema.getPropertyDependencies().entrySet()) {
            propDependencies.addAll(dependency.getValue());
        }

        // properties with fixed keys and values
        if (objectSchema.getPropertyNameSchema() != null) {
            Object defaultValue = objectSchema.getUnprocessedProperties().get("default");
            generateFromPropertyNameSchema(objectBuilder, objectSchema.getPropertyNameSchema(), defaultValue);
        }
        generateFromPropertySchemas(objectBuilder, objectSchema, propDependencies);
        // properties which need pattern matching
        if (!objectSchema.getPatternProperties().isEmpty() && options.isGenerateOptionalProps()) {
            // Each pattern gets a name between 1 and 20 characters; an unmatched pattern can yield
            // an empty name.
            for (Map.Entry<Pattern, Schema> patternProperty : objectSchema.getPatternProperties().entrySet()) {
                // a pattern matching string will be generated
                String propertyName = new StringGenerator(this.generator)
                        .getPatternMatchingString(patternProperty.getKey(), 1, 20);
                generateFromPropertySchema(objectBuilder, propertyName, patternProperty.getValue());
            }
        }

        for (Map.Entry<String, Schema> schemaDep : objectSchema.getSchemaDependencies().entrySet()) {
            generateFromSchemaDependency(objectBuilder, schemaDep.getValue());
        }

        // generate additional properties
        if (objectSchema.permitsAdditionalProperties()
                && options.isGenerateAdditionalProps()
                && objectSchema.getSchemaOfAdditionalProperties() != null) {
            // This appender adds one trailing comma, like the other member appenders.
            generateFromSchemaOfAdditionalProps(objectBuilder, objectSchema.getSchemaOfAdditionalProperties());
        }

        // generate additional unevaluated properties
        if ((LaterDraftKeywords.permitsUnevaluatedProperties(objectSchema) == null || LaterDraftKeywords.permitsUnevaluatedProperties(objectSchema))
                && options.isGenerateAdditionalProps()
                && LaterDraftKeywords.getSchemaOfUnevaluatedProperties(objectSchema) != null) {
            generateFromPropertySchema(objectBuilder, "unevaluated_property",
                    LaterDraftKeywords.getSchemaOfUnevaluatedProperties(objectSchema));
        }

        // Drops the one trailing comma left by the last appended member, so an object with no
        // members becomes "{}".
        if (objectBuilder.length() > 0 && objectBuilder.charAt(objectBuilder.length() - 1) == ',') {
            objectBuilder.setLength(objectBuilder.length() - 1);
        }

        if (!isSchemaDependency) {
            objectBuilder.append("}");
        }
        return objectBuilder.toString();
    }

    /**
     * Handle the generation from the property name schema.
     *
     * @param objectBuilder      the string builder which stores the property input
     * @param propertyNameSchema the object property name schema
     * @param defaultValue       The default value of the property.
     */
    private void generateFromPropertyNameSchema(StringBuilder objectBuilder, Schema propertyNameSchema,
            Object defaultValue) {
        // The generated name is inserted as returned; for a string schema it already carries its
        // quotes.
        objectBuilder.append(this.generator.generateInstance(propertyNameSchema));
        objectBuilder.append(":")
                .append(defaultValue != null ? defaultValue : "\"value\"")
                .append(',');
    }


    /**
     * Handle the generation from the property schemas.
     *
     * @param objectBuilder    the string builder which stores the property inputs
     * @param objectSchema     the object schema
     * @param propDependencies the property dependencies
     */
    private void generateFromPropertySchemas(StringBuilder objectBuilder, ObjectSchema objectSchema,
            List<String> propDependencies) {
        Map<String, Schema> propertySchemas = objectSchema.getPropertySchemas();
        if (propertySchemas != null) {
            // if we must generate all properties
            if (this.generator.getOptions().isGenerateOptionalProps()) {
                for (Map.Entry<String, Schema> entry : propertySchemas.entrySet()) {
                    generateFromPropertySchema(objectBuilder, entry.getKey(), entry.getValue());
                }
            } else {
                // for each property
                for (Map.Entry<String, Schema> entry : propertySchemas.entrySet()) {
                    // if it is required or is a dependency of another property
                    if (objectSchema.getRequiredProperties().contains(entry.getKey())
                            || propDependencies.contains(entry.getKey())) {
                        generateFromPropertySchema(objectBuilder, entry.getKey(), entry.getValue());
                    }
                }
            }
        }
    }

    /**
     * Handle the generation from a single property schema.
     *
     * @param objectBuilder the string builder which stores the property input
     * @param propertyName  the name of the property
     * @param schema        the schema of the property
     */
    private void generateFromPropertySchema(StringBuilder objectBuilder,
            String propertyName, Schema schema) {
        // The name is recorded before generating the value because string generation in non-random
        // mode may return it as the value.
        this.generator.setLastProperty(propertyName);
        String propertyInstance = this.generator.generateInstance(schema);
        objectBuilder.append("\"").append(propertyName).append("\"").append(":")
                .append(propertyInstance).append(",");
    }

    private void generateFromSchemaDependency(StringBuilder objectBuilder, Schema schema) {
        // Only object-shaped dependencies contribute; any other schema type is ignored. An empty
        // result adds no comma, so no stray separator is left.
        if (schema instanceof ObjectSchema) {
            String dependencyInstance = generateFromObjectSchema((ObjectSchema) schema, true);
            if (!dependencyInstance.isEmpty()) {
                objectBuilder.append(dependencyInstance)
                        .append(",");
            }
        }
    }

    /**
     * Handle the generation from the schema of the additional properties.
     *
     * @param objectBuilder              the string builder which stores the additional property inputs
     * @param schemaOfAdditionalProps: the additional property schema
     */
    private void generateFromSchemaOfAdditionalProps(StringBuilder objectBuilder,
            Schema schemaOfAdditionalProps) {
        objectBuilder.append("\"").append("additional_property").append("\"")
                .append(":");
        objectBuilder.append(this.generator.generateInstance(schemaOfAdditionalProps)).append(',');
    }
}
