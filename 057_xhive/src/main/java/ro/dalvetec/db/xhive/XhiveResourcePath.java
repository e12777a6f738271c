/*
 * Locates a resource by parent path and name in two forms: a document form, parent/name, and a
 * schema form, parent/schemaId/name. toUrlPath writes the schema form with a leading SCHEMA marker
 * and an encoded name, and parsePath reads such strings back into the fields.
 */
package ro.dalvetec.db.xhive;

import ro.dalvetec.db.NxdUtil;
import ro.dalvetec.db.nxd.NxdLocator;

public class XhiveResourcePath extends NxdLocator {
	
	protected static final String SCHEMA_TYPE_DOCUMENT = "DOCUMENT";
	protected static final String SCHEMA_TYPE_SCHEMA = "SCHEMA";
	
	public String type; // SCHEMA or DOCUMENT
	private String parentPath;
	private String schemaId = "";
	
	public XhiveResourcePath() {
		super("");
	}
	
	public XhiveResourcePath(String parentPath, String resourceName) {
		super(NxdUtil.decodeName(resourceName));
		this.type = SCHEMA_TYPE_DOCUMENT; // default
		this.parentPath = parentPath;
	}
	
	public XhiveResourcePath(String parentPath, String resourceName, long schemaId) {
		super(NxdUtil.decodeName(resourceName));
		this.type = SCHEMA_TYPE_SCHEMA;
		this.parentPath = parentPath;
		this.schemaId = "" + schemaId;
	}
	
	@Override
	public String getParentPath() {
		return parentPath;
	}		

	@Override
	public String getPath() {
		if (SCHEMA_TYPE_SCHEMA.equals(this.type)) {
			// With parentPath "/lib", schemaId "12" and name "x.xsd" this gives "/lib/12/x.xsd";
			// an empty parent yields "12/x.xsd" with no leading slash.
			return parentPath +  (parentPath.length() == 0 ? "" : "/") + schemaId + "/" + this.name;
		}
		else {
			return parentPath +  (parentPath.length() == 0 ? "" : "/") + this.name;
		}
	}
	
	public void parsePath(String path) {
		
		int lastSlashIndex = path.lastIndexOf('/');
		
		if (lastSlashIndex != -1) {
			String fullPath = path.substring(0, lastSlashIndex);
			this.name = NxdUtil.decodeName(path.substring(lastSlashIndex + 1));
			// For "SCHEMA/lib/12/x.xsd" the marker is stripped to "/lib/12", so parentPath becomes
			// "/lib" and schemaId "12"; a path with no slash at all leaves every field unchanged.
			if (fullPath.startsWith(SCHEMA_TYPE_SCHEMA)) {
				fullPath = fullPath.substring(SCHEMA_TYPE_SCHEMA.length());
				this.type = SCHEMA_TYPE_SCHEMA;
				int slashIndex = fullPath.lastIndexOf("/");
				if (slashIndex != -1) {
					this.parentPath = fullPath.substring(0, slashIndex);
					this.schemaId = fullPath.substring(slashIndex + 1);
				}
				else {
					this.parentPath = "";
					this.schemaId = fullPath;
				}
			}
			else {
				this.type = SCHEMA_TYPE_DOCUMENT;
				this.parentPath = fullPath;
			}
			
		}
	}
	
	public String toUrlPath() {
		if (SCHEMA_TYPE_SCHEMA.equals(this.type)) {
			String fullPath = parentPath +  (parentPath.length() == 0 ? "" : "/") + schemaId;
			// An empty parent still gets a slash after the marker, giving "SCHEMA/12/name".
			if (!fullPath.startsWith("/")) {
				fullPath = "/" + fullPath;
			}
					
			return this.type + fullPath + "/" + NxdUtil.encodeName(this.name);
		}
		else {
			return parentPath +  (parentPath.length() == 0 ? "" : "/") + NxdUtil.encodeName(this.name);
		}
	}
	
	/**
	 * Only meaningful for schema paths; Long.parseLong throws NumberFormatException when schemaId
	 * is not numeric.
	 */
	public long getCatalogId() {
		return Long.parseLong(schemaId);		
	}

	
	public boolean isSchema() {
		return SCHEMA_TYPE_SCHEMA.equals(this.type);
	}
}
