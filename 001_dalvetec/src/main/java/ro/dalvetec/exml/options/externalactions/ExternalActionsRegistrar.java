package ro.dalvetec.exml.options.externalactions;

import net.sf.saxon.Configuration;

/**
 * Used so that the added functions are accessible in the .xslt
 */
public final class ExternalActionsRegistrar {

  /**
   * Constructor, private utility class
   */
  private ExternalActionsRegistrar() {
    
  }
  
  /**
   * Register extension functions: one for copying external actions, one for
   * listing external action ids.
   * 
   * @param conf Configuration
   * @param frameworkDirectory Source directory.
   * @param frameworkName Source framework name.
   * @param baseFrameworkDirectory Destination directory.
   * @return Extension functions
   */
  @SuppressWarnings("rawtypes")
  public static ExternalActionsConfigurer[] registerFunctions(
      Configuration conf, String frameworkDirectory, String frameworkName, String baseFrameworkDirectory) {
    // Each function is registered and then configured. The returned instances are the registered
    // ones, so a later configure call changes what the stylesheet calls.
    CopyExternalActionsFunction cpf = new CopyExternalActionsFunction();
    conf.registerExtensionFunction(cpf);
    cpf.configure(frameworkDirectory, frameworkName, baseFrameworkDirectory);
    
    // This function gets the same arguments, but its configure swaps framework and base, so it
    // lists the base framework's action IDs.
    ListExternalActionIdsFunction listf = new ListExternalActionIdsFunction();
    conf.registerExtensionFunction(listf);
    listf.configure(frameworkDirectory, frameworkName, baseFrameworkDirectory);
        
    return new ExternalActionsConfigurer[] {cpf, listf};
  }
}
