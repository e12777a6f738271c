package ro.dalvetec.ecss.dita.map.checker;

import java.net.URL;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Abstracts the error reporting.
 */
public interface ReportSink {
	
	/**
	 * true if the reporting is enabled.
	 * 
	 * @return <code>true</code> if the reporting is enabled.
	 */
	public boolean isEnabled();
	
	/**
	 * Register an URL so that we can report errors for it.
	 * 
	 * @param url The URL
	 */
	public void registerUrl(URL url);
	
	/**
	 * Report an error.
	 * 
	 * @param problem Reported problem
	 */
	public void reportError(DocumentPositionedInfo problem);

	/**
	 * Report a warning.
	 * 
	 * @param problem Reported problem
	 */
	public void reportWarning(DocumentPositionedInfo problem);

	/**
	 * Reports a problem as an error or a warning, by its severity.
	 *
	 * @param problem The problem.
	 */
	default void reportProblem(DocumentPositionedInfo problem) {
	  if (problem.getSeverity() >= DocumentPositionedInfo.SEVERITY_ERROR) {
	    reportError(problem);
	  } else {
	    reportWarning(problem);
	  }
	}

	/**
	 * @return <code>true</code> when the user stopped the check.
	 */
	default boolean isAborted() {
	  return false;
	}

	/**
	 * Called when the check of a document starts.
	 *
	 * @param url The document.
	 */
	default void beginCheck(URL url) {
	  registerUrl(url);
	}
	
	
    /**
     * Condition category prefix.
     */
    public static final String CONDITION_PREFIX = "CND_PREF";
    /**
     * Condition category.
     */
    public static final String CONDITION_CATEGORY = "CND";
    /**
     * ID reference category.
     */
    public static final String ID_REFERENCE_CATEGORY  = "IDREF";
    /**
     * Key reference (conkeyref) category.
     */
    public static final String CONREF_KEY_CATEGORY  = "CONKEYREF";
    /**
     * Conref category.
     */
    public static final String CONREF_CATEGORY  = "CONREF";
    /**
     * Xerces source.
     */
    public static final String XERCES_SOURCE = "Xerces";
    /**
     * Reference category.
     */
    public static final String REFERENCE_CATEGORY = "REF";
    /**
     * Duplicate topic ID.
     */
    public static final String TOPIC_DUPLICATE_ID_CATEGORY = "TOPIC_DUP_ID";
    /**
     * Duplicate id category.
     */
    public static final String DUPLICATE_ID_CATEGORY = "DUP_ID";
    /**
     * Key usage category.
     */
    public static final String KEYREF_CATEGORY = "KEYREF";
    /**
     * Key definition category.
     */
    public static final String KEYDEF_CATEGORY = "KEYDEF";
    /**
     * DITA specification conformance category.
     */
    public static final String DITA_SPECS_CATEGORY = "DITA_SPECS";
    /**
     * Topic ref problem category.
     */
    public static final String DOT_CATEGORY = "DOT";
    /**
     * Unreferenced objects category.
     */
    public static final String UNREFERENCED_CATEGORY = "Unreferenced";
}
