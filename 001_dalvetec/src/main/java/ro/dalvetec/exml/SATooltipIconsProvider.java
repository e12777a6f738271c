/*
 * Resolves tooltip and component tree icons to IconPathAndSize values and keeps them in a static
 * HashMap keyed by icon path, shared by every instance. Validation, link, information and bullet
 * icons are resolved with ImageNameUtil.getImagePath and then looked up in the cache. Component
 * icons are chosen by renderer type and a numeric component type, and WSDL codes that have no
 * entry fall back to the XSD table. On retina setups that use @2x images, createIconPathAndSize
 * measures the loaded image, and otherwise it reports a size of 0 by 0.
 */
package ro.dalvetec.exml;

import java.util.HashMap;

import javax.swing.ImageIcon;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.componentscollector.ant.ComponentKind;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.ImageNameUtil;
import ro.dalvetec.ui.hidpi.RetinaDetector;
import ro.dalvetec.ui.treetable.renderers.ComponentTreeCellRenderer.CellRendererType;

@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC) 
public class SATooltipIconsProvider extends IconResources {
  
  /**
   * The icon cache.
   */
  private static final HashMap<String, IconPathAndSize> iconCache =
    new HashMap<String, IconPathAndSize>();
  
  /**
   * @see ro.dalvetec.exml.IconResources#getValidationFatalErrorIconPathAndSize()
   */
  @Override
  public IconPathAndSize getValidationFatalErrorIconPathAndSize() {
    // The null type is passed on but not used, because cachedIconPathAndSize keys and builds
    // entries from the path alone.
    return cachedIconPathAndSize(null, ImageNameUtil.getImagePath("/images/TooltipFatalError12.png", true, true));
  }

  /**
   * @see ro.dalvetec.exml.IconResources#getValidationErrorIconPathAndSize()
   */
  @Override
  public IconPathAndSize getValidationErrorIconPathAndSize() {
    return cachedIconPathAndSize(null, ImageNameUtil.getImagePath("/images/TooltipError12.png", true, true));
  }

  /**
   * @see ro.dalvetec.exml.IconResources#getValidationWarningIconPathAndSize()
   */
  @Override
  public IconPathAndSize getValidationWarningIconPathAndSize() {
    return cachedIconPathAndSize(null, ImageNameUtil.getImagePath("/images/TooltipWarning12.png", true, true));
  }

  /**
   * @see ro.dalvetec.exml.IconResources#getValidationInfoIconPathAndSize()
   */
  @Override
  public IconPathAndSize getValidationInfoIconPathAndSize() {
    return cachedIconPathAndSize(null, ImageNameUtil.getImagePath("/images/TooltipInfo12.png", true, true));
  }
  
  /**
   * @see ro.dalvetec.exml.IconResources#getLinkIconPathAndSize()
   */
  @Override
  public IconPathAndSize getLinkIconPathAndSize() {
    return cachedIconPathAndSize(null, ImageNameUtil.getImagePath("/images/SeeMore12.png", true, true));
  }

  /**
   * @see ro.dalvetec.exml.IconResources#getInformationIconPathAndSize()
   */
  @Override
  public IconPathAndSize getInformationIconPathAndSize() {
    return cachedIconPathAndSize(null, ImageNameUtil.getImagePath("/images/Info12.png", true, true));
  }
  
  /**
   * @see ro.dalvetec.exml.IconResources#getListBulletPathAndSize()
   */
  @Override
  public IconPathAndSize getListBulletPathAndSize() {
    return cachedIconPathAndSize(null, ImageNameUtil.getImagePath("/images/Bullet8.png", true, true));
  }
  
  /**
   * @see ro.dalvetec.exml.IconResources#getIconPath(java.lang.String)
   */
  @Override
  public String getIconPath(String basePath) {
    // Returns the base path unchanged.
    return basePath;
  }

