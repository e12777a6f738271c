/*
 * Wraps a leader pattern string as static content of type LEADER_CONTENT; two instances are equal
 * when Equaler.verifyEquals accepts their patterns.
 */
package ro.dalvetec.ecss.css;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;

/**
 *  Describe a leader pattern content.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class LeaderContent implements StaticContent {
  private final String pattern;
  
  public LeaderContent(String pattern){
    this.pattern = pattern;
  }
  
  @Override
  public int getType() {
    return StaticContent.LEADER_CONTENT;
  }
  
  /**
   * @return The leader pattern.
   */
  public String getPattern(){
    return pattern;
  }
  
  @Override
  public int hashCode() {
    // A null pattern hashes to 0 instead of throwing; otherwise the hash is the pattern's own, in
    // line with equality by pattern.
    int h = 0;
    if(pattern != null) {
      h = pattern.hashCode();
    }
    return h;
  }
 
  @Override
  public boolean equals(Object obj) {
    return this == obj || (obj instanceof LeaderContent && 
      Equaler.verifyEquals(pattern, ((LeaderContent)obj).pattern));
  }
}
