package ro.dalvetec.ui;

import javax.swing.Icon;

import ro.dalvetec.basic.util.LFDetector;
import ro.dalvetec.basic.util.PlatformDetector;

/**
 * Utility class used to obtain the project master files icon.
 */
public final class ProjectIcons {
  
  /**
   * TRUE if we run on mac os.
   */
  private static final boolean isMacOS;
  
  /**
   * TRUE if we run on windows vista or later.
   */
  private static final boolean isWinVista;
  
  /**
   * TRUE if the application uses the metal LF.
   */
  private static final boolean isMetalLF;
  
  static {
    // These are detected once, at class load, so a later look-and-feel change is not reflected.
    isMacOS = PlatformDetector.isMacOS();
    isWinVista = PlatformDetector.isWinVistaOrLater();
    isMetalLF = LFDetector.isMetalLF();
  }

  /**
   * Private constructor.
   */
  private ProjectIcons(){
    // Empty;
  }
  
  /**
   * Get a custom project icon based on provided state.
   * 
   * @param opened <code>true</code> if we want an icon that represents an opened folder, 
   * <code>false</code> if we want an icon that represents a closed folder.
   * @param dependants <code>true</code> for the enabled icon, <code>false</code> for the disabled one.
   * 
   * @return The icon.
   */
  public static Icon getProjectIcon(boolean opened, boolean dependants){
    Icon projectIcon = null;
    // The && binds tighter than ||, so this reads (not Mac and not Vista) or Metal. Metal forces
    // the XP icons even on Mac or Vista.
    if(!isMacOS && !isWinVista || isMetalLF){
      // Windows XP or other OS
      if(opened){
        if(dependants){
          projectIcon = Icons.getIcon("/images/ProjectMasterFilesWinXPOpened16.png");
        }else{
          projectIcon = Icons.getIcon("/images/ProjectMasterFilesWinXPOpenedDisabled16.png");
        }
      }else{
        if(dependants){
          projectIcon = Icons.getIcon("/images/ProjectMasterFilesWinXPClosed16.png");
        }else{
          projectIcon = Icons.getIcon("/images/ProjectMasterFilesWinXPClosedDisabled16.png");
        }
      }
    }else {
      // Only non-Metal Mac or Vista-or-later reaches this branch, and Mac is checked first.
      if (isMacOS) {
        // Mac OS
        if (opened) {
          if (dependants) {
            projectIcon = Icons.getIcon("/images/ProjectMasterFilesMacOpened16.png");
          } else {
            projectIcon = Icons.getIcon("/images/ProjectMasterFilesMacOpenedDisabled16.png");
          } 
        } else {
          if (dependants) {
            projectIcon = Icons.getIcon("/images/ProjectMasterFilesMacClosed16.png");
          } else {
            projectIcon = Icons.getIcon("/images/ProjectMasterFilesMacClosedDisabled16.png");
          }
        }
      } else {
        // Windows Vista or above.
        if (dependants) {
          // The Vista icons ignore opened, so the opened and closed states look the same.
          projectIcon = Icons.getIcon("/images/ProjectMasterFilesAero16.png");
        } else {
          projectIcon = Icons.getIcon("/images/ProjectMasterFilesAeroDisabled16.png");
        }
      }
      
    }
    return projectIcon;
  }
}
