/*
 * Maps outline-type keys, as produced for map tree nodes, to classpath image paths for 16-pixel
 * icons. Lookups are static and the class cannot be instantiated. A collapsed-state variant is
 * stored under the base key plus the closed suffix, and callers try that variant before the plain
 * key.
 */
package ro.dalvetec.ecss.dita.mapeditor.renderer;

import com.google.common.collect.ImmutableMap;

/**
 * Icon paths.
 *
 */
public class IconMap {
	/**
	 * Appended to a key to form its collapsed variant, e.g. "DITA_CHAPTER_REF" becomes
	 * "DITA_CHAPTER_REF_CLOSED"; only that chapter key has such an entry here, so for any other
	 * key the variant lookup returns null.
	 */
	static final String closedSuffix = "_CLOSED";
	
	
	/**
	 * Guava's builder rejects duplicate keys when build runs, so adding a key twice fails class
	 * initialization; the resulting map cannot be modified.
	 */
	private static final ImmutableMap<String, String> iconPaths = ImmutableMap.
			<String, String>builder().put("OPENED_TAG_OUTLINE", "/images/TagOpened16.png")
			.put("DITA_MAP_ROOT", "/images/DitaMapRoot16.png")
			.put("DITA_MAP_REF", "/images/DitamapRef16.png")
			.put("DITA_MAP_PEER_REF", "/images/DitamapPeerRef16.png")
			.put("TOPIC_HEAD_OPENED_PROJECT", "/images/TopicHeadNode16.png")
			.put("TOPIC_GROUP_OPENED_PROJECT", "/images/TopicGroupNode16.png")
			.put("UNKNOWN_TEMPLATE", "/images/UnknownFile16.png")
			.put("DITA_TOPIC_REF", "/images/DitaTopicRef16.png")			
			.put("DITA_KEYDEF", "/images/DitaKeydef16.png")
			.put("DITA_KEYDEF_WITH_KEYWORD", "/images/DitaKeydefWithKeyword16.png")
			.put("DITA_TASK_REF", "/images/DitaTaskRef16.png")			
			.put("DITA_CONCEPT_REF", "/images/DitaConceptRef16.png")
			.put("DITA_REFERENCE_REF", "/images/DitaReferenceRef16.png")
			.put("DITA_COMPOSITE_REF", "/images/DitaCompositeRef16.png")
			.put("DITA_CHAPTER_REF", "/images/DitaChapterRef16.png")
			.put("DITA_CHAPTER_REF" + IconMap.closedSuffix, "/images/DitaClosedChapterRef16.png")
			.put("DITA_APPENDIX_REF", "/images/DitaAppendixRef16.png")	
			.put("DITA_FRONTMATTER_REF", "/images/DitaFrontmatterRef16.png")
			.put("DITA_BACKMATTER_REF", "/images/DitaBackmatterRef16.png")			
			.put("DITA_PART_REF", "/images/DitaPart16.png")
			.put("DITA_BOOKLIST_REF", "/images/DitaBookLists16.png")
			.put("DITA_FIGURELIST_REF", "/images/DitaFigureList16.png")
			.put("DITA_TABLELIST_REF", "/images/DitaTableList16.png")			
			.put("DITA_NOTICES_REF", "/images/DitaNotices16.png")
			.put("DITA_TOC_REF", "/images/DitaToc16.png")
			.put("DITA_INDEXLIST_REF", "/images/DitaIndex16.png")
			.put("DITA_GLOSSARYLIST_REF", "/images/DitaGlossaryList16.png")
			.put("DITA_PREFACE_REF", "/images/DitaPreface16.png")
			.put("REFERENCED_MAP_CONTENT", "/images/EntityOutline16.png")
			.put("DITA_MAP_NAVREF", "/images/DitamapNavRef16.png")
			.put("DITA_MAP_RELTABLE", "/images/RelTable16.png")
			.put("DITA_MAP_DITAVALREF", "/images/DitamapDitavalref16.png")
			.put("DITA_MAP_MARKDOWN", "/images/DitamapMarkdown16.png")
			.put("DITA_GLOSSENTRY_REF", "/images/DitaGlossentryRef16.png")
			.put("DITA_GLOSSGROUP_REF", "/images/DitaGlossgroupRef16.png")
			.put("WEB_HTML_REF", "/images/HtmlIcon16.png")
			.build();
	
	/**
	 * Get the icon path for the given key
	 * @param key key
	 * @return icon path
	 */
	public static String getIconPath(String key) {
		// Returns null for any key not listed, which callers treat as no icon.
		return iconPaths.get(key);
	}

	/**
	 * private constructor
	 */
	private IconMap() {
		// nothing
	}

}
