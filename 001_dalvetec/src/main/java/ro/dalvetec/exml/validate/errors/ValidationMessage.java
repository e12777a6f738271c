package ro.dalvetec.exml.validate.errors;

import ro.dalvetec.exml.validate.NamedValidator;

/**
 * Validation message. Holds the message key and the associated arguments.
 */
public class ValidationMessage implements NamedValidator {

  /**
   * Message key.
   */
  private String key;

  /**
   * Message arguments.
   */
  private Object[] arguments;

  /**
   * Constructor.
   * 
   * @param key Message key.
   * @param arguments Message arguments.
   */
  public ValidationMessage(String key, Object[] arguments) {
    // The key becomes the name returned by getName. Both the key and the arguments can be null
    // when the source exception had none.
    this.key = key;
    this.arguments = arguments;
  }

  /**
   * @see ro.dalvetec.exml.validate.NamedValidator#getName()
   */
  public String getName() {
    return key;
  }

  /**
   * Get the message arguments.
   * 
   * @return Arguments.
   */
  public Object[] getArguments() {
    return arguments;
  }

}
