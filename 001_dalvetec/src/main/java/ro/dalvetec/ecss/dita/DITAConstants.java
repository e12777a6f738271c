package ro.dalvetec.ecss.dita;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Constants related to DITA.
 */
@API(type=APIType.NOT_EXTENDABLE, src=SourceType.PRIVATE)
public interface DITAConstants {
	
	/**
	 * The name of the DITA Architecture domains attribute.
	 */
	public static final String DOMAINS_ATTRIBUTE = "domains";
	
	/**
	 * The name of the DITA Architecture specializations attribute.
	 */
	public static final String SPECIALIZATIONS_ATTRIBUTE = "specializations";
	
	/**
	 * The DITA Architecture namespace.
	 */
	public static final String DITA_ARCH_NAMESPACE = "http://dita.oasis-open.org/architecture/2005/";
	
	/**
	 * The name of the version attribute declared by the DITA Architecture.
	 */
	public static final String DITA_ARCH_VERSION_ATTRIBUTE = "DITAArchVersion";
	
	/**
	 * The qualified name of the version attribute declared by the DITA Architecture.
	 */
	public static final String DITA_ARCH_VERSION_ATTRIBUTE_QNAME = "ditaarch:" + DITA_ARCH_VERSION_ATTRIBUTE;
	
	/**
	 * The DTD public id : <code>-//OASIS//DTD DITA Subject Scheme Map//EN</code>.
	 */
	public static final String SUBJECT_SCHEM_PUBLIC_ID = "-//OASIS//DTD DITA Subject Scheme Map//EN";
	
	/**
	 * Match a topicmeta element.
	 */
	public static final String TOPICMETA_CLASS = " map/topicmeta ";
	
	/**
	 * Match a map shortdesc element.
	 */
	public static final String MAP_SHORTDESC_CLASS = " map/shortdesc ";
	
	/**
	 * Match a topic description element.
	 */
	public static final String TOPIC_DT_CLASS = " topic/dt ";
	
	/**
	 * The ditamap DITA root element.
	 */
	public static final String DITAMAP = "ditamap";
	
	/**
	 * The bookmap DITA root element.
	 */
	public static final String BOOKMAP = "bookmap";
	
	/**
	 * The dita DITA root element.
	 */
	public static final String DITA = "dita";
	
	/**
	 * The topicref map element.
	 */
	public static final String TOPICREF = "topicref";
	
	/**
	 * Chapter map element.
	 */
	public static final String CHAPTER = "chapter";
	
	/**
	 * Part map element.
	 */
	public static final String PART = "part";
	
	/**
	 * The parameter in a topic ref which should
	 * control the HTML display of the referenced topic content.
	 */
	public static final String EXPAND_TOPIC_REFS_QUERY_PARAM_NAME = "ExpandTopicRefs";
	
	/**
	 * The parameter value which enables the expanding of refs
	 */
	public static final String EXPAND_TOPIC_REFS_QUERY_PARAM_VALUE = "yes";
	
	/**
	 * XPath matching IDs
	 * <p>Checking for class and DITA architecture version is necessary. Even if an id is found,
	 * the class and DITA version attribute is necessary to be a valid target of a reference.
	 */
	public static final String IDS =  "//*[@id][@class][ancestor-or-self::*[@*:DITAArchVersion]]";
	
	/**
	 * Matches the same ID-bearing elements as IDS, restricted to the first topic level. An element
	 * qualifies when it has exactly one ancestor whose class contains ' topic/topic' and is not
	 * itself a topic, or when it has no such ancestor. For example, a p inside the root topic's
	 * body has one topic ancestor and matches. A p inside a nested topic has two and is excluded.
	 * The root topic itself has zero and matches.
	 */
	public static final String IDS_IN_MAIN_TOPIC = "//*[@id][@class][ancestor-or-self::*[@*:DITAArchVersion]]\n" +
			"[(count(ancestor::*[contains(@class, ' topic/topic' )])  = 1  and not(contains(@class, ' topic/topic ')))\n" +
			"or count(ancestor::*[contains(@class, ' topic/topic' )]) = 0]";
	
	/**
	 * XPath matching the root ID.
	 */
	public static final String ROOT_ID = "/*[@id]";
	
	/**
	 * Prefix for keyref anchors.
	 */
	public static final String KEYREF_ANCHOR_PREFIX = "keyref(";
	
