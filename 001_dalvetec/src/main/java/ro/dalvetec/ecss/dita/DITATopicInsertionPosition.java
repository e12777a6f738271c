package ro.dalvetec.ecss.dita;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Topic insertion position enum class.
 *
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PRIVATE)
public enum DITATopicInsertionPosition {
  /**
   * Insert before
   */
  BEFORE, 
  /**
   * Insert After
   */
  AFTER,
  /**
   * Insert as a last child of a given node
   */
  LAST_CHILD,
  /**
   * Insert as first child of a given node
   */
  FIRST_CHILD
}
