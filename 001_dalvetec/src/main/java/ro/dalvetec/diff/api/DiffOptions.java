package ro.dalvetec.diff.api;

/**
 * The options of a comparison: the algorithm, the maximum number of differences and what is ignored.
 */
public class DiffOptions {
  /**
   * The algorithm id (see DiffInfo).
   */
  private int algorithm;
  /**
   * The maximum number of differences.
   */
  private int maxNumberOfDiffs = 10000;
  /**
   * The XPath expression of the nodes to ignore.
   */
  private String defaultXPath;
  /**
   * Flag: ignoreWhitespaces.
   */
  private boolean ignoreWhitespaces;
  /**
   * Flag: ignorePI.
   */
  private boolean ignorePI;
  /**
   * Flag: ignoreComments.
   */
  private boolean ignoreComments;
  /**
   * Flag: ignoreCDATA.
   */
  private boolean ignoreCDATA;
  /**
   * Flag: ignoreDOCTYPE.
   */
  private boolean ignoreDOCTYPE;
  /**
   * Flag: ignoreText.
   */
  private boolean ignoreText;
  /**
   * Flag: ignoreAttributesOrder.
   */
  private boolean ignoreAttributesOrder;
  /**
   * Flag: ignorePrefixes.
   */
  private boolean ignorePrefixes;
  /**
   * Flag: ignoreNamespaces.
   */
  private boolean ignoreNamespaces;
  /**
   * Flag: ignoreNamespaceDeclarations.
   */
  private boolean ignoreNamespaceDeclarations;
  /**
   * Flag: ignoreEntities.
   */
  private boolean ignoreEntities = true;
  /**
   * Flag: mergeAdjacentDifferences.
   */
  private boolean mergeAdjacentDifferences;
  /**
   * Flag: markEndTagsAsDifferent.
   */
  private boolean markEndTagsAsDifferent;
  /**
   * Flag: ignoreStateOfEmptyElements.
   */
  private boolean ignoreStateOfEmptyElements;
  /**
   * Flag: ignoreNodesByXPath.
   */
  private boolean ignoreNodesByXPath;
  /**
   * Flag: enableHierarchicalDiff.
   */
  private boolean enableHierarchicalDiff;

  /**
   * Constructor with the default options: only entities are ignored.
   */
  public DiffOptions() {
  }

  /**
   * Constructor.
   */
  public DiffOptions(int algorithm, boolean ignoreWhitespaces, int maxNumberOfDiffs, boolean ignorePI,
      boolean ignoreComments, boolean ignoreCDATA, boolean ignoreDOCTYPE, boolean ignoreText,
      boolean ignoreAttributesOrder, boolean ignorePrefixes, boolean ignoreNamespaces,
      boolean ignoreNamespaceDeclarations, boolean ignoreEntities, boolean mergeAdjacentDifferences,
      boolean markEndTagsAsDifferent, boolean ignoreStateOfEmptyElements) {
    this.algorithm = algorithm;
    this.ignoreWhitespaces = ignoreWhitespaces;
    this.maxNumberOfDiffs = maxNumberOfDiffs;
    this.ignorePI = ignorePI;
    this.ignoreComments = ignoreComments;
    this.ignoreCDATA = ignoreCDATA;
    this.ignoreDOCTYPE = ignoreDOCTYPE;
    this.ignoreText = ignoreText;
    this.ignoreAttributesOrder = ignoreAttributesOrder;
    this.ignorePrefixes = ignorePrefixes;
    this.ignoreNamespaces = ignoreNamespaces;
    this.ignoreNamespaceDeclarations = ignoreNamespaceDeclarations;
    this.ignoreEntities = ignoreEntities;
    this.mergeAdjacentDifferences = mergeAdjacentDifferences;
    this.markEndTagsAsDifferent = markEndTagsAsDifferent;
    this.ignoreStateOfEmptyElements = ignoreStateOfEmptyElements;
  }

  /**
   * @return The algorithm id.
   */
  public int getAlgorithm() {
    return algorithm;
  }

  /**
   * @param algorithm The algorithm id.
   */
  public void setAlgorithm(int algorithm) {
    this.algorithm = algorithm;
  }

  /**
   * @return The maximum number of differences.
   */
  public int getMaxNumberOfDiffs() {
    return maxNumberOfDiffs;
  }

  /**
   * @param maxNumberOfDiffs The maximum number of differences.
   */
  public void setMaxNumberOfDiffs(int maxNumberOfDiffs) {
    this.maxNumberOfDiffs = maxNumberOfDiffs;
  }

  /**
   * @return The XPath expression of the ignored nodes.
   */
  public String getDefaultXPath() {
    return defaultXPath;
  }

  /**
   * @param defaultXPath The XPath expression of the ignored nodes.
   */
  public void setDefaultXPath(String defaultXPath) {
    this.defaultXPath = defaultXPath;
  }

  /**
   * @return The ignoreWhitespaces flag.
   */
  public boolean isIgnoreWhitespaces() {
    return ignoreWhitespaces;
  }

  /**
   * @param ignoreWhitespaces The ignoreWhitespaces flag.
   */
  public void setIgnoreWhitespaces(boolean ignoreWhitespaces) {
    this.ignoreWhitespaces = ignoreWhitespaces;
  }

  /**
   * @return The ignorePI flag.
   */
  public boolean isIgnorePI() {
    return ignorePI;
  }

  /**
   * @param ignorePI The ignorePI flag.
   */
  public void setIgnorePI(boolean ignorePI) {
    this.ignorePI = ignorePI;
  }