	/**
	 * Keyref type.
	 */
	public static final int KEYREF_TYPE = 0;
	
	/**
	 * Conref type.
	 */
	public static final int CONREF_TYPE = 1;
	
	/**
	 * Conkeyref type.
	 */
	public static final int CONKEYREF_TYPE = 2;
	
	/**
	 * The conref attribute name
	 */
	public static final String CONREF_ATTR_NAME = "conref";
	
	/**
	 * The conrefend attribute name
	 */
	public static final String CONREFEND_ATTR_NAME = "conrefend";
	
	/**
	 * The conaction attribute name
	 */
	public static final String CONACTION_ATTR_NAME = "conaction";
	
	/**
	 * The conkeyref attribute name
	 */
	public static final String CONKEYREF_ATTR_NAME = "conkeyref";
	
	/**
	 * The href attribute name.
	 */
	public static final String HREF_ATTR_NAME = "href";
	
	/**
	 * The path attribute name.
	 */
	public static final String PATH_ATTR_NAME = "path";
	
	/**
	 * The keyref attribute name.
	 */
	public static final String KEYREF_ATTR_NAME = "keyref";
	
	/**
	 * The datakeyref attribute name.
	 */
	public static final String DATA_KEYREF_ATTR_NAME = "datakeyref";
	
	/**
	 * The keys attribute name.
	 */
	public static final String KEYS_ATTR_NAME = "keys";
	
	/**
	 * The keydef element name.
	 */
	public static final String KEYDEF = "keydef";
	
	/**
	 * The ID attribute name.
	 */
	public static final String ID_ATTR_NAME = "id";
	
	/**
	 * The outputclass attribute name.
	 */
	public static final String OUTPUTCLASS_ATTR_NAME = "outputclass";
	
	/**
	 * The class attribute name.
	 */
	public static final String CLASS_ATTR_NAME = "class";
	
	/**
	 * The author attribute name.
	 */
	public static final String AUTHOR_ATTR_NAME = "author";
	
	/**
	 * A plain attribute name with no padding: it is compared against attribute names, not searched
	 * for inside class values like the space-padded constants.
	 */
	public static final String FORMAT_ATTR_NAME = "format";
	
	/**
	 * The linking attribute name.
	 */
	public static final String LINKING_ATTR_NAME = "linking";
	
	/**
	 * The linking attribute value "sourceonly".
	 */
	public static final String LINKING_ATTR_SOURCEONLY = "sourceonly";
	
	/**
	 * The linking attribute value "targetonly".
	 */
	public static final String LINKING_ATTR_TARGETONLY = "targetonly";
	
	/**
	 * The linking attribute value "none".
	 */
	public static final String LINKING_ATTR_NONE = "none";
	
	/**
	 * The navtitle attribute name.
	 */
	public static final String NAVTITLE_ATTR_NAME = "navtitle";
	
	/**
	 * The locktitle attribute name.
	 */
	public static final String LOCKTITLE_ATTR_NAME = "locktitle";
	
	/**
	 * The copy-to attribute name.
	 */
	public static final String COPY_TO_ATTR_NAME = "copy-to";
	
	/**
	 * The mapref attribute name.
	 */
	public static final String MAPREF_ATTR_NAME = "mapref";
	
	/**
	 * The longdescref attribute name.
	 */
	public static final String LONGDESCREF_ATTR_NAME = "longdescref";
	
	/**
	 * The type attribute name.
	 */
	public static final String TYPE_ATTR_NAME = "type";
	
	/**
	 * The collection-type attribute name.
	 */
	public static final String COLLECTION_TYPE_ATTR_NAME = "collection-type";
	
	/**
	 * The cols attribute name.
	 */
	public static final String COLS_ATTR_NAME = "cols";
	
	/**
	 * The data attribute name.
	 */
	public static final String DATA_ATTR_NAME = "data";
	
	/**
	 * The chunk attribute name.
	 */
	public static final String CHUNK_ATTR_NAME = "chunk";
	
	/**
	 * The processing-role attribute name.
	 */
	public static final String PROCESSING_ROLE_ATTR_NAME = "processing-role";
	
	/**
	 * The processing-role attribute value indicating resource only role processing.
	 */
	public static final String PROCESSING_ROLE_RESOURCE_ONLY_VALUE = "resource-only";
	
