package ro.dalvetec.exml.validate;

/**
 * Provides a name for each error scanner. 
 * 
 */
public interface NamedValidator {

  /**
   * Get the validator name.
   * 
   * @return The validator name.
   */
  String getName();
  
}