  /**
   * @see ro.dalvetec.exml.IconResources#getComponentIconPathAndSize(ro.dalvetec.ui.treetable.renderers.ComponentTreeCellRenderer.CellRendererType, short)
   */
  @Override
  public IconPathAndSize getComponentIconPathAndSize(CellRendererType type, short compType) {
    // Switching on a null type throws a NullPointerException. Renderer types other than the four
    // listed return null.
    switch (type) {
    case WSDL:
     return wsdlIconPathAndSize(compType);
    case XSD:
      return xsdIconPathAndSize(compType);
      
    case XSLT:
      return xsltIconPathAndSize(compType);
      
    // The ANT code is converted through ComponentKind.fromCode, and the icon path of that kind
    // becomes the cache key.
    case ANT:
      // compType is the component type.
      return cachedIconPathAndSize(type, ComponentKind.fromCode(compType).getIconPath());
    }
    
    return null;
  }
  
  
  /**
   * @see ro.dalvetec.exml.IconResources#getComponentIconPathAndSize(java.lang.String)
   */
  @Override
  public IconPathAndSize getComponentIconPathAndSize(String compIcon) {
    // Bypasses the cache. It loads the icon on every call so that the width and height are the
    // real image size, and not the 0 by 0 that createIconPathAndSize returns for images that are
    // not @2x.
    String iconPath = ImageNameUtil.getImagePath(compIcon, true, true);
    
    ImageIcon icon = Icons.getIcon(compIcon, true, true, false, false);
    return new IconPathAndSize(iconPath, icon.getIconWidth(), icon.getIconHeight());
  }

  /**
   * @param compType The type of the component.
   * @return The icon path for XSLT component.
   */
  private static IconPathAndSize xsltIconPathAndSize(short compType) {
    // Code 7, and any code not listed, returns null. The same numbers mean different icons in the
    // XSD table, for example 1 is an attribute set here and an attribute declaration there.
    switch(compType) {
    case 1:
      return cachedIconPathAndSize(CellRendererType.XSLT, "/images/XSLAttributeSet16.png");
    case 2:
      return cachedIconPathAndSize(CellRendererType.XSLT, "/images/XSLTemplate16.png");
    case 3:
      return cachedIconPathAndSize(CellRendererType.XSLT, "/images/XSLCharacterMap16.png");
    case 4:
      return cachedIconPathAndSize(CellRendererType.XSLT, "/images/XSLVariable16.png");
    case 5:
      return cachedIconPathAndSize(CellRendererType.XSLT, "/images/XSLParam16.png");
    case 6:
      return cachedIconPathAndSize(CellRendererType.XSLT, "/images/XSLFunction16.png");
    case 8:
      return cachedIconPathAndSize(CellRendererType.XSLT, "/images/XSLOutput16.png");
    case 9:
      return cachedIconPathAndSize(CellRendererType.XSLT, "/images/XSLKey16.png");      
    }
    return null;
  }

  /**
   * Return icon path and additional info for WSDL components.
   * @param compType The type of the component.
   * @return The icon path for WSDL component.
   */
  private static IconPathAndSize wsdlIconPathAndSize(short compType) {
    // Codes 21 to 26 pair up into three icons: 21 and 24 give input, 22 and 25 give output, and 23
    // and 26 give fault.
    switch(compType) {
    
    case 12:
      return cachedIconPathAndSize(CellRendererType.WSDL, "/images/wsdlMessage16.png");
    case 13:
      return cachedIconPathAndSize(CellRendererType.WSDL, "/images/wsdlPortType16.png");
    case 14: 
      return cachedIconPathAndSize(CellRendererType.WSDL, "/images/wsdlBinding16.png");
    case 15:
      return cachedIconPathAndSize(CellRendererType.WSDL, "/images/wsdlService16.png");
    case 16:
      return cachedIconPathAndSize(CellRendererType.WSDL, "/images/wsdlMessagePart16.png");      
    case 17:
      return cachedIconPathAndSize(CellRendererType.WSDL, "/images/wsdlPortTypeOperation16.png");
    case 18:
      return cachedIconPathAndSize(CellRendererType.WSDL, "/images/wsdlServicePort16.png");
    case 19:
      return cachedIconPathAndSize(CellRendererType.WSDL, "/images/wsdlBindingOperation16.png");
    
    case 21: 
    case 24: 
      return cachedIconPathAndSize(CellRendererType.WSDL, "/images/wsdlOperationInput16.png");  
    case 22: 
    case 25:
      return cachedIconPathAndSize(CellRendererType.WSDL, "/images/wsdlOperationOutput16.png"); 
    case 23: 
    case 26: 
      return cachedIconPathAndSize(CellRendererType.WSDL, "/images/wsdlOperationFault16.png");  
    default:
      // Unlisted codes fall through to the XSD table. For example, code 2 gets the element
      // declaration icon, while code 20 is in neither table and returns null.
      return xsdIconPathAndSize(compType);
    }
    
  }

