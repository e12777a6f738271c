package ro.dalvetec.basic.xml.schema;

/**
 * Provides information about the native XML Schema declaration
 */
public interface SchemaDeclarationInfo {

	/**
	 * SchemaDescriptor.clone copies both values into a new SchemaDeclarationLocatorImpl.
	 */
	public int getDeclarationPIIndex();

	public String getOriginalSchemaSystemID();

}
