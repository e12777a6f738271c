/*
 * Serves web author installations and, through ContentFusionDescriptor, content fusion ones. It
 * shares its license type and ID string with WebAuthorComponentDescriptor, so detectDescriptorName
 * can tell the two apart only by display name. It accepts no frame type and names no EULA file.
 */
package ro.dalvetec.ui.application.bundle;

import ro.dalvetec.license.product.ApplicationDescriptor;

public class WebAuthorDescriptor extends AuthorDescriptor {

  /**
   * Displayed name.
   */
  public static final String WEB_AUTHOR_NAME = "oXygen XML Web Author";

  /**
   * ID for oXygen XML Web Author.
   */
  public static final String WEB_AUTHOR_ID = "com.valtevik.webapp";

  @Override
  public int getLicenseType() {
    return 6;
  }

  @Override
  public String getProductType() {
    return WEB_AUTHOR_ID;
  }

  @Override
  public String[] getSupportedComponents() {
    return new String[]{"Web-Author"};
  }

  @Override
  public String getDisplayName() {
    return WEB_AUTHOR_NAME;
  }

  @Override
  public boolean isCompatibleWith(ApplicationDescriptor applicationDescriptor) {
    return false;
  }

  @Override
  public String getEulaFileName() {
    return null;
  }
}
