package ro.dalvetec.ui.application.bundle;

import ro.dalvetec.license.product.ApplicationDescriptor;

/**
 * Product info for WebAuthor component.
 */
public class WebAuthorComponentDescriptor extends AuthorDescriptor {

  /**
   * Default displayed name.
   */
  public static final String WEB_AUTHOR_COMPONENT_NAME = "oXygen XML Web Author Component";

  /**
   * ID for oXygen Web Author Component.
   */
  public static final String WEB_AUTHOR_COMPONENT_ID = "com.valtevik.webapp";

  @Override
  public int getLicenseType() {
    return 6;
  }

  @Override
  public String getProductType() {
    // Same ID as WebAuthorDescriptor, so the two differ only in components and display name.
    return WEB_AUTHOR_COMPONENT_ID;
  }

  @Override
  public String[] getSupportedComponents() {
    return new String[]{"Author-WebApp", "Web-Author"};
  }

  @Override
  public String getDisplayName() {
    // Check for a startup argument
    String componentName = System.getProperty("com.valtevik.webapp.applicationName");
    // The property is read on every call. A blank value falls back to the default, and a non-blank
    // value is returned untrimmed.
    if(componentName == null || componentName.trim().length() == 0) {
      // Fallback in the default name
      componentName = WEB_AUTHOR_COMPONENT_NAME;
    }
    return componentName;
  }

  @Override
  public boolean isCompatibleWith(ApplicationDescriptor applicationDescriptor) {
    return false;
  }
  
  @Override
  public String getEulaFileName() {
    // No EULA file; callers must handle null.
    return null;
  }
}
