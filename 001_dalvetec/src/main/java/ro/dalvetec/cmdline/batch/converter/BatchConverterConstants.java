package ro.dalvetec.cmdline.batch.converter;

/**
 * Holds string constants only. The private constructor prevents instances.
 */
public class BatchConverterConstants {
  
  /**
   * The add-on package id.
   */
  public static final String ADDON_PACKAGE = "com.valtevik.batch.converter";
  
  /**
   * The plugin package.
   */
  public static final String PLUGIN_PACKAGE = "com.valtevik.resources.batch.converter.plugin";
  
  /**
   * Private constructor to avoid initialization.
   */
  private BatchConverterConstants() {
    
  }
}
