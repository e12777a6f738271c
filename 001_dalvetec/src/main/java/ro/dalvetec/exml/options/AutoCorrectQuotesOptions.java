package ro.dalvetec.exml.options;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * Auto-correct quotes preferences options.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE,
		fields = SkipLevel.PRIVATE, 
		methods = SkipLevel.PRIVATE)
public class AutoCorrectQuotesOptions implements PersistentObject {
	
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(AutoCorrectQuotesOptions.class.getName());
	/**
	 * Flag for enabling the option.
	 */
	private boolean enabled = false;
	/**
	 * The start quote character. 
	 */
	private char startQuote = '\u0000';
	/**
	 * The end quote character. 
	 */
	private char endQuote = '\u0000';
	
	/**
	 * Default constructor.
	 */
	public AutoCorrectQuotesOptions() {
	}
	
	/**
	 * Constructor.
	 * 
	 * @param startQuote The start quote character. 
	 * @param endQuote The end quote character.
	 * @param enabled Flag for enabling the option.
	 */
	public AutoCorrectQuotesOptions(char startQuote, char endQuote, boolean enabled) {
		this.startQuote = startQuote;
		this.endQuote = endQuote;
		this.enabled = enabled;
	}

	/**
	 * @see ro.dalvetec.options.PersistentObject#checkValid()
	 */
	public void checkValid() throws InvalidPersistentObjException {
		if (startQuote == '\u0000' || endQuote == '\u0000') {
			throw new InvalidPersistentObjException("Start or end quote cannot be null");
		}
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
		AutoCorrectQuotesOptions currentClone = null;
		try {
			currentClone = (AutoCorrectQuotesOptions)super.clone();
		}
		catch (CloneNotSupportedException e) {
			logger.error(e.getMessage(), e);
		}

		return currentClone;
	}

	/**
	 * Returns is auto-correct quotes enabled.
	 * 
	 * @return <code>true</code> if is enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Set is enabled.
	 * 
	 * @param enabled <code>true</code> if is enabled
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Get starting quote.
	 * 
	 * @return The starting quote character.
	 */
	public char getStartQuote() {
		return startQuote;
	}

	/**
	 * Set start quote.
	 * 
	 * @param startQoute The start quote character.
	 */
	public void setStartQoute(char startQoute) {
		this.startQuote = startQoute;
	}

	/**
	 * Get ending quote.
	 * 
	 * @return The ending quote character.
	 */
	public char getEndQuote() {
		return endQuote;
	}

	/**
	 * Set ending quote.
	 * 
	 * @param endQuote The ending quote character.
	 */
	public void setEndQuoteCharacter(char endQuote) {
		this.endQuote = endQuote;
	}
}
