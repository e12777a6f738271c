package ro.dalvetec.ecss.css;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Interface used by pseudo-elements to compose their content.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PRIVATE)
@SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.PUBLIC, methods=SkipLevel.PUBLIC)
public interface StaticContent{
    
  /**
   * The type of the {@link StaticContent} which is text.
   */
  int TEXT_CONTENT = 0;

  /**
   * The type of the {@link StaticContent} which is a URI.
   */
  int URI_CONTENT = 1;
   
  /**
   * The {@link StaticContent} is the value of a CSS counter.
   */
  int COUNTER_CONTENT = 2;
  
  /**
   * The {@link StaticContent} is the value of CSS counters.
   */
  int COUNTERS_CONTENT = 3;
  
  /**
   * The type of the {@link StaticContent} which is contributed by an editor plugin.
   */
  int EDITOR_CONTENT = 4;
  
  /**
   * The type of the {@link StaticContent} which represents an XML label.
   */
  int LABEL_CONTENT = 5;
  
  /**
   * The type of the {@link StaticContent} which represents an XML leader.
   */
  int LEADER_CONTENT = 6;
  
  /**
   * The type of the {@link StaticContent} which represents an XML target-counter.
   */
  int TARGET_COUNTER_CONTENT = 7;
  
  /**
   * The type of the {@link StaticContent} which represents an XML target-counters.
   */
  int TARGET_COUNTERS_CONTENT = 8;
  
  /**
   * The type of the {@link StaticContent} which contains the CONTENT() CSS function value.
   */
  int CONTENT_CONTENT = 9;
  
  /**
   * The type of the {@link StaticContent} which contains a string function CSS function value.
   */
  int STRING_FUNCTION_CONTENT = 10;
  
  
  /**
   * @return The content type.
   */
  int getType();
  
}
