package ro.dalvetec.exml.options.menu;

import java.io.File;
import java.util.function.Supplier;

import ro.dalvetec.ecss.persistance.ActionPO;
import ro.dalvetec.ecss.persistance.external.ExternalActionFiles;

/**
 * Utility class for checking if the external properties of an action or 
 * menu regarding the location are valid
 */
public class ExternalLocationChecks {
  private ExternalLocationChecks() {
    // Do not instantiate
  }
  /**
   * Check if the action is not stored in the correct path or the standard location
   * @param action the action to check
   * @param pathSupplier supplies the path the location is computed for
   * @return <code>true</code> if the action is not in the expected location
   */
  public static boolean isNotInLocation(ActionPO action, Supplier<String> pathSupplier) {
    // Starts as true, so a non-external action or a null path is always reported as not in
    // location.
    boolean notInLocation = true;
    // The supplier is called more than once, so it must return the same path on each call.
    if(action.isExternal() && pathSupplier.get() != null) {
      File expectedDir = ExternalActionFiles.getExternalActionsDirForPath(pathSupplier.get());
      if(action.getExternalLocation().getAbsolutePath().startsWith(expectedDir.getAbsolutePath())) {
        notInLocation = false;
      }
    }
    
    return notInLocation;
  }
  
  /**
   * Check if the action is stored in the correct path or in a alternate folder
   * @param action the action to check
   * @param pathSupplier supplies the path the locations are computed for
   * @return <code>true</code> if the action is not in the expected location
   * but in the standard external actions folder
   */
  public static boolean isNotInAlternateLocation(ActionPO action, Supplier<String> pathSupplier) {
    
    boolean notInLocation = isNotInLocation(action, pathSupplier);
    
    // The result stays true only when the action is outside the expected directory but inside the
    // standard external actions directory. Any other place gives false.
    if(notInLocation && action.isExternal() && pathSupplier.get() != null) {
      File standardExternalActionsDir = ExternalActionFiles.getExternalActionsDirFor(pathSupplier.get());
      if(!action.getExternalLocation().getAbsolutePath().startsWith(standardExternalActionsDir.getAbsolutePath())) {
        notInLocation = false;
      }      
    }    
    
    return notInLocation;    
  }
}