  /**
   * Return icon path and additional info for XSD components.
   * @param compType The type of the component.
   * @return The icon path for XSD component.
   */
  private static IconPathAndSize xsdIconPathAndSize(short compType) {
    // Only codes 1, 2, 3, 5, 8, 10 and 11 have icons. Any other code, such as 4, returns null.
    switch(compType) {
    case 1:
      return cachedIconPathAndSize(CellRendererType.XSD, "/images/AttributeDeclaration16.png");
    case 2:
      return cachedIconPathAndSize(CellRendererType.XSD, "/images/ElementDeclaration16.gif");
    case 3:
      return cachedIconPathAndSize(CellRendererType.XSD, "/images/AttributeGroup16.png");
    case 5:
      return cachedIconPathAndSize(CellRendererType.XSD, "/images/ModelGroup16.png");
    case 8:
      return cachedIconPathAndSize(CellRendererType.XSD, "/images/Notation16.png");
    case 10:
      return cachedIconPathAndSize(CellRendererType.XSD, "/images/SimpleType16.png");
    case 11:
      return cachedIconPathAndSize(CellRendererType.XSD, "/images/ComplexType16.png");
    }
    return null;
  }

  /**
   * Get the icon path and size.
   * 
   * @param type     The type of the component.
   * @param iconPath The icon path to look for.
   * 
   * @return The icon path and size.
   */
  private static IconPathAndSize cachedIconPathAndSize(CellRendererType type, String iconPath) {
    IconPathAndSize iconPathAndSize[] = { null };
    // Entries are keyed by path only, so the same path requested under different renderer types
    // shares one entry.
    iconPathAndSize[0] = iconCache.get(iconPath);
    if (iconPathAndSize[0]  == null) {
      iconPathAndSize[0]  = createIconPathAndSize(iconPath);
      // Only non-null results are stored, so a miss that produced nothing would be retried on the
      // next call.
      if (iconPathAndSize[0] != null) {
        iconCache.put(iconPath, iconPathAndSize[0]);
      }
    }
    
    return iconPathAndSize[0];
  }

  /**
   * Create the icon path and size.
   * 
   * @param iconPath
   *          The icon path.
   * @return The icon and its size.
   */
  private static IconPathAndSize createIconPathAndSize(String iconPath) {
    // The @2x measuring applies in two cases: on a retina display when the platform is Eclipse, or
    // when the retina type is RETINA_SCALED_GRAPHICS_AND_HIDPI_ICONS.
    if ((RetinaDetector.getInstance().isRetina() && PlatformDetector.isEclipse())
        || RetinaDetector.getInstance().getRetinaType() == RetinaDetector.RetinaType.RETINA_SCALED_GRAPHICS_AND_HIDPI_ICONS) {
      // For an @2x file, use the size of the loaded image.
      String fName = URLUtil.extractFileName(iconPath);
      fName = fName.substring(0, fName.lastIndexOf('.')).toLowerCase();
      if (fName.endsWith("@2x")) {
        // For an @2x file, the path is resolved again through getImagePath and the size comes from
        // the loaded image.
        ImageIcon icon = Icons.getIcon(iconPath);
        return new IconPathAndSize(
            ImageNameUtil.getImagePath(iconPath, true, true),
            icon.getIconWidth(), 
            icon.getIconHeight());
      }
    }
    // All other cases keep the path as given and report zero width and height.
    return new IconPathAndSize(iconPath, 0, 0);
  }
  
  /**
   * Size for retina images is added automatically, so don't add size
   * for each individual icon.
   * 
   * @return <code>true</code>.
   */
  @Override
  public boolean addWidthHeightForRetinaImages() {
    // Always true, regardless of display or platform.
    return true;
  }
  
  @Override
  public IconPathAndSize getValidationFatalErrorDisabledIconPathAndSize() {
    // Uses the same image as the disabled error icon below, so both getters return the same cached
    // entry.
    return cachedIconPathAndSize(null, ImageNameUtil.getImagePath("/images/TooltipErrorDisabled12.png", true, true));
  }
  
  @Override
  public IconPathAndSize getValidationErrorIconDisabledPathAndSize() {
    return cachedIconPathAndSize(null, ImageNameUtil.getImagePath("/images/TooltipErrorDisabled12.png", true, true));
  }
  
  @Override
  public IconPathAndSize getValidationWarningDisabledIconPathAndSize() {
    return cachedIconPathAndSize(null, ImageNameUtil.getImagePath("/images/TooltipWarningDisabled12.png", true, true));
  }

  @Override
  public IconPathAndSize getValidationInfoDisabledIconPathAndSize() {
    return cachedIconPathAndSize(null, ImageNameUtil.getImagePath("/images/TooltipInfoDisabled12.png", true, true));
  }
}