	/**
	 * The processing-role attribute value indicating normal role processing.
	 */
	public static final String PROCESSING_ROLE_NORMAL_VALUE = "normal";
	
	/**
	 * The scope attribute name.
	 */
	public static final String SCOPE_ATTR_NAME = "scope";
	
	/**
	 * The keyscope attribute name.
	 */
	public static final String KEYSCOPE_ATTR_NAME = "keyscope";
	
	/**
	 * Match a topic.
	 */
	public static final String TOPIC_CLASS = " topic/topic ";
	
	/**
	 * Match a topic body.
	 */
	public static final String BODY_CLASS = " topic/body ";
	
	/**
	 * Match a map.
	 */
	public static final String MAP_CLASS = " map/map ";
	
	/**
	 * Match a bookmap.
	 */
	public static final String BOOKMAP_CLASS = " bookmap/bookmap ";
	
	/**
	 * Match a topic image.
	 */
	public static final String TOPIC_IMAGE_CLASS = " topic/image ";
	
	/**
	 * Match a hazardstatement.
	 */
	public static final String HAZARDSTATEMENT_CLASS = " hazard-d/hazardstatement ";
	
	/**
	 * Match a topic object.
	 */
	public static final String TOPIC_OBJECT_CLASS = " topic/object ";
	
	/**
	 * Match a topic long quote ref.
	 */
	public static final String TOPIC_LONG_QUOTE_REF = " topic/longquoteref ";
	
	/**
	 * Match a topic code ref.
	 */
	public static final String TOPIC_CODEREF = " pr-d/coderef ";
	
	/**
	 * Match a subject definition.
	 */
	public static final String SBJ_DEF_CLASS = " subjectScheme/subjectdef ";
	
	/**
	 * Match a subject head.
	 */
	public static final String SBJ_HEAD_CLASS = " subjectScheme/subjectHead ";
	
	/**
	 * Match a subject enumeration definition.
	 */
	public static final String SBJ_ENUM_DEF_CLASS = " subjectScheme/enumerationdef ";
	
	/**
	 * Match a subjectref.
	 */
	public static final String SBJ_REF_CLASS = " classify-d/subjectref ";
	
	/**
	 * Match a topicsubject.
	 */
	public static final String TOPIC_SBJ_CLASS = " classify-d/topicsubject ";
		
	/**
	 * Match a topicref.
	 */
	public static final String TOPIC_REF_CLASS = " map/topicref ";
	
	/**
	 * Match a fragref.
	 */
	public static final String FRAGREF_CLASS = " pr-d/fragref ";
	
	/**
	 * Match a topicsetref.
	 */
	public static final String TOPIC_SET_REF_CLASS = " mapgroup-d/topicsetref ";
	
	/**
	 * Match a topichead.
	 */
	public static final String TOPICHEAD_CLASS = " mapgroup-d/topichead ";
	
	/**
	 * Match a topicgroup.
	 */
	public static final String TOPICGROUP_CLASS = " mapgroup-d/topicgroup ";
	
	/**
	 * A class token padded with spaces like the other class constants, so a contains check on a
	 * class value matches the whole token only.
	 */
	public static final String MAPREF_CLASS_PARTICLE = " mapgroup-d/mapref ";
	
	/**
	 * Match a ditavalref.
	 */
	public static final String DITAVALREF_CLASS = " ditavalref-d/ditavalref ";
	
	/**
	 * Match a ditavalmeta.
	 */
	public static final String DITAVALMETA_CLASS = " ditavalref-d/ditavalmeta ";
	
	/**
	 * Match a keyscope prefix.
	 */
	public static final String DITAVAL_KEYSCOPE_PREFIX = " ditavalref-d/dvrKeyscopePrefix ";
	
	/**
	 * Match a keyscope suffix.
	 */
	public static final String DITAVAL_KEYSCOPE_SUFFIX = " ditavalref-d/dvrKeyscopeSuffix ";
	
	/**
	 * Match a navref.
	 */
	public static final String NAVREF_CLASS = " map/navref ";
	
	/**
	 * Match a keydef element.
	 */
	public static final String KEYDEF_CLASS = " mapgroup-d/keydef ";
	
	/**
	 * Match a reltable element
	 */
	public static final String RELTABLE_CLASS = " map/reltable ";
	
	/**
	 * Match a relheader element
	 */
	public static final String RELHEADER_CLASS = " map/relheader ";
	
