package ro.dalvetec.exml.options;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * Find and Open Resource Options.
 */
@SkipObfuscate(fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE, classes = SkipLevel.PRIVATE)
public class OpenFindResourceIndexingOptions implements PersistentObject {

	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(OpenFindResourceIndexingOptions.class.getName());

	/**
	 * XML aware content size limit. Specifies how many bytes of content of unknown resources should be included in the start and the end of the
	 * content stream in order to identify if it is XML.
	 */
	public static final int XML_AWARE_CONTENT_SIZE_LIMIT_DEFAULT_VALUE = 1024;

	/**
	 * Specifies whether or not the files content is searchable and indexable. If set to <code>false</code> the functionality of full-text search in the
	 * Find & Open Resource panel is disabled.
	 */
	private boolean searchInContent = true;

	/**
	 * Ignored content search path name patterns. Full-text search on the content will ignore the files whose names match the specified patterns.
	 */
	private String ignoredContentFilesPatterns = "*.tmp, *.temp, *.bak, *.fo, *~, */.*, */temp/*, */out/*";

	/**
	 * Included content binary file path name patterns. The content of the specified binary files path names patterns will also be processed.
	 */
	private String includedContentBinaryFilesPatterns = "*.pdf";

	/**
	 * Index remote resources content. If this is enabled (checked) the indexing will also process the content of the files from the opened projects which are
	 * in different machines / VMs and which can be accessed from the application via a special protocol. Decreases indexing speed when there are remote
	 * opened projects with large number of resources.
	 */
	private boolean indexRemoteResourcesContent;

	/**
	 * XML awareness. Enables XML awareness for unknown type of resources.
	 */
	private boolean xmlAware = true;

	/**
	 * XML aware content size limit in bytes. This limit is applied for any unknown resource on the initial and final part of the stream content.
	 */
	private int xmlAwareContentSizeLimit = XML_AWARE_CONTENT_SIZE_LIMIT_DEFAULT_VALUE;

	/**
	 * A list of words that will be excluded from all searches.
	 */
	private String stopWords;

	/**
	 * <p>
	 * The language to be used for the current indexed document. For example, a language specific analyzer will try to reduce the words to their stem/root (as
	 * an example, the English stem for “fishing” is “fish”), remove plurals, stop words etc.
	 * </p>
	 * <p>
	 * The default value for this property is to use the current GUI language of the application.
	 * </p>
	 */
	private String lang;

	/**
	 * A constant specifying the application-wide language (see {@link #lang}).
	 */
	public static final String LANG_CURRENT_APPLICATION = "CURRENT_APPLICATION_LANGUAGE";

	/**
	 * A constant specifying that no stemming algorithm should be used (see {@link #lang}).
	 */
	public static final String LANG_GENERIC_NO_STEMMING = "GENERIC_NO_STEMMING";

	/**
	 * @return The XML aware content stream limit.
	 */
	public int getXmlAwareContentSizeLimit() {
		// This many bytes are taken from both the start and the end of an unknown resource, so up
		// to twice the limit is sniffed. With the default of 1024, that is at most 2048 bytes.
		return xmlAwareContentSizeLimit;
	}

	/**
	 * @return true if resource content should be searched.
	 */
	public boolean isSearchInContent() {
		return this.searchInContent;
	}

	/**
	 * Is XML aware for an unknown type of resources.
	 * 
	 * @return true if unknown type resources should be considered for XML awareness.
	 */
	public boolean isXmlAware() {
		return this.xmlAware;
	}

	/**
	 * @return True if remote resources should be indexed for content.
	 */
	public boolean isIndexRemoteResourcesContent() {
		return this.indexRemoteResourcesContent;
	}

	/**
	 * @return Get the patterns to be excluded from content processing.
	 */
	public String getIgnoredContentFilesPatterns() {
		// The patterns come back as the single comma-separated string they are stored as, e.g.
		// "*.tmp, *.temp, ...", so splitting is left to the caller.
		return this.ignoredContentFilesPatterns;
	}

	/**
	 * @return Include patterns for binary content.
	 */
	public String getIncludedContentBinaryFilesPatterns() {
		return this.includedContentBinaryFilesPatterns;
	}

	/**
	 * Constructor.
	 * 
	 * @param searchInContent
	 *            True to index content also.
	 * @param language
	 *            The language to be used for stemming.
	 * @param ignoredContentFilesPatterns
	 *            Ignored patterns.
	 * @param includedContentBinaryFilesPatterns
	 *            Included binary patterns.
	 * @param indexRemoteResourcesContent
	 *            Index remote URLs.
	 * @param xmlAware
	 *            Do XML awareness.
	 * @param xmlAwareContentSizeLimit
	 *            XML awareness limit in bytes. It gathers a specific number of bytes from the initial and the final content of the resource and does XML
	 *            sniffing on the gathered content.
	 * @param stopWords
	 *            The stop words to be excluded from searches.
	 */
	public OpenFindResourceIndexingOptions(boolean searchInContent, String language, String ignoredContentFilesPatterns,
			String includedContentBinaryFilesPatterns, boolean indexRemoteResourcesContent, boolean xmlAware, int xmlAwareContentSizeLimit,
			String stopWords) {

		this.searchInContent = searchInContent;
		// The language is stored as given. Unlike the no-argument constructor, this one does not
		// default to LANG_CURRENT_APPLICATION, so a null language stays null.
		this.lang = language;
		this.ignoredContentFilesPatterns = ignoredContentFilesPatterns;
		this.includedContentBinaryFilesPatterns = includedContentBinaryFilesPatterns;
		this.indexRemoteResourcesContent = indexRemoteResourcesContent;
		this.xmlAware = xmlAware;
		// The limit is not range-checked here or in checkValid, so zero or negative values are
		// kept as given.
		this.xmlAwareContentSizeLimit = xmlAwareContentSizeLimit;
		this.stopWords = stopWords;
	}

	/**
	 * Constructor.
	 */
	public OpenFindResourceIndexingOptions() {
		// Only the language is set here. The other fields keep their initializers: content search
		// on, XML awareness on with the 1024-byte limit, "*.pdf" binaries included, remote content
		// off, and no stop words (null).
		this.lang = LANG_CURRENT_APPLICATION;
	}

	/**
	 * @see ro.dalvetec.options.PersistentObject#checkValid()
	 */
	public void checkValid() throws InvalidPersistentObjException {
		// All fields are valid
	}

	/**
	 * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
	 */
	public String[] getNotPersistentFieldNames() {
		return null;
	}

	/**
	 * @see ro.dalvetec.options.PersistentObject#clone()
	 */
	@Override
	public Object clone() {
		Object currentClone = null;
		try {
			// A shallow copy is enough because the fields are primitives and Strings.
			currentClone = super.clone();
		} catch (CloneNotSupportedException cse) {
			logger.error(cse.getMessage(), cse);
		}

		return currentClone;
	}

	/**
	 * @return The stop words to be excluded from all searches.
	 */
	public String getStopWords() {
		return this.stopWords;
	}

	/**
	 * @return The language to be used when stemming a word (as an
	 * 		example, the English stem for “fishing” is “fish”).
	 */
	public String getLang() {
		// Besides a language, the value may be LANG_CURRENT_APPLICATION or
		// LANG_GENERIC_NO_STEMMING, or null when the full constructor was given null.
		return lang;
	}
}
