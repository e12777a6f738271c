/*
 * String keys under which schema conversion options are named. The interface only declares
 * constants, and a caller refers to a setting by one of these keys.
 */
package ro.dalvetec.schemaconversion;

public interface ConversionOptions {
	
	/**
	 * The first three keys concern XML namespace declarations, their prefixes and their URIs.
	 */
	public static final String xmlnsOption = "xmlns";
	public static final String xmlnsPrefixesOption = "xmlns_prefixes";
	public static final String xmlnsUrisOption = "xmlns_uris";
	public static final String colonReplacementsOption = "colon_replacements";
	public static final String elementDefineOption = "element_define";
	public static final String inlineAttlistOption = "inline_attlist";
	public static final String attlistDefineOption = "attlist_define";
	/**
	 * These two keys cover how any-name content is converted.
	 */
	public static final String anyNameOption = "any_name";
	public static final String strictAnyOption = "strinct_any";
	public static final String annotationPrefixOption = "annotation_prefix";
	public static final String generateStartOption = "generate_start";
	public static final String disableAbstractElementsOption = "disable_abstract_elements";
	public static final String anyProcessContextOption =  "any_process_context";
	public static final String anyAttributeProcessContextOption = "any_attribute_process_context";

}
