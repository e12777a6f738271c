package ro.dalvetec.exml.editor.xmleditor.transform.advanced;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Advanced options for XSLT using Saxon PE transformer.
 *
 */
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class XSLTSaxonPEAdvancedOptions extends XSLTSaxonHEAdvancedOptions {
  
  /**
   * If true, allow calls on extension functions defined in Java.
   */
  private boolean allowCallsOnExtensionFunctions = false;
  
  /**
   * If true register Saxon-CE extension functions.
   */
  private boolean registerSaxonCEExtensions = true;

  /** 
   * The assertions are enabled.
   */
  private boolean enableAssertions = false;
  
  /**
   * Flag for allowing syntax extensions.
   */
  private boolean allowSyntaxExtensions = false;
  
  /**
   * @see ro.dalvetec.options.PersistentObject#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    boolean result = false;
    // super.equals runs first and covers the HE and base fields. allowSyntaxExtensions is not
    // compared, so it does not affect equality.
    if (obj instanceof XSLTSaxonPEAdvancedOptions && super.equals(obj)) {
      XSLTSaxonPEAdvancedOptions other = (XSLTSaxonPEAdvancedOptions) obj;
      result = allowCallsOnExtensionFunctions == other.allowCallsOnExtensionFunctions && 
               registerSaxonCEExtensions == other.registerSaxonCEExtensions &&
               enableAssertions == other.enableAssertions; 
    }

    return result;
  }
  
  /**
   * @see ro.dalvetec.options.PersistentObject#hashCode()
   */
  @Override
  public int hashCode() {
    // Hashes the same three flags compared in equals. The defaults false, true, false add 1237 +
    // 1231 + 1237 = 3705 to the parent hash.
    int result = 
        super.hashCode() + 
        Boolean.valueOf(allowCallsOnExtensionFunctions).hashCode() + 
        Boolean.valueOf(registerSaxonCEExtensions).hashCode() + 
        Boolean.valueOf(enableAssertions).hashCode();
    return result;
  }

  /**
   * @param allowCallsOnExtensionFunctions If true, allow calls on extension functions defined in Java.
   */
  public void setAllowCallsOnExtensionFunctions(boolean allowCallsOnExtensionFunctions) {
    this.allowCallsOnExtensionFunctions = allowCallsOnExtensionFunctions;
  }
  
  /**
   * @return true If calls on extension functions defined in Java are allowed.
   */
  public boolean isAllowCallsOnExtensionFunctions() {
    return allowCallsOnExtensionFunctions;
  }

  /**
   * Set the allowSyntaxExtensions property.
   * 
   * @param allowSyntaxExtensions The value for the allowSyntaxExtensions property.
   */
  public void setAllowSyntaxExtensions(boolean allowSyntaxExtensions) {
   this.allowSyntaxExtensions = allowSyntaxExtensions;
  }
  
  /**
   * Get the value for allowSyntaxExtensions flag.
   */
  public boolean isAllowSyntaxExtensions() {
    return allowSyntaxExtensions;
  }


  
  /**
   * @return the registerSaxonCEExtensions
   */
  public boolean isRegisterSaxonCEExtensions() {
    return registerSaxonCEExtensions;
  }

  /**
   * @param registerSaxonCEExtensions the registerSaxonCEExtensions to set
   */
  public void setRegisterSaxonCEExtensions(
      boolean registerSaxonCEExtensions) {
    this.registerSaxonCEExtensions = registerSaxonCEExtensions;
  }
  
  /**
   * @return <code>true</code> if assertions are enabled.
   */
  public boolean areAssertionsEnabled() {
    return enableAssertions;
  }

  /**
   * Enable assertions.
   * 
   * @param enableAssertions <code>true</code> to enable assertions.
   */
  public void setAssertionsEnabled(boolean enableAssertions) {
    this.enableAssertions = enableAssertions;
  }
}
