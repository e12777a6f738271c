package ro.dalvetec.diff.factory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.diff.api.DiffOptions;
import ro.dalvetec.options.PersistentObject;

/**
 * Settings used by the diff process.
 */
@SkipObfuscate(classes=SkipLevel.PRIVATE,fields=SkipLevel.PRIVATE,methods=SkipLevel.PRIVATE)
public class DiffInfo  implements PersistentObject {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DiffInfo.class.getName());

  /** Algorithm id: chosen from the content type and the size. */
  public static final int AUTO = 0;
  /** Algorithm id: character by character. */
  public static final int CHARS = 1;
  /** Algorithm id: word by word. */
  public static final int WORDS = 2;
  /** Algorithm id: line by line. */
  public static final int LINES = 3;
  /** Algorithm id: syntax aware, on the tokens of the content type. */
  public static final int MARKER = 4;
  /** Algorithm id: XML, fast. */
  public static final int XML_FAST = 5;
  /** Algorithm id: XML, accurate. */
  public static final int XML = 6;

  /**
   * The algorithm used for the 2-way diff. 
   */
  public int algorithm;

  /**
   * The algorithm used for the 3-way diff. 
   */
  public int algorithm3Way;
  
  /**
   * Flag used to ignore processing instruction differences. 
   */
	public boolean ignorePI;
  
	/**
	 * Flag used to ignore comments differences.
	 */
    public boolean ignoreComments;
  
    /**
     * Flag used to ignore CDATA differences.
     */
	public boolean ignoreCDATA;
  
	/**
	 * Flag used to ignore whitespace differences.
	 */
	public boolean ignoreWhitespaces;
	
	  /**
	   * Flag used to ignore DOCTYPE differences.
	   */
		public boolean ignoreDOCTYPE;

  
    /**
     * Flag used to ignore text differences.
     */
	public boolean ignoreText;
  
	/**
	 * Flag used to ignore attribute order differences.
	 */
	public boolean ignoreAttributesOrder;

    /**
     * Flag used to ignore prefixes like &lt;a:div&gt; and &lt;n1:div&gt;. 
     */
	public boolean ignorePrefixes;

  
	/**
	 * Flag used to ignore namespace uri differences.
	 */
	public boolean ignoreNamespaces;
  
	/**
	 * Flag used to ignore namespace declarations differences.
	 */
	public boolean ignoreNamespaceDeclarations;
	
	/**
	 * Merge adjacent differences options.
	 */
	public boolean mergeAdjacentDifferences;
  
  /**
   * Mark end tags as different.
   */
  public boolean markEndTagsAsDifferent;
  
  /**
   * Maximum number of differences.
   */
  public int maxNoOfDiffs;

  /**
   * Maximum number of differences, used for three-way diff.
   */
  public int maxNoOfDiffs3Way;

  /**
   * True if we have to ignore entities during the diff process. 
   */
  public boolean ignoreEntities;

  /**
   * True if the state of empty elements is ignored. 
   */
  public boolean ignoreStateOfEmptyElements;
  
  /**
   * True if ignore nodes by XPath option is enabled.
   */
  public boolean ignoreNodesByXPath;
  
  /**
   * Default XPath expression to be evaluated.
   */
  public String defaultXPath;

  /**
   * The three-way algorithm is derived from the two-way one, and the same level sets both
   * difference limits.
   */
  public DiffInfo(
      int algorithm,
      boolean ignorePI,
      boolean ignoreComments,
      boolean ignoreCDATA, 
      boolean ignoreWhitespaces, 
      boolean ignoreDOCTYPE,
      boolean ignoreText, 
      boolean ignoreAttributesOrder, 
      boolean ignorePrefixes,
      boolean ignoreNamespaces, 
      boolean ignoreNamespaceDeclarations, 
      boolean ignoreEntities,
      boolean mergeAdjacentDifferences,
      boolean markEndTagsAsDifferent,
      boolean ignoreStateOfEmptyElements,	
      Strength maxNoOfDiffs,
      boolean ignoreNodesByXPath,
      String defaultXPath) {
         this(
             algorithm,
             getThreeWayAlgorithm(algorithm),
             ignorePI,
             ignoreComments,
             ignoreCDATA, 
             ignoreWhitespaces, 
             ignoreDOCTYPE,
             ignoreText, 
             ignoreAttributesOrder, 
             ignorePrefixes,
             ignoreNamespaces, 
             ignoreNamespaceDeclarations, 
             ignoreEntities,
             mergeAdjacentDifferences,
             markEndTagsAsDifferent,
             ignoreStateOfEmptyElements,
             maxNoOfDiffs,
             maxNoOfDiffs,
             ignoreNodesByXPath,
             defaultXPath
         );
  }
  
  /**
   * Constructor.
   */
  public DiffInfo(
          int algorithm, 
          int algorithm3Way,
          boolean ignorePI, 
          boolean ignoreComments, 
          boolean ignoreCDATA,
          boolean ignoreWhitespaces, 
          boolean ignoreDOCTYPE, 
          boolean ignoreText,
          boolean ignoreAttributesOrder,
          boolean ignorePrefixes,
          boolean ignoreNamespaces, 
          boolean ignoreNamespaceDeclarations,
          boolean ignoreEntities,
          boolean mergeAdjacentDifferences,
          boolean markEndTagsAsDifferent,
          boolean ignoreStateOfEmptyElements,	
          Strength maxNoOfDiffs,
          Strength maxNoOfDiffs3way,
          boolean ignoreNodesByXPath,
          String defaultXPath) {
  	this.algorithm = algorithm;
    this.algorithm3Way = algorithm3Way;
    this.ignorePI = ignorePI;
    this.ignoreComments = ignoreComments;
    this.ignoreCDATA = ignoreCDATA;
    this.ignoreWhitespaces = ignoreWhitespaces;
    this.ignoreDOCTYPE = ignoreDOCTYPE;
    this.ignoreText = ignoreText;
    this.ignoreAttributesOrder = ignoreAttributesOrder;
    this.ignorePrefixes = ignorePrefixes;
    this.ignoreNamespaces = ignoreNamespaces;
    this.ignoreNamespaceDeclarations = ignoreNamespaceDeclarations;
    this.ignoreEntities = ignoreEntities;
    this.mergeAdjacentDifferences = mergeAdjacentDifferences;
    this.markEndTagsAsDifferent = markEndTagsAsDifferent;
    this.ignoreStateOfEmptyElements	= ignoreStateOfEmptyElements;
    // A null level falls back to MEDIUM, a limit of 10000.
    if (maxNoOfDiffs == null) {
      maxNoOfDiffs = Strength.MEDIUM;
    }
    this.maxNoOfDiffs = maxNoOfDiffs.getMaxNumberOfDiffs();
    
    
    if (maxNoOfDiffs3way == null) {
      maxNoOfDiffs3way = Strength.MEDIUM;
    }
    this.maxNoOfDiffs3Way = maxNoOfDiffs3way.getMaxNumberOfDiffs();

    this.ignoreNodesByXPath = ignoreNodesByXPath;
    this.defaultXPath = defaultXPath;
  }
  
  /**
   * Constructor
   * 
   * @param diffOptions Options used to set options values
   */
  public DiffInfo(DiffOptions diffOptions) {
      this.algorithm = diffOptions.getAlgorithm();
      // Both limits come from the same getMaxNumberOfDiffs value; no check replaces an invalid
      // value here.
      this.algorithm3Way = DiffInfo.getThreeWayAlgorithm(diffOptions.getAlgorithm());
      this.ignoreAttributesOrder = diffOptions.isIgnoreAttributesOrder();
      this.ignoreCDATA = diffOptions.isIgnoreCDATA();
      this.ignoreComments = diffOptions.isIgnoreComments();
      this.ignoreDOCTYPE = diffOptions.isIgnoreDOCTYPE();
      this.ignoreEntities = diffOptions.isIgnoreEntities();
      this.ignoreNamespaceDeclarations = diffOptions.isIgnoreNamespaceDeclarations();
      this.ignoreNamespaces = diffOptions.isIgnoreNamespaces();
      this.ignorePI = diffOptions.isIgnorePI();
      this.ignorePrefixes = diffOptions.isIgnorePrefixes();
      this.ignoreStateOfEmptyElements = diffOptions.isIgnoreStateOfEmptyElements();
      this.ignoreText = diffOptions.isIgnoreText();
      this.ignoreWhitespaces = diffOptions.isIgnoreWhitespaces();
      this.markEndTagsAsDifferent = diffOptions.isMarkEndTagsAsDifferent();
      this.maxNoOfDiffs = diffOptions.getMaxNumberOfDiffs();
      this.maxNoOfDiffs3Way = diffOptions.getMaxNumberOfDiffs();
      this.mergeAdjacentDifferences = diffOptions.isMergeAdjacentDifferences();
      this.ignoreNodesByXPath = diffOptions.isIgnoreNodesByXPath();
      this.defaultXPath = diffOptions.getDefaultXPath();
  }
  
  /**
   * Constructor.
   *
   */
  public DiffInfo() {
    // Only ignoreEntities is on. Algorithm 0 gives a three-way algorithm of 0, both limits are
    // 10000, and no XPath is set.
    this(
        0,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        false,
        false,
        false,
        Strength.MEDIUM,
        false,
        null);
  }
  
  /**
   * Compute the 3 way algorithm from the 2 way one.
   * 
   * @param twoWayAlgorithm 
   * @return the 2 way algorithm if it is 3, 5 or 6, otherwise 0
   */
  private static int getThreeWayAlgorithm(int twoWayAlgorithm) {
    // Only 3, 5 and 6 carry over to the three-way diff; any other value, such as 4, maps to 0.
    return twoWayAlgorithm != 3 && twoWayAlgorithm != 6 && twoWayAlgorithm != 5
        ? 0 : twoWayAlgorithm;
  }

  /**
   * Object.clone copies field by field. All instance fields are primitives or an immutable String,
   * so the copy shares no mutable state. On failure the error is logged and null is returned.
   */
  @Override
  public Object clone() {
    try {
        return super.clone();
    } catch (CloneNotSupportedException e) {
        logger.error(e.getMessage(), e);
        return null;
    }
  }

  @Override
  public String toString() {
    return 
      "2-Way Algorithm : " + algorithm +
      "3-Way Algorithm : " + algorithm3Way +
      " AttrOrder : " + ignoreAttributesOrder +
      " Comments : " + ignoreComments +
      " CData: " + ignoreCDATA +
      " Doctype: " + ignoreDOCTYPE +
      " Entity : " + ignoreEntities +
      " Namespace : " + ignoreNamespaces + 
      " Namespace Declaration : " + ignoreNamespaceDeclarations + 
      " PI : " + ignorePI + 
      " Pref : " + ignorePrefixes + 
      " Text: " + ignoreText + 
      " Whitespaces : " + ignoreWhitespaces + 
      "Max diff 2-way: " + maxNoOfDiffs +
      "Max diff 3-way: " + maxNoOfDiffs3Way +
      " Merge : " + mergeAdjacentDifferences;
  }
  
  /**
   * @return The info as DiffOptions
   */
  public DiffOptions getAsDiffOptions(boolean is2WayDiff) {
      // The flag picks the two-way or the three-way algorithm and limit; all ignore flags are
      // shared by both.
      DiffOptions diffOptions = new DiffOptions(
              is2WayDiff ? this.algorithm : this.algorithm3Way 
              ,this.ignoreWhitespaces
              ,is2WayDiff ? this.maxNoOfDiffs : this.maxNoOfDiffs3Way
              ,this.ignorePI
              ,this.ignoreComments
              ,this.ignoreCDATA
              ,this.ignoreDOCTYPE
              ,this.ignoreText
              ,this.ignoreAttributesOrder
              ,this.ignorePrefixes
              ,this.ignoreNamespaces
              ,this.ignoreNamespaceDeclarations
              ,this.ignoreEntities
              ,this.mergeAdjacentDifferences
              ,this.markEndTagsAsDifferent
              ,this.ignoreStateOfEmptyElements);
      diffOptions.setDefaultXPath(this.defaultXPath);
      diffOptions.setIgnoreNodesByXPath(this.ignoreNodesByXPath);
      return diffOptions;
  }
  
  @Override
  public void checkValid() {

      // validate 2 way algorithm id
      if (this.algorithm < 0 || this.algorithm > 6) {
        this.algorithm = 0;
      }

      // validate max difference number
      if (this.maxNoOfDiffs <= 0) {
        this.maxNoOfDiffs = Strength.MEDIUM.getMaxNumberOfDiffs();
      }

      // validate 3 way algorithm id
      if (this.algorithm3Way < 0 || this.algorithm3Way > 6) {
        this.algorithm3Way = 0;
      }

      // validate max difference number
      if (this.maxNoOfDiffs3Way <= 0) {
        this.maxNoOfDiffs3Way = Strength.MEDIUM.getMaxNumberOfDiffs();
      }
  }

  @Override
  public String[] getNotPersistentFieldNames() {
      return null;
  }
  
  /**
   * Enum representing the max level of differences
   * that the diff process can achieve. Rather then
   * having to remember that the max diff argument
   * is expressed in a number, we have levels of
   * diff numbers.
   */
  public static enum Strength {
       /**
        * The number is the most differences the diff engine will process at that level.
        */
       LOW(1000, "Low"),
       MEDIUM(10000, "Medium"),
       HIGH(50000, "High"),
       VERY_HIGH(150000, "Very_high");
      
      /**
       * The label associated with the maximum
       * number of diffs level.
       */
      private final String label;
      
      /**
       * The maximum number of diffs that the
       * diff engine will process.
       */
      private final int maxDiffs;
      
      private Strength(int maxDiffs, String label) {
          this.maxDiffs = maxDiffs;
          this.label = label;
      }
      
      
      /**
       * @return The key of the level's name among the messages.
       */
      public String getNameKey() {
          return this.label;
      }

      /**
       * @return The maximum number of diffs
       * associated with this level.
       */
      public int getMaxNumberOfDiffs() {
          return this.maxDiffs;
      }
      
  }
}
