/*
 * Reuses the web author descriptor's license type, ID, compatibility and EULA answers, and changes
 * only its display name and component list.
 */
package ro.dalvetec.ui.application.bundle;

public class ContentFusionDescriptor extends WebAuthorDescriptor {
  public static final String CONTENT_FUSION_NAME = "Content Fusion";
  
  @Override
  public String[] getSupportedComponents() {
    return new String[]{"Content-Fusion"};
  }

  @Override
  public String getDisplayName() {
    return CONTENT_FUSION_NAME;
  }
}
