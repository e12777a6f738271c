package ro.dalvetec.exml.options;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * DITA option for showing the transformation errors in the console
 */
@SkipObfuscate
public class DITAShowConsoleErrorsInTransformationPO implements PersistentObject {

	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(DITAShowConsoleErrorsInTransformationPO.class.getName());
	
	/**
	 * Show DITA-OT errors flag.
	 */
	private boolean showDITAOTErrors = true;
	
	/**
	 * Show DITA-OT warnings flag.
	 */
	private boolean showDITAOTWarnings = true;
	
	/**
	 * Show DITA-OT info messages flag.
	 */
	private boolean showDITAOTInfos = true;
	
	/**
	 * Show Apache FOP errors flag.
	 */
	private boolean showFopErrors = true;
	
	/**
	 * Show Apache FOP warnings flag.
	 */
	private boolean showFopWarns = false;
	
	/**
	 * Show Apache FOP info messages flag.
	 */
	private boolean showFopInfos = false;
	
	/**
	 * Show XSLT problems flag.
	 */
	private boolean showXsltProblems = true;
	
	/**
	 * Constructor
	 */
	public DITAShowConsoleErrorsInTransformationPO() {}

	/**
	 * @see ro.dalvetec.options.PersistentObject#checkValid()
	 */
	@Override
	public void checkValid() throws InvalidPersistentObjException {
		// All fields are okay
	}

	/**
	 * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
	 */
	@Override
	public String[] getNotPersistentFieldNames() {
		// No field names are listed here, so none of the seven flags is marked as non-persistent.
		return null;
	}

	/**
	 * @see ro.dalvetec.options.PersistentObject#clone()
	 */
	@Override
	public Object clone() {
		Object currentClone = null;
		try {
			// A shallow copy is enough because every field is a primitive boolean, so the clone
			// shares no mutable state with this object.
			currentClone = super.clone();
		}
		catch (CloneNotSupportedException cse) {
			// If cloning fails, the error is only logged and null is returned, so callers must be
			// ready for a null clone.
			logger.error(cse.getMessage(), cse);
		}
		return currentClone;
	}

	/**
	 * Is show DITA-OT errors flag.
	 * 
	 * @return The flag value.
	 */
	public boolean isShowDITAOTErrors() {
		return showDITAOTErrors;
	}

	/**
	 * Set show DITA-OT errors flag.
	 * 
	 * @param showDITAOTErrors The flag value.
	 */
	public void setShowDITAOTErrors(boolean showDITAOTErrors) {
		this.showDITAOTErrors = showDITAOTErrors;
	}

	/**
	 * Is show DITA-OT warnings flag.
	 * 
	 * @return The flag value.
	 */
	public boolean isShowDITAOTWarnings() {
		return showDITAOTWarnings;
	}

	/**
	 * Set show DITA-OT warnings flag.
	 * 
	 * @param showDITAOTWarnings The flag value.
	 */
	public void setShowDITAOTWarnings(boolean showDITAOTWarnings) {
		this.showDITAOTWarnings = showDITAOTWarnings;
	}

	/**
	 * Is show DITA-OT info messages flag.
	 * 
	 * @return The flag value.
	 */
	public boolean isShowDITAOTInfos() {
		return showDITAOTInfos;
	}

	/**
	 * Set show DITA-OT info flag.
	 * 
	 * @param showDITAOTInfos The flag value.
	 */
	public void setShowDITAOTInfos(boolean showDITAOTInfos) {
		this.showDITAOTInfos = showDITAOTInfos;
	}

	/**
	 * Is show Apache FOP errors flag.
	 * 
	 * @return The flag value.
	 */
	public boolean isShowFopErrors() {
		return showFopErrors;
	}

	/**
	 * Set show Apache FOP errors flag.
	 * 
	 * @param showFopErrors The flag value.
	 */
	public void setShowFopErrors(boolean showFopErrors) {
		this.showFopErrors = showFopErrors;
	}

	/**
	 * Is show Apache FOP warnings flag.
	 * 
	 * @return The flag value.
	 */
	public boolean isShowFopWarnings() {
		// Unlike the DITA-OT flags, FOP warnings and FOP info messages are hidden by default; only
		// FOP errors are shown.
		return showFopWarns;
	}

	/**
	 * Set show Apache FOP warnings flag. 
	 * 
	 * @param showFopWarns The flag value.
	 */
	public void setShowFopWarnings(boolean showFopWarns) {
		this.showFopWarns = showFopWarns;
	}

	/**
	 * Is show Apache FOP info messages flag.
	 * 
	 * @return The flag value.
	 */
	public boolean isShowFopInfos() {
		return showFopInfos;
	}

	/**
	 * Set show Apache FOP info messages flag.
	 * 
	 * @param showFopInfos The flag value.
	 */
	public void setShowFopInfos(boolean showFopInfos) {
		this.showFopInfos = showFopInfos;
	}

	/**
	 * Is show XSLT problems flag.
	 * 
	 * @return The flag value.
	 */
	public boolean isShowXsltProblems() {
		// XSLT problems are shown by default, like the DITA-OT messages.
		return showXsltProblems;
	}

	/**
	 * Set show XSLT problems flag.
	 * 
	 * @param showXsltProblems The flag value.
	 */
	public void setShowXsltProblems(boolean showXsltProblems) {
		this.showXsltProblems = showXsltProblems;
	}
	
}
