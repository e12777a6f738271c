/*
 * Pairs a processing-instruction index with a schema system ID, both set in the constructor and
 * returned as given through the SchemaDeclarationInfo accessors.
 */
package ro.dalvetec.basic.xml.schema;

public class SchemaDeclarationLocatorImpl implements SchemaDeclarationInfo{

	private int piIndex;
	private String originalSystemID;

	
	public SchemaDeclarationLocatorImpl(int piIndex, String originalSystemID){
		this.piIndex = piIndex;
		this.originalSystemID = originalSystemID;
	}
	
	public int getDeclarationPIIndex() {
		return piIndex;
	}
	
	public String getOriginalSchemaSystemID() {
		return originalSystemID;
	}

}
