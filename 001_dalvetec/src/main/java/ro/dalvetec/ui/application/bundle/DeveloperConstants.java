package ro.dalvetec.ui.application.bundle;

/**
 * Descriptor constants for 'Developer' product.
 */
public interface DeveloperConstants {
  /**
   * Developer name
   */
  String DEVELOPER_NAME = "<oXygen/> XML Developer";
  
  /**
   * ID for <oXygen/> XML Developer.
   */
  String DEVELOPER_ID = "com.valtevik.developer";
  
}
