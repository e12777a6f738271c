package ro.dalvetec.annotations.dt;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a field of a persistent object.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PersistentObjectField {
  /**
   * @return <code>true</code> if the value of the field may hold editor variables.
   */
  boolean hasEditorVariables() default true;

  /**
   * @return <code>true</code> if the field holds an identifier.
   */
  boolean isIDTypeVariables() default false;
}
