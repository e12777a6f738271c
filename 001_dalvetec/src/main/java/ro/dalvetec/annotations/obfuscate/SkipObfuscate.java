package ro.dalvetec.annotations.obfuscate;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a type whose names must be kept by the obfuscator, at the levels given.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface SkipObfuscate {
  /**
   * @return The levels from which inner class names are kept.
   */
  SkipLevel[] classes() default SkipLevel.PUBLIC;

  /**
   * @return The levels from which field names are kept.
   */
  SkipLevel[] fields() default SkipLevel.PUBLIC;

  /**
   * @return The levels from which method names are kept.
   */
  SkipLevel[] methods() default SkipLevel.PUBLIC;
}
