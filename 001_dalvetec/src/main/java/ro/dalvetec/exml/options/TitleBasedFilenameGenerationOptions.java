package ro.dalvetec.exml.options;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * Options for building a file name from a topic title: the replacement for spaces, case handling
 * and which title text to use.
 */
@SkipObfuscate(fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE, classes = SkipLevel.PRIVATE)
public class TitleBasedFilenameGenerationOptions implements PersistentObject {
	
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(TitleBasedFilenameGenerationOptions.class.getName());
	
	/**
	 * Character to replace spaces with.
	 */
	private String charToReplaceSpacesWith;
	
	/**
	 * <tt>true<tt> if the generated filename should be lowercased, <tt>false<tt> otherwise.
	 */
	private boolean allLowerCase;
	
	/**
	 * <tt>true<tt> if the generated filename should be have an uppercase letter at the 
	 * beginning, <tt>false<tt> otherwise.
	 */
	private boolean upperCaseFirstLetter;
	
	/**
	 * 0 - The first occurrence of the title
	 * 1 - All the title from a topic
	 */
	private int howToGenerateFilenameFromTitle = 0;
	
	/**
	 * Constructor 
	 */
	public TitleBasedFilenameGenerationOptions() {
		this.charToReplaceSpacesWith = "_";
		this.allLowerCase = true;
		// howToGenerateFilenameFromTitle keeps its initializer 0, which means the first occurrence
		// of the title.
		this.upperCaseFirstLetter = false;
	}
	
	/* (non-Javadoc)
	 * @see ro.dalvetec.options.PersistentObject#checkValid()
	 */
	public void checkValid() throws InvalidPersistentObjException {
		// Any mode other than 0 or 1 falls back to 0, so a stored 2 becomes 0 after checkValid.
		if ((howToGenerateFilenameFromTitle != 0 && howToGenerateFilenameFromTitle != 1)) {
			this.howToGenerateFilenameFromTitle = 0;
		}
		// Only the first character is checked. A null or empty value, or one whose first character
		// is not a valid file name character, is reset to "_". Longer strings with a valid first
		// character pass unchanged.
		if (this.charToReplaceSpacesWith == null || this.charToReplaceSpacesWith.isEmpty()
				|| !ro.dalvetec.ui.FilenameUtil.isValidFilenameChar(this.charToReplaceSpacesWith.charAt(0))) {
			this.charToReplaceSpacesWith = "_";
		}
	}
	
	/* (non-Javadoc)
	 * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
	 */
	public String[] getNotPersistentFieldNames() {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see ro.dalvetec.options.PersistentObject#clone()
	 */
	@Override
	public Object clone() {
		Object currentClone = null;
		try {
			currentClone = super.clone();
		} catch (CloneNotSupportedException cse) {
			logger.error(cse.getMessage(), cse);
		}

		return currentClone;
	}

	/**
	 * Returns the character that should replace spaces.
	 * 
	 * @return The character.
	 */
	public String getCharToReplaceSpacesWith() {
		return charToReplaceSpacesWith;
	}

	/**
	 * Sets the string that will be used in replacing spaces.
	 * 
	 * @param charToReplaceSpacesWith The character to set.
	 */
	public void setCharToReplaceSpacesWith(String charToReplaceSpacesWith) {
		// No validation happens here; an invalid value is corrected only when checkValid runs.
		this.charToReplaceSpacesWith = charToReplaceSpacesWith;
	}

	/**
	 * @return <tt>true<tt> if the generated filename should be lowercased,
	 * <tt>false<tt> otherwise.
	 */
	public boolean isAllLowerCase() {
		return allLowerCase;
	}

	/**
	 * @param allLowerCase Sets if all the characters should be lower case.
	 */
	public void setAllLowerCase(boolean allLowerCase) {
		// Nothing here stops this flag and upperCaseFirstLetter from both being true.
		this.allLowerCase = allLowerCase;
	}

	/**
	 * @return <tt>true<tt> if the generated filename should be have an uppercase 
	 * letter at the beginning, <tt>false<tt> otherwise.
	 */
	public boolean isUpperCaseFirstLetter() {
		return upperCaseFirstLetter;
	}

	/**
	 * @param uppercaseFirstLetter Sets if the first character should be 
	 * upper case also.
	 */
	public void setUpperCaseFirstLetter(boolean uppercaseFirstLetter) {
		this.upperCaseFirstLetter = uppercaseFirstLetter;
	}
	
	/**
	 * <p>How to generate the name of the reference file if the <code>generate_filename_from_title</code>
	 *  is <code>true</code>.</p>
	 * <ul>
	 * <li>0 - using the first occurrence of the title in the topic</li>
	 * <li>1 - using the whole text of the topic title</li>
	 * </ul> 
	 *  
	 * @return The method of generation.
	 */
	public int getHowToGenerateFilenameFromTitle() {
		return howToGenerateFilenameFromTitle;
	}

	/**
	 * <p>How to generate the name of the reference file if the <code>generate_filename_from_title</code>
	 * is <code>true</code>.</p>
	 * <ul>
	 * <li>0 - using the first occurrence of the title in the topic</li>
	 * <li>1 - using the whole text of the topic title</li>
	 * </ul> 
	 *  
	 * @param howToGenerateFilenameFromTitle the method of generation.
	 */
	public void setHowToGenerateFilenameFromTitle(
			int howToGenerateFilenameFromTitle) {
		// The mode is not range-checked; values other than 0 and 1 are kept until checkValid
		// resets them to 0.
		this.howToGenerateFilenameFromTitle = howToGenerateFilenameFromTitle;
	}
}
