package ro.dalvetec.xml.transformer;

import net.sf.saxon.lib.ExtensionFunctionDefinition;

/**
 * Extension function provider.
 */
public interface ExtensionFunctionProvider extends ExtensionProvider{
  /** 
   * Get all extension functions. 
   * @return The extension function definitions.
   */
  public ExtensionFunctionDefinition[] getExtensionFunctions();
}
