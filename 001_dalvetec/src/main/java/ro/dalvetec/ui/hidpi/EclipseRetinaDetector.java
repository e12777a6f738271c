package ro.dalvetec.ui.hidpi;

import com.valtevik.editor.VersionInfo;

/**
 * RetinaDetector implementation for Windows running in Eclipse.
 */
public class EclipseRetinaDetector extends ScreenRetinaDetector {
  // HiDPI icons are used only for version 4.6 or later.
  boolean supportsRetinaIcons = VersionInfo.getMajorVersion() > 4 || 
		  (VersionInfo.getMajorVersion() == 4 && VersionInfo.getMinorVersion() >= 6); 
  
  /**
   * Constructor.
   */
  public EclipseRetinaDetector() {
    
  }

  /**
   * @see ro.dalvetec.ui.hidpi.RetinaDetector#determineRetinaType()
   */
  @Override
  public RetinaType determineRetinaType() {
    RetinaType rt = RetinaType.NO_RETINA;
    
    // Reports HiDPI only when scaling is active and the host version is 4.6 or newer. Otherwise
    // the result is NO_RETINA even on a scaled screen.
    if (isRetina() && supportsRetinaIcons) {
      rt = RetinaType.RETINA_SCALED_GRAPHICS_AND_HIDPI_ICONS;
    }
    
    return rt;
  }
}
