package ro.dalvetec.i18n;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.SAXParser;

import org.apache.xerces.jaxp.SAXParserFactoryImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An utility class for loading translations from a translation file
 * 
 */
public class TranslationFileParser {

	private static final Logger logger = LoggerFactory
			.getLogger(TranslationFileParser.class.getName());

	/**
	 * Do not allow instances of this class.
	 */
	private TranslationFileParser() {
	}

	/**
	 * Loads translations for a specific language from a translation file.
	 * 
	 * @param language
	 *            - desired language
	 * @param translationFile
	 *            - a XML file with language bindings
	 * 
	 * @return the Properties map with translated messages.
	 */
	public static Properties loadTranslationsFromFile(final String language,
			String translationFile) {
		final Properties translations = new Properties();

		try {
			if (translationFile != null) {
				SAXParserFactoryImpl factory = new SAXParserFactoryImpl();
				// Do not resolve external entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser sp = factory.newSAXParser();
				sp.parse(translationFile, new DefaultHandler() {
					
					// State kept between callbacks. key comes from <key value="...">, and value
					// comes from the text of <val> whose lang equals the requested language.
					private String key = "";
					private String value = "";
					private boolean inValue = false;
					private StringBuilder buffer = new StringBuilder();

					@Override
					public void startElement(String namespaceURI,
							String localName, String qName,
							Attributes attributes) throws SAXException {
						// The buffer is cleared on every start tag, so only the text after the
						// last start tag inside val is kept.
						buffer.setLength(0);
						if ("key".equals(qName)
								&& attributes.getValue("value") != null
								&& attributes.getValue("value").length() > 0) {
							key = attributes.getValue("value");
						} else if ("val".equals(qName)
								&& language.equals(attributes.getValue("lang"))) {
							inValue = true;
						}
					}

					@Override
					public void endElement(String namespaceURI,
							String localName, String qName)
							throws SAXException {
						if (inValue) {
							inValue = false;
							// Whitespace runs collapse to one space and the result is trimmed. A
							// literal "\n" then becomes a newline: "  a\n   b " gives "a",
							// newline, " b".
							value = buffer.toString().replaceAll("\\s+", " ")
									.trim();
							value = value.replace("\\n", "\n");
						}
						
						// The pair is stored on </key> only when both are non-empty. Both are then
						// reset, so a value never carries over to the next key.
						if ("key".equals(qName)) {
							if (key.length() > 0 && value.length() > 0) {
								// Set variable translation into the props.
								translations.put(key, value);
							}
							key = "";
							value = "";
						}
					}
					
					@Override
					public void characters(char[] ch, int start, int length)
							throws SAXException {
						if (inValue) {
							buffer.append(new String(ch, start, length));
						}
					}

				});
			}

		} catch (Exception e) {
			// Parse errors are logged, and the translations read so far are still returned.
			logger.warn(e.getMessage(), e);
		}

		return translations;
	}

	/**
	 * Read all avaialbe languages from a translation file
	 * 
	 * @param translationFile
	 *            the file
	 * @return list with all languages for which the translations are supplied
	 */
	public static List<TranslationLanguage> readLanguages(
			final String translationFile) {

		final List<TranslationLanguage> languages = new ArrayList<TranslationLanguage>();
		try {
			SAXParserFactoryImpl factory = new SAXParserFactoryImpl();
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser sp = factory.newSAXParser();
			sp.parse(translationFile, new DefaultHandler() {

				@Override
				public void startElement(String uri, String localName,
						String qName, Attributes attributes)
						throws SAXException {
					// A language element needs a non-empty description to be listed.
					if ("language".equals(qName)
							&& attributes.getValue("description") != null
							&& attributes.getValue("description").length() > 0) {
						languages.add(new TranslationLanguage(attributes
								.getValue("description"), attributes
								.getValue("lang"), attributes
								.getValue("localeDescription"),
								translationFile));
					} else if ("key".equals(qName)) {
						// Do not parse translations when not
						// necessary
						if (!languages.isEmpty()) {
							// Once languages are known, the first key ends parsing. The end of the
							// first key always ends it, so val-based languages come from the first
							// key only.
							throw new StopParsingException();
						}
					} else if ("val".equals(qName)) {
						// DITA format: use the lang attribute of
						// the val element as language label
						String lang = attributes.getValue("lang");
						if (lang != null && !lang.isEmpty()) {
							languages.add(new TranslationLanguage(lang, lang,
									lang, translationFile));
						}
					}
				}

				@Override
				public void endElement(String namespaceURI, String localName,
						String qName) throws SAXException {
					// Do not parse translations when not necessary
					if ("key".equals(qName)) {
						throw new StopParsingException();
					}
				}

			});
		} catch (Exception e) {
			if (!(e instanceof StopParsingException)) {
				logger.warn(e.getMessage(), e);
			}
		}
		return languages;
	}

}
