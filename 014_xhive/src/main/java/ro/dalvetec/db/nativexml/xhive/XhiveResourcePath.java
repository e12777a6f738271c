package ro.dalvetec.db.nativexml.xhive;

import ro.dalvetec.db.DBUtil;
import ro.dalvetec.db.nxd.ResourceLocator;
import ro.dalvetec.basic.util.NumberParserUtil;

/**
 * Represents a Resource path for Xhive Driver
 * 
 */
public class XhiveResourcePath extends ResourceLocator {

	protected static final String DOCUMENT_TYPE = "DOCUMENT";
	protected static final String SCHEMA_TYPE = "SCHEMA";

	public String kind;
	
	private String folder;
	/**
	 * Empty for documents; set only for schema paths.
	 */
	private String schemaId = "";

	/**
	 * Creates an empty path.
	 *
	 */
	public XhiveResourcePath() {
		super("");
	}

	public XhiveResourcePath(String collection, String name) {
		// The name is stored decoded; toPath encodes it again.
		super(DBUtil.decodeName(name));
		kind = DOCUMENT_TYPE;
		folder = collection;
	}

	public XhiveResourcePath(String db, String name, long schemaId) {
		super(DBUtil.decodeName(name));
		kind = SCHEMA_TYPE;
		this.folder = db;
		this.schemaId = "" + schemaId;
	}

	/**
	 * This method returns the COLLECTION path of the resource.
	 * 
	 * @see ro.dalvetec.db.nxd.ResourceLocator#getCollectionPath()
	 */
	@Override
	public String getCollectionPath() {
		return folder;
	}

	/**
	 * This method returns the NATIVE path of the resource. For schemas the
	 * path is the collection path, then the schema(catalog) ID and then the
	 * resource name.
	 * 
	 * @see ro.dalvetec.db.nxd.ResourceLocator#getNativePath()
	 */
	@Override
	public String getNativePath() {
		if (SCHEMA_TYPE.equals(kind)) {
			// Example: folder "lib", id 7, name "s.xsd" gives "lib/7/s.xsd"; an empty folder gives
			// "7/s.xsd".
			return folder + (folder.length() == 0 ? "" : "/") + schemaId + "/"
					+ this.name;
		} else {
			return folder + (folder.length() == 0 ? "" : "/") + this.name;
		}
	}

	/**
	 * This method receives a resource path and decomposes it to its native
	 * resource path and resource name. Be aware of the schema path which
	 * contains the schema type, collection path, schema(catalog) ID and then
	 * the resource (schema) name.
	 * 
	 * @param resPath
	 */
	public void parsePath(String resPath) {
		// A path without "/" leaves every field unchanged.
		int lastNameSep = resPath.lastIndexOf('/');
		if (lastNameSep != -1) {
			// collection path
			String collectionPath = resPath.substring(0, lastNameSep);
			// resource name
			this.name = DBUtil
					.decodeName(resPath.substring(lastNameSep + 1));
			// parsing the collection path for a SCHEMA type
			if (collectionPath.startsWith(SCHEMA_TYPE)) {
				// Example: "SCHEMA/lib/7/s.xsd" gives kind SCHEMA, folder "/lib", id "7" and name
				// "s.xsd".
				String schemaPath = collectionPath
						.substring(SCHEMA_TYPE.length());
				// setting the kind of resource (SCHEMA vs DOCUMENT)
				this.kind = SCHEMA_TYPE;
				// retrieving the path where the schema is registered
				int idSep = schemaPath.lastIndexOf("/"); 
				if (idSep != -1) {
					// the folder path where the schema is registered
					this.folder = schemaPath
							.substring(0, idSep);
					// the schema(catalog) ID
					this.schemaId = schemaPath.substring(idSep + 1);
				} else {
					// the schema(catalog) is located in the root collection
					this.folder = "";
					// the remainder after the type is used as the schema ID
					this.schemaId = schemaPath;
				}
			} else {
				// Any other prefix makes a document in the collection before the last "/".
				this.kind = DOCUMENT_TYPE;
				this.folder = collectionPath;
			}
		}
	}

	/**
	 * Builds the resource path. Schemas are represented as single resources
	 * whose path starts with the schema type.
	 * 
	 * @return the path of the resource.
	 */
	public String toPath() {
		if (SCHEMA_TYPE.equals(kind)) {
			// The schemaId represents the ModelId inside the folder
	    	String schemaContainer = folder + (folder.length() == 0 ? "" : "/") 
	    		+schemaId;
	    	// The leading "/" separates the SCHEMA prefix so parsePath can split it back. Example:
	    	// folder "lib", id 7 gives "SCHEMA/lib/7/name".
	    	if (!schemaContainer.startsWith("/")){
	    	  schemaContainer = "/" +schemaContainer;
	      }
	    	return kind + schemaContainer + "/" +
	      		DBUtil.encodeName(this.name);
		} else {
			return folder + (folder.length() == 0 ? "" : "/") + 
				DBUtil.encodeName(this.name);
		}
	}

	/**
	 * Get the schemas ID
	 * 
	 * @return The schema ID.
	 * @throws ro.dalvetec.basic.util.NumberFormatException
	 */
	public long getSchemaId() throws ro.dalvetec.basic.util.NumberFormatException {
		// Throws for a document path, whose id is empty.
		return NumberParserUtil.parseLong(schemaId);
	}

	public boolean isSchema() {
		return SCHEMA_TYPE.equals(kind);
	}
}