	/**
	 * Match a relcolspec element
	 */
	public static final String RELCOLSPEC_CLASS = " map/relcolspec ";
	
	/**
	 * Match a relrow element
	 */
	public static final String RELROW_CLASS = " map/relrow ";
	
	/**
	 * Match a relcell element
	 */
	public static final String RELCELL_CLASS = " map/relcell ";
		
	/**
	 * Match a topic alt element.
	 */
	public static final String TOPIC_ALT_CLASS = " topic/alt ";
	
	/**
	 * Match a topic title element.
	 */
	public static final String TOPIC_TITLE_CLASS = " topic/title ";
	
	/**
	 * Match a topic fig element.
	 */
	public static final String TOPIC_FIG_CLASS = " topic/fig ";
	
	/**
	 * Match a topic draft-comment element.
	 */
	public static final String TOPIC_DRAFT_COMMENT_CLASS = " topic/draft-comment ";
	
	/**
	 * Match a topic tgroup element.
	 */
	public static final String TGROUP_CLASS = " topic/tgroup ";
	
	/**
	 * Match a topic foreign element.
	 */
	public static final String FOREIGN_CLASS = " topic/foreign ";
	
	/**
	 * Match a topic unknown element.
	 */
	public static final String UNKNOWN_CLASS = " topic/unknown ";
	
	/**
	 * {@link ro.dalvetec.exml.workspace.api.PluginWorkspace#getGlobalObjectProperty} key to obtain the
	 * first topic ID. 
	 */
	public static final String ID_FIRST_TOPIC_ID = "FIRST_TOPIC_ID"; 
	
	/**
	 * The default conkeyref conrefend if missing.
	 */
	public static final String DEFAULT_CONKEYREF_CONREFEND = "default.dita#default";
	
	
	/**
	 * Root map URL property which can be set on the authoring page.
	 */
	public static final String DITA_ROOT_MAP_URL_ATTRIBUTE = "dita.root.map.url";
	
	/**
	 * DITAVAL URL property which can be set on the authoring page.
	 */
	public static final String DITA_VAL_URL_ATTRIBUTE = "dita.val.url";
	
	/**
	 * Excluded content be shown or not on authoring page.
	 */
	public static final String SHOW_EXCLUDED_CONTENT = "show.excluded.content";
	
	/**
	 * The condition processor property name.
	 */
	public static final String CONDITION_PROCESSOR_ATTRIBUTE = "condition.processor";
	
	/**
	 * The parameter used to supply the DITA-OT the dita format.
	 */
	public static final String DITA_FORMAT_PARAM = "dita-format";
	
	/**
	 * The array of DITA references attributes.
	 */
	public static final String[] REF_ATTRIBUTES = new String[]{HREF_ATTR_NAME, CONREF_ATTR_NAME, CONREFEND_ATTR_NAME, CONACTION_ATTR_NAME, MAPREF_ATTR_NAME, LONGDESCREF_ATTR_NAME};
	
	/**
	 * Denotes a generalization.
	 * For example, this topic has been generalized from another topic. 
	 */
	public static final int INHERITANCE_GENERALIZATION = 0;
	
	/**
	 * Denotes a specialization.
	 * For example, this topic has been specialized by another topic. 
	 */
	public static final int INHERITANCE_SPECIALIZATION = 1;
	
	/**
	 * Denotes the topic has a same model as a parent topic.
	 */
	public static final int INHERITANCE_SAME = 2;
	
	/**
	 * Denotes the topic has no constraint in the model of its parent topic. 
	 */
	public static final int INHERITANCE_NONE = 3;
	
    
	/** DITA Constants **/
	public static final String DIV_CLASS = " topic/div ";
	/**
	 * Class tokens are padded with a space on both sides so that a contains check on a class
	 * attribute matches whole tokens only. For example, " topic/p " is not found in "- topic/ph ",
	 * while an unpadded "topic/p" would be. Keep the padding when adding or editing tokens.
	 */
	public static final String TOPIC_PARAGRAPH_CLASS = " topic/p ";
	public static final String TOPIC_PH_CLASS = " topic/ph ";
	public static final String TOPIC_SECTION_CLASS = " topic/section ";
	public static final String TOPIC_EXAMPLE_CLASS = " topic/example ";
	public static final String TOPIC_NOTE_CLASS = " topic/note ";
	public static final String TOPIC_OL_CLASS = " topic/ol ";
	public static final String TOPIC_UL_CLASS = " topic/ul ";
	public static final String TOPIC_LI_CLASS = " topic/li ";
	public static final String TOPIC_DL_CLASS = " topic/dl ";
	public static final String TOPIC_DL_ENTRY_CLASS = " topic/dlentry ";
	
