package ro.dalvetec.contentcompletion;

/**
 * Implementors of this interface are able to use a {@link ro.dalvetec.contentcompletion.SchemaSource}.
 */
public interface SchemaSourceConsumer {

    
    /**
     * Sets the schema source.
     * 
     * @param schemaSource The schema source.
     */
    public void setSchemaSource(SchemaSource schemaSource);

}
