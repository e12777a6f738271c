/*
 * Shared string constants for Documentum object type names, attribute names and a few literal
 * values. Classes that implement this interface, such as DocumentumFolder, use them without
 * qualification.
 */
package ro.dalvetec.db.nxd.documentum;

public interface DocumentumConstants {
	/**
	 * The dm_ values name server object types; the entries after them are attribute-style keys.
	 */
	public static final String FOLDER_TYPE = "dm_folder";
	public static final String CABINET_TYPE = "dm_cabinet";
	public static final String FORMAT_TYPE = "dm_format";
	public static final String DOCUMENT_TYPE = "dm_document";
	public static final String OBJECT_NAME = "object_name";
	public static final String TITLE = "title";
	public static final String SUBJECT = "subject";
	/**
	 * DocumentumFolder.getProperties puts the object's identity string under this key, so it
	 * always comes first in that map.
	 */
	public static final String OBJECT_ID = "r_object_id";
	public static final String FOLDER_PATH = "r_folder_path";
	public static final String IS_VIRTUAL_DOC = "r_is_virtual_doc";
	public static final String LINK_COUNT = "r_link_cnt";
	public static final String LINK_HIGH_COUNT = "r_link_high_cnt";
	public static final String OBJECT_TYPE = "r_object_type";
	public static final String CONTENT_TYPE = "a_content_type";
	public static final String NAME = "name";
	public static final String DESCRIPTION = "description";
	/**
	 * XML_TYPE and UNKNOWN are short literal values, not dm_ type names or attribute keys.
	 */
	public static final String XML_TYPE = "xml";
	public static final String UNKNOWN = "unknown";
	public static final String LOCK_OWNER = "r_lock_owner";
	public static final String LOCK_DATE = "r_lock_date";
	public static final String LOCK_MACHINE = "r_lock_machine";
	public static final String VERSION_LABEL = "r_version_label";
	public static final String LOG_ENTRY = "log_entry";
	public static final String CONTENTS_ID = "i_contents_id";
	public static final String CHILD_ID = "child_id";
	public static final String COMPONENT_ID = "component_id";
}
