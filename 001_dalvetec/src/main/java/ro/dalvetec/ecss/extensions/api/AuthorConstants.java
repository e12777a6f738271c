package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Author mode constants.
 * 
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public interface AuthorConstants {
  /**
   * Position 'Before'.
   */
  public static final String POSITION_BEFORE = "Before";

  /**
   * Position 'After'.
   */
  public static final String POSITION_AFTER = "After";

  /**
   * Position 'Inside'.
   * 
   * @deprecated Use the exact actions <code>POSITION_INSIDE_FIRST</code> or 
   * <code>POSITION_INSIDE_LAST</code>.
   */
  @Deprecated
  public static final String POSITION_INSIDE = "Inside";

  /**
   * Position 'Inside as first child'.
   */
  public static final String POSITION_INSIDE_FIRST = "Inside as first child";

  /**
   * Position 'Inside as last child'.
   */
  public static final String POSITION_INSIDE_LAST = "Inside as last child";

  /**
   * Argument value constant.
   */
  public static final String ARG_VALUE_TRUE = "true";
  /**
   * Argument value constant.
   */
  public static final String ARG_VALUE_FALSE = "false";

  /**
   * Select none.
   */
  public static final String SELECT_NONE = "None";

  /**
   * Select element.
   */
  public static final String SELECT_ELEMENT = "Element";

  /**
   * Select content.
   */
  public static final String SELECT_CONTENT = "Content";

  /**
   * Position 'Inside, at the beginning'.
   */
  public static final String POSITION_INSIDE_AT_THE_BEGINNING = "Inside, at the beginning";

  /**
   * Position 'Inside, at the end'.
   */
  public static final String POSITION_INSIDE_AT_THE_END = "Inside, at the end";

  /**
   * Relative move constant.
   */
  public static final String MOVE_UP = "up";
  
  /**
   * Relative move constant.
   */
  public static final String MOVE_DOWN = "down";
}
