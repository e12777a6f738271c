package ro.dalvetec.ui.hidpi;

/**
 * RetinaDetector implementation for Mac OS.
 * 
 * Mac always uses the full scale.
 */
public class MacRetinaDetector extends ScreenRetinaDetector {

  /**
   * @see ro.dalvetec.ui.hidpi.RetinaDetector#determineRetinaType()
   */
  @Override
  public RetinaDetector.RetinaType determineRetinaType() {
    // Same rule as the base class: any active scaling maps to
    // RETINA_SCALED_GRAPHICS_AND_HIDPI_ICONS.
    RetinaDetector.RetinaType rt = RetinaDetector.RetinaType.NO_RETINA;
    
    if (isRetina()) {
      rt = RetinaDetector.RetinaType.RETINA_SCALED_GRAPHICS_AND_HIDPI_ICONS;
    }
    
    return rt;
  }
}