	/**
	 * A step and a substep are separate tokens, so code that looks for one does not match the
	 * other.
	 */
	public static final String TASK_STEP_CLASS = " task/step ";
	public static final String TASK_SUB_STEP_CLASS = " task/substep ";
	public static final String TOPIC_TABLE_CLASS = " topic/table ";
	/**
	 * A simple table has its own token, so a check against the table token does not find simple
	 * tables.
	 */
	public static final String TOPIC_SIMPLE_TABLE_CLASS = " topic/simpletable ";

	public static final String TOPIC_FN_CLASS = " topic/fn ";
	public static final String TOPIC_CITE_CLASS = " topic/cite ";
	public static final String TOPIC_KEYWORD_CLASS = " topic/keyword ";
	public static final String TOPIC_KEYWORDS_CLASS = " topic/keywords ";
	public static final String TOPIC_TERM_CLASS = " topic/term ";
	public static final String UICONTROL_CLASS = " ui-d/uicontrol ";
	public static final String TOPIC_INDEXTERM_CLASS = " topic/indexterm ";
	/**
	 * An index term reference has its own token, separate from the index term token.
	 */
	public static final String TOPIC_INDEXTERMREF_CLASS = " topic/indextermref ";

	public static final String TOPIC_INDEX_BASE_CLASS = " topic/index-base ";
	public static final String TOPIC_SHORTDESC_CLASS = " topic/shortdesc ";
	public static final String TOPIC_AUTHOR_CLASS = " topic/author ";
	public static final String TOPIC_DATA_CLASS = " topic/data ";
	public static final String TOPIC_DATA_ABOUT_CLASS = " topic/data-about ";
	public static final String TOPIC_LINK_CLASS = " topic/link ";
	public static final String TOPIC_LINKTEXT_CLASS = " topic/linktext ";
	/**
	 * The map link text token differs from the topic one, so each has to be checked separately
	 * when both kinds can occur.
	 */
	public static final String MAP_LINKTEXT_CLASS = " map/linktext ";
	public static final String TOPIC_LQ_CLASS = " topic/lq ";
	public static final String TOPIC_XREF_CLASS = " topic/xref ";
	public static final String TOPIC_SOURCE_CLASS = " topic/source ";
	public static final String TOPIC_PUBLISHER_CLASS = " topic/publisher ";
	
	/**
	 * Unlike most constants here, this name has no _CLASS suffix, but it is used the same way as a
	 * padded class token.
	 */
	public static final String TOPIC_RELATED_LINKS = " topic/related-links ";
	
	public static final String ABBREVIATED_FORM_CLASS = " abbrev-d/abbreviated-form ";
	public static final String TOPIC_METADATA_CLASS = " topic/metadata ";
	/**
	 * Navigation titles have two tokens, one in the topic module and one in the alternativeTitles
	 * domain; a check for one does not match the other.
	 */
	public static final String TOPIC_NAVTITLE_CLASS = " topic/navtitle ";
	public static final String NAVTITLE_CLASS = " alternativeTitles-d/navtitle ";
	public static final String REQUIRED_CLEANUP_CLASS = " topic/required-cleanup ";
	
	/**
	 * Main book title and book title are separate bookmap tokens; neither value contains the
	 * other.
	 */
	public static final String MAIN_BOOKTITLE_CLASS = " bookmap/mainbooktitle ";
	public static final String BOOKTITLE_CLASS = " bookmap/booktitle ";
	
	/**
	 * These are the values of the DITA scope attribute. They are plain values, unpadded, and
	 * compared as whole attribute values.
	 */
	public static final String EXTERNAL = "external";
	public static final String PEER = "peer";
	public static final String LOCAL = "local";

	/**
	 * The namespace is an identifier compared as an exact string, so the scheme and path must
	 * match exactly.
	 */
	public static final String DITA_OT_PROJECT_NAMESPACE = "https://www.dita-ot.org/project";

	/**
	 * Default DITAVAL file extension.
	 */
	public static final String DITAVAL_FILE_DEFAULT_EXTENSION = ".ditaval";
}
