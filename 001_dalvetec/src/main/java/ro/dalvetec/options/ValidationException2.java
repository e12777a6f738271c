package ro.dalvetec.options;

import java.lang.reflect.Field;

/**
 * Thrown when a field of a persistent object has a type that cannot be serialized.
 */
public class ValidationException2 extends Exception {

  /**
   * Constructor.
   *
   * @param field The field.
   * @param message The message.
   */
  public ValidationException2(Field field, String message) {
    super(field.getDeclaringClass().getName() + "." + field.getName() + ": " + message);
  }
}
