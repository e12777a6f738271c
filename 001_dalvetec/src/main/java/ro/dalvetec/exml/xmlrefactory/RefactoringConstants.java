package ro.dalvetec.exml.xmlrefactory;

import com.google.common.collect.ImmutableSet;

/**
 * Keys used by the refactoring operations.
 */
public interface RefactoringConstants {
  /**
   * Interface constants are implicitly public, static and final. String constants like these are
   * inlined into callers at compile time, so changing a value means recompiling every user.
   */
  public static final String GENERATE_IDS_KEY = "dita.refactory.generate.ids";
  
  /**
   * The name of the parameter to pass to the launched operation.
   */
  public static final String NEW_KEY_NAME = "new.key.name";
  
  /**
   * Name of the operation used to rename a key.
   */
  public static final String RENAME_KEY_OPERATION = "dita.refactory.rename.key.operation";
  
  /**
   * Prefix of the operations used to convert a resource.
   */
  public static final String CONVERT_RESOURCE_PREFIX = "dita.convert.resource.to.";
  
  /**
   * Name of the operation used to convert a resource using multiple section.
   */
  public static final String CONVERT_RESOURCE_TO_NEW_TOPICS_FROM_MULTI_SECTION = "dita.convert.resource.to.new.topics.from.multi.section";
  
  
  /**
   * Name of the operation used to convert a resource to topics using multiple topics.
   */
  public static final String CONVERT_RESOURCE_TO_NEW_TOPICS_FROM_MULTI_TOPICS = "dita.convert.resource.to.new.topics.from.multi.topics";
  
  /**
   * Name of the operation used to convert a bookmap to a map.
   */
  public static final String CONVERT_BOOKMAP_TO_MAP = "convertDITABookmapToMap";
  
  
  /**
   * Name of the operation used to convert a map to a bookmap.
   */
  public static final String CONVERT_MAP_TO_BOOKMAP = "convertDITAMapToBookmap";

  /**
   * Immutable and fixed when the class loads. It holds the rename-key operation and the two
   * multi-section and multi-topic conversions. The bookmap conversions and other
   * CONVERT_RESOURCE_PREFIX operations are not in it.
   */
  public static final ImmutableSet<String> MULTI_TOPIC_OPERATION_KEYS = ImmutableSet.of(
          RefactoringConstants.RENAME_KEY_OPERATION,
          RefactoringConstants.CONVERT_RESOURCE_TO_NEW_TOPICS_FROM_MULTI_SECTION,
          RefactoringConstants.CONVERT_RESOURCE_TO_NEW_TOPICS_FROM_MULTI_TOPICS
  );

  /**
   * When a wizard is to be opened the values specified in the context, using keys that start
   * with PASS_TO_DIALOG_PREFIX, are copied to corresponding parameters.
   */
  public static final String PASS_TO_DIALOG_PREFIX = "pass.to.dialog.";

  /**
   * When a wizard is to be opened the value of PASS_TO_DIALOG_PREFIX + PASS_TO_DIALOG_CURRENT_KEY_NAME
   * specifies the name of the parameter to be looked for in the context object.
   */
  public static final String PASS_TO_DIALOG_CURRENT_KEY_NAME = PASS_TO_DIALOG_PREFIX + "current.key.name";
}
