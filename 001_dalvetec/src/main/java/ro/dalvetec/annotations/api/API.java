package ro.dalvetec.annotations.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a type or member that is part of the API offered to plug-ins.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface API {
  /**
   * @return How outside code may use the type.
   */
  APIType[] type();

  /**
   * @return Whether the source is published.
   */
  SourceType[] src();
}
