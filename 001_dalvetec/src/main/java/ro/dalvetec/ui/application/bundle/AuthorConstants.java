package ro.dalvetec.ui.application.bundle;

/**
 * Descriptor constants for 'Author' product.
 */
public interface AuthorConstants {
  
  /**
   * Author name.
   */
  String AUTHOR_NAME = "<oXygen/> XML Author";
  
  /**
   * ID for <oXygen/> XML Author.
   */
  String AUTHOR_ID = "com.valtevik.author";


}