  /**
   * @return The ignoreComments flag.
   */
  public boolean isIgnoreComments() {
    return ignoreComments;
  }

  /**
   * @param ignoreComments The ignoreComments flag.
   */
  public void setIgnoreComments(boolean ignoreComments) {
    this.ignoreComments = ignoreComments;
  }

  /**
   * @return The ignoreCDATA flag.
   */
  public boolean isIgnoreCDATA() {
    return ignoreCDATA;
  }

  /**
   * @param ignoreCDATA The ignoreCDATA flag.
   */
  public void setIgnoreCDATA(boolean ignoreCDATA) {
    this.ignoreCDATA = ignoreCDATA;
  }

  /**
   * @return The ignoreDOCTYPE flag.
   */
  public boolean isIgnoreDOCTYPE() {
    return ignoreDOCTYPE;
  }

  /**
   * @param ignoreDOCTYPE The ignoreDOCTYPE flag.
   */
  public void setIgnoreDOCTYPE(boolean ignoreDOCTYPE) {
    this.ignoreDOCTYPE = ignoreDOCTYPE;
  }

  /**
   * @return The ignoreText flag.
   */
  public boolean isIgnoreText() {
    return ignoreText;
  }

  /**
   * @param ignoreText The ignoreText flag.
   */
  public void setIgnoreText(boolean ignoreText) {
    this.ignoreText = ignoreText;
  }

  /**
   * @return The ignoreAttributesOrder flag.
   */
  public boolean isIgnoreAttributesOrder() {
    return ignoreAttributesOrder;
  }

  /**
   * @param ignoreAttributesOrder The ignoreAttributesOrder flag.
   */
  public void setIgnoreAttributesOrder(boolean ignoreAttributesOrder) {
    this.ignoreAttributesOrder = ignoreAttributesOrder;
  }

  /**
   * @return The ignorePrefixes flag.
   */
  public boolean isIgnorePrefixes() {
    return ignorePrefixes;
  }

  /**
   * @param ignorePrefixes The ignorePrefixes flag.
   */
  public void setIgnorePrefixes(boolean ignorePrefixes) {
    this.ignorePrefixes = ignorePrefixes;
  }

  /**
   * @return The ignoreNamespaces flag.
   */
  public boolean isIgnoreNamespaces() {
    return ignoreNamespaces;
  }

  /**
   * @param ignoreNamespaces The ignoreNamespaces flag.
   */
  public void setIgnoreNamespaces(boolean ignoreNamespaces) {
    this.ignoreNamespaces = ignoreNamespaces;
  }

  /**
   * @return The ignoreNamespaceDeclarations flag.
   */
  public boolean isIgnoreNamespaceDeclarations() {
    return ignoreNamespaceDeclarations;
  }

  /**
   * @param ignoreNamespaceDeclarations The ignoreNamespaceDeclarations flag.
   */
  public void setIgnoreNamespaceDeclarations(boolean ignoreNamespaceDeclarations) {
    this.ignoreNamespaceDeclarations = ignoreNamespaceDeclarations;
  }

  /**
   * @return The ignoreEntities flag.
   */
  public boolean isIgnoreEntities() {
    return ignoreEntities;
  }

  /**
   * @param ignoreEntities The ignoreEntities flag.
   */
  public void setIgnoreEntities(boolean ignoreEntities) {
    this.ignoreEntities = ignoreEntities;
  }

  /**
   * @return The mergeAdjacentDifferences flag.
   */
  public boolean isMergeAdjacentDifferences() {
    return mergeAdjacentDifferences;
  }

  /**
   * @param mergeAdjacentDifferences The mergeAdjacentDifferences flag.
   */
  public void setMergeAdjacentDifferences(boolean mergeAdjacentDifferences) {
    this.mergeAdjacentDifferences = mergeAdjacentDifferences;
  }

  /**
   * @return The markEndTagsAsDifferent flag.
   */
  public boolean isMarkEndTagsAsDifferent() {
    return markEndTagsAsDifferent;
  }

  /**
   * @param markEndTagsAsDifferent The markEndTagsAsDifferent flag.
   */
  public void setMarkEndTagsAsDifferent(boolean markEndTagsAsDifferent) {
    this.markEndTagsAsDifferent = markEndTagsAsDifferent;
  }

  /**
   * @return The ignoreStateOfEmptyElements flag.
   */
  public boolean isIgnoreStateOfEmptyElements() {
    return ignoreStateOfEmptyElements;
  }

  /**
   * @param ignoreStateOfEmptyElements The ignoreStateOfEmptyElements flag.
   */
  public void setIgnoreStateOfEmptyElements(boolean ignoreStateOfEmptyElements) {
    this.ignoreStateOfEmptyElements = ignoreStateOfEmptyElements;
  }

  /**
   * @return The ignoreNodesByXPath flag.
   */
  public boolean isIgnoreNodesByXPath() {
    return ignoreNodesByXPath;
  }

  /**
   * @param ignoreNodesByXPath The ignoreNodesByXPath flag.
   */
  public void setIgnoreNodesByXPath(boolean ignoreNodesByXPath) {
    this.ignoreNodesByXPath = ignoreNodesByXPath;
  }

  /**
   * @return The enableHierarchicalDiff flag.
   */
  public boolean isEnableHierarchicalDiff() {
    return enableHierarchicalDiff;
  }

  /**
   * @param enableHierarchicalDiff The enableHierarchicalDiff flag.
   */
  public void setEnableHierarchicalDiff(boolean enableHierarchicalDiff) {
    this.enableHierarchicalDiff = enableHierarchicalDiff;
  }
}
