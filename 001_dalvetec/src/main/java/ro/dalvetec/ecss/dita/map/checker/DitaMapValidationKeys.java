package ro.dalvetec.ecss.dita.map.checker;

/**
 * Keys used for validation messages
 */
public final class DitaMapValidationKeys {
  
  /**
   * Private constructor.
   */
  private DitaMapValidationKeys() {
    // Throwing here stops instantiation even through reflection, since the class only holds
    // constants. The constant values are the message property names. If one has no entry,
    // DitaValidationResources.formatMessage logs it and returns the raw key text, so a renamed
    // value must be renamed in the properties too.
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }
  
  /**
   * Undefined or empty key.
   */
  public static final String keyRefEmpty = "dmv.key.ref.empty";

  /**
   * Undefined key.
   */
  public static final String keyUndefined = "dmv.key.undef";

  /**
   * Incorrect capitalization in reference to a key.
   */
  public static final String incorrectRefCapitalization = "dmv.incorect.capit.ref";
  
  /**
   * Format attribute value didn't match expected value.
   */
  public static final String remoteTopicrefNoExternalScope = "dmv.topicref.remote.no.external.scope";
  
  /**
   * No format attribute for one or more topicrefs.
   */
  public static final String topicrefNoFormat = "dmv.topicref.no.format";
  
  /**
   * Un-encoded reference to an item.
   */
  public static final String unencodedRef = "dmv.unencoded.ref";

  /**
   * Windows-style paths in a reference.
   */
  public static final String windowsSeparatorsRef = "dmv.win.seps.ref";
  
  /**
   * A reference contained characters which are not allowed in @id or @conref attributes.
   */
  public static final String invalidIdSyntax2 = "dmv.invalid.id.syntax.2";
  
  /**
   * A reference contained characters which are not allowed in @href attributes, but not in @id or @conref attributes.
   */
  public static final String invalidIdSyntax3 = "dmv.invalid.id.syntax.3";

  /**
   * Missing reference.
   */
  public static final String badIdRef = "dmv.bad.id.ref";
  
  /**
   * An element with the same reference identifier was defined several times in the referenced file.
   */
  public static final String duplicateElementId = "dmv.dup.el.id";
  
  /**
   * One of the keys employed in defining the key reference was undefined.
   */
  public static final String invalidKeyrefSyntax = "dmv.invalid.keyref.syntax";
  
  /**
   * An empty navtitle was found in a topichead element.
   */
  public static final String topicheadNoNavtitle = "dmv.topichead.no.navtitle";
  
  /**
   * An empty navtitle was found in a topicref element which had no href and no keyref attributes.
   */
  public static final String topicrefNoNavtitle = "dmv.topicref.no.navtitle";
  
  /**
   * The section warning was triggered; first title of a section can not be a section title.
   */
  public static final String sectionFirstTitle = "dmv.section.first.title";
  
  /**
   * The section warning was triggered; Section title cannot be a duplicate of its parent topic title.
   */
  public static final String sectionNoDuplicateTitle = "dmv.section.no.dup.title";
  
  /**
   * The target reference with the designated id defined in its bookmap file does not exist.
   */
  public static final String invalidRefIdPath = "dmv.invalid.ref.id.path";
  /**
   * The target element with designated elemtid in its referenced keydef file does not exist.
   */
  public static final String invalidRefIdPathKeyrefElemid = "dmv.invalid.ref.id.path.keyref.elemid";
  /**
   * The target element(refid) from reference to other dita map does not exist.
   */
  public static final String invalidRefId = "dmv.invalid.ref.id";
  
  /**
   * The topicref element references a map via keyref to a topic fragment,
   * but no such target exists in the map.
   */
  public static final String invalidRefTopicId = "dmv.invalid.ref.topic.id";
  /**
   * A fully qualified topic ID in a topicref element matched an ID in a map file which referred the topicref element to a map.
   */
  public static final String topicrefToElement = "dmv.topicref.to.element";
  /**
   * One of the keys employed in defining the key reference was undefined.
   */
  public static final String invalidKeyrefSyntax3 = "dmv.invalid.keyref.syntax.3";
  
  /**
   * Invalid key reference syntax.
   */
  public static final String invalidKeyrefSyntax2 = "dmv.invalid.keyref.syntax.2";

  /**
   * A reference contained characters which are not allowed in @keyref attributes.
   */
  public static final String invalidKeyrefSyntax1 = "dmv.invalid.keyref.syntax.1";
  
  /**
   * A topicref element refers to a file that is not defined as a topic reference in a DITA map.
   */
  public static final String notTopicRefInMap = "dmv.not.topic.ref.in.map";
  
  /**
   * A reltable topicref element refers to a DITA map that is not defined as a topic reference in a DITA map.
   */
  public static final String notTopicRefReltableInMap = "dmv.not.topic.ref.reltable.in.map";
  
  /**
   * A duplicate topic reference was detected in the target DITA map.
   */
  public static final String duplicateTopic = "dmv.dup.topic";
  
  /**
   * The DITA map contained key definitions that were defined but not used.
   */
  public static final String unusedKeyDefs = "dmv.not.used.key.defs";
  
  /**
   * Fully qualified topic ID matches id in a topic file referred to by a topicref element.
   */
  public static final String duplicateTopicId = "dmv.dup.topic.id";
  
  /**
   * Unused reusable component detected in the target DITA map.
   */
  public static final String unusedReusableComponent = "dmv.not.used.reusable.component";
  
  /**
   * The provided available domains file is not well formed.
   */
  public static final String invalidDomainsFormat = "dmv.invalid.domains.format";

  /**
   * The provided available classes file is not well formed.
   */
  public static final String invalidClassFormat = "dmv.invalid.class.format";
  
  /**
   * An infinite recursive loop was detected in the ditamap/bookmap.
   */
  public static final String recursiveRef = "dmv.recursive.ref";
  
  /**
   * A folder reference was detected in the ditamap/bookmap.
   */
  public static final String folderRef = "dmv.folder.ref";
  
  /**
   * A file that was referenced by an href/conref attribute from the ditamap/bookmap was not found.
   */
  public static final String fileNotFound = "dmv.file.not.found";
  
  /**
   * Messages used for more valid content errors
   */
  public static final String invalidParseDitaContent = "dmv.invalid.parse.dita.content";
}
