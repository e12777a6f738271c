package ro.dalvetec.exml.options;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * Search options for the Find&Open Resource dialog.
 */
@SkipObfuscate(fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE, classes = SkipLevel.PRIVATE)
public class OpenFindResourceSearchingOptions implements PersistentObject {
  
	/**
	 * Logger for logging.
	 */
	  private static final Logger logger = LoggerFactory.getLogger(OpenFindResourceSearchingOptions.class.getName());
	  
	  /**
	   * Default maximum hits number.
	   */
	  static final int DEFAULT_MAXIMUM_HITS_NUMBER = 50;
	  /**
	   * Exact matches flag.
	   */
	  private boolean exactMatches = false;
	  
	  /**
	   * Use and (AND) as default join operator.
	   */
	  private boolean usingAndAsDefaultJoinOperator = true;
	  
	  /**
	   * Maximum hits number.
	   */
	  private int maximumHitsNumber;
	  
	  /**
	   * @return <tt>true</tt> to use and as default join operator.
	   */
	  public boolean isUsingAndAsDefaultJoinOperator()  {
	  	return usingAndAsDefaultJoinOperator;
	  }

	  /**
	   * @return <tt>true</tt> to search exact matches.
	   */
	  public boolean isExactMatches() {
	    return exactMatches;
	  }
	  
	  /**
	   * Constructor.
	   * @param exactMatches Exact matches flag.
	   * @param usingAndAsDefaultJoinOperator <tt>true</tt> to use and (AND) as default join operator.
	   * @param maximumHitsNumber Maximum hits number.
	   */
	  public OpenFindResourceSearchingOptions(boolean exactMatches, boolean usingAndAsDefaultJoinOperator, int maximumHitsNumber) {
	    this.exactMatches = exactMatches;
	    this.usingAndAsDefaultJoinOperator = usingAndAsDefaultJoinOperator;
	    // The hit count is stored as given, and checkValid rejects nothing, so zero or negative
	    // values are kept.
	    this.maximumHitsNumber = maximumHitsNumber;
	  }
	  
	  /**
	   * Constructor.
	   */
	  public OpenFindResourceSearchingOptions() {
	    // Only this constructor applies the default of 50 hits. Exact matches stay off and AND
	    // stays the default join operator from the field initializers.
	    this.maximumHitsNumber = DEFAULT_MAXIMUM_HITS_NUMBER;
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
	  public Object clone() {
	    Object currentClone = null;
	    try {
	    	// A shallow copy is enough because every field is primitive.
	    	currentClone = super.clone();
	    }
	    catch (CloneNotSupportedException cse) {
	    	logger.error(cse.getMessage(), cse);
	    }

	    return currentClone;
	  }

	  /**
	   * Indicates the maximum number of hits to show for the Find&Open Resource dialog.
	   * 
	   * @return The maximum number of hits to show, when greater than zero.
	   */
	  public int getMaximumHitsNumber() {
		  // The value comes back unchanged from construction, including zero or negative values,
		  // for which the javadoc implies no limit applies.
		  return maximumHitsNumber;
	  }
}
