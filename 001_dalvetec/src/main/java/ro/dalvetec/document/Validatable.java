package ro.dalvetec.document;

/**
 * Implementing objects should allow contextual validation.
 * 
 */
  public interface Validatable
  {
	 /**
	  * Validates the object.
	  * @return <code>true</code> if valid.
	  */
	  boolean isValid();
  }
