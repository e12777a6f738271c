/*
 * Describes the JSON editor product with fixed answers: license type, ID and name from
 * JsonEditorConstants, three component names, an image resource path, a compatibility check and a
 * EULA file name. BundleDescriptorFactory creates it for the token "jsonEditor" with a capital E,
 * since that match is case sensitive.
 */
package ro.dalvetec.ui.application.bundle;

import ro.dalvetec.diff.ui.DiffDirectoriesFrameDescriptor;
import ro.dalvetec.diff.ui.DiffFilesFrameDescriptor;
import ro.dalvetec.exml.JSONFrameDescriptor;
import ro.dalvetec.largefileviewer.LargeFileViewerFrameDescriptor;
import ro.dalvetec.license.product.ApplicationDescriptor;
import ro.dalvetec.license.product.BaseProductInfo;
import ro.dalvetec.svn.SyncroSVNClientFrameDescriptor;

/**
 * Descriptor for 'JSON editor' product.
 */
public class JsonEditorDescriptor extends BaseProductInfo implements JsonEditorConstants {

  /**
   * @see ro.dalvetec.license.product.BaseProductInfo#getLicenseType()
   */
  @Override
  public int getLicenseType() {
    return 8;
  }

  /**
   * @see ro.dalvetec.license.product.BaseProductInfo#getProductType()
   */
  @Override
  public String getProductType() {
    return JSON_EDITOR_ID;
  }

  /**
   * @see ro.dalvetec.license.product.BaseProductInfo#getSupportedComponents()
   */
  @Override
  public String[] getSupportedComponents() {
    // Besides its own component it lists both XML-Editor and XML-Developer, in that order.
    return new String[] { "JSON-Editor", "XML-Editor", "XML-Developer" };
  }

  /**
   * @see ro.dalvetec.license.product.BaseProductInfo#getDisplayName()
   */
  @Override
  public String getDisplayName() {
    return JSON_EDITOR_NAME;
  }

  /**
   * @see ro.dalvetec.license.product.BaseProductInfo#getProductId()
   */
  @Override
  public String getProductId() {
    // Image resource path used as the product ID.
    return "/images/ProductImprovementJSONEditor.jpg";
  }

  /**
   * @see ro.dalvetec.license.product.BaseProductInfo#isCompatibleWith(ro.dalvetec.license.product.ApplicationDescriptor)
   */
  @Override
  public boolean isCompatibleWith(ApplicationDescriptor applicationDescriptor) {
    // The same five frame types as AuthorDescriptor, except that the JSON frame replaces the
    // author frame; instanceof makes null fail.
    return applicationDescriptor instanceof JSONFrameDescriptor || 
           applicationDescriptor instanceof SyncroSVNClientFrameDescriptor ||
           applicationDescriptor instanceof LargeFileViewerFrameDescriptor ||
           applicationDescriptor instanceof DiffFilesFrameDescriptor || 
           applicationDescriptor instanceof DiffDirectoriesFrameDescriptor;
  }

  /**
   * @see ro.dalvetec.license.product.BaseProductInfo#getEulaFileName()
   */
  @Override
  public String getEulaFileName() {
    // Names the separate JSON EULA file from EulaFiles.
    return EulaFiles.EULA_JSON_EDITOR_FILE;
  }

}
