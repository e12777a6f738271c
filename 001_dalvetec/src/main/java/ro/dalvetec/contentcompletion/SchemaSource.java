package ro.dalvetec.contentcompletion;

import java.net.URL;

import org.xml.sax.InputSource;

/**
 * A source of schemas.
 */
public interface SchemaSource {
    
    /**
     * Get the schema URLs.
     * 
     * @return The list with schema URLs.
     */
    public URL[] getSchemaUrls();
    
    /**
     * Check if the schema source is ready.
     * 
     * @return True if the schema source is ready.
     */
    public boolean isReady();
    
    /**
     * Refresh the schema source.
     */
    public void refresh();
    
    /**
     * Get the status message.
     * 
     * @return The status message.
     */
    public String getStatusMessage();
    
    /**
     * Get the error that occurred while trying to refresh the
     * schema.
     * 
     * @return The error or null if the last refresh did not produce any
     * errors.
     */
    public Exception getError();

    /**
     * Sets the schema URLs.
     * @param schemaUrls The schema URLs to set. 
     */
    public void setSchemaUrls(URL[] schemaUrls);

    /**
     * Sets the schema input sources.
     * @param inputSources The schema inputSources to set. 
     */
    public void setInputSources(InputSource[] inputSources);

	/**
	 * Set the schema URL.
	 * @param setSchemaUrl The schema URL to set.
	 */
	public void setSchemaUrl(URL setSchemaUrl); 
}
