package ro.dalvetec.outline;

import ro.dalvetec.outline.html.HtmlOutlineParser;
import ro.dalvetec.outline.json.JsonTokenFactory;
import ro.dalvetec.outline.tokens.TokenFactory;
import ro.dalvetec.outline.xml.XmlTokenMaker;

/**
 * Provider of outline parser based on content type.
 */
public class OutlineProviderFactory {
	
	/** XML token maker. */
	private static final XmlTokenMaker XML_OUTLINE = new XmlTokenMaker();
	
	/** HTML token maker. */
	private static final HtmlOutlineParser HTML_OUTLINE = new HtmlOutlineParser();

	/** JSON token maker. */
	private static final JsonTokenFactory JSON_OUTLINE = new JsonTokenFactory();

	/** YAML token maker. */
	private static final TokenFactory YAML_OUTLINE = new TokenFactory();

	
	/**
	 * Alias constructor.
	 */
	private OutlineProviderFactory() {
		// Empty
	}
	
	/**
	 * Retrieve the outline parser to use for specified content type.
	 * @param contentType Document content type.
	 * @param instruction PI instruction 
	 * @return Outline parser to use.
	 */
	public static OutlineParser getOutline(String contentType, String instruction) {
		// Stays null for a null or unrecognised content type.
		OutlineParser result = null;
		if ("XML".equals(contentType)) {
			result = XML_OUTLINE;
		} else if ("HTML".equals(contentType)) {
			result = HTML_OUTLINE;
		} else if("YAML".equals(contentType)) {
			// The YAML parser is one shared static instance, so the prefix set by the latest call
			// applies to every holder of it.
			YAML_OUTLINE.setPrefix(instruction);
			result = YAML_OUTLINE;
		} else if ("JSON".equals(contentType)) {
			// JSON, JSON5 and JSON Schema all share this one parser instance.
			result = JSON_OUTLINE;
		} else if ("JSON5".equals(contentType)) {
			result = JSON_OUTLINE;
		} else if ("JSON Schema".equals(contentType)) {
			// reuse outline from json provider
			result = JSON_OUTLINE;
		}
		return result;
	}

}
