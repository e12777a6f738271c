package ro.dalvetec.basic.util;

/**
 * Value provider.
 * 
 */
public interface FormatterValueProvider{
  /**
   * Generates a value.
   * @return The generated value.
   */
  String generateValue();
}
