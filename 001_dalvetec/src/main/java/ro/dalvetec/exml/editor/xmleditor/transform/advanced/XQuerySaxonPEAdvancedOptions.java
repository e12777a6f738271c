package ro.dalvetec.exml.editor.xmleditor.transform.advanced;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Advanced options for XQuery using Saxon PE transformer.
 *
 */
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class XQuerySaxonPEAdvancedOptions extends XQuerySaxonHEAdvancedOptions {
  
  /**
   * If true, allow calls on extension functions defined in Java.
   */
  private boolean allowCallsOnExtensionFunctions;

  /**
   * @see ro.dalvetec.options.PersistentObject#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    boolean result = false;
    if (obj instanceof XQuerySaxonPEAdvancedOptions) {
      XQuerySaxonPEAdvancedOptions other = (XQuerySaxonPEAdvancedOptions) obj;
      // Tested before super.equals, which then walks the XQuery HE and Saxon HE fields.
      result = allowCallsOnExtensionFunctions == other.allowCallsOnExtensionFunctions && super.equals(obj); 
    }

    return result;
  }
  
  /**
   * @see ro.dalvetec.options.PersistentObject#hashCode()
   */
  @Override
  public int hashCode() {
    // Boolean.hashCode gives 1231 for true and 1237 for false, so toggling this flag changes the
    // sum by 6.
    return super.hashCode() + Boolean.valueOf(allowCallsOnExtensionFunctions).hashCode();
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
}
