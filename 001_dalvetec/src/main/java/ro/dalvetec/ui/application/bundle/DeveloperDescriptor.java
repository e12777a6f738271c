/*
 * Describes the developer product to the licensing layer with fixed answers: license type, ID and
 * display name from DeveloperConstants, two component names, an image resource path, the frame
 * types it may run in, and its EULA file. BundleDescriptorFactory creates it for the token
 * "developer" and maps its display name back to that token.
 */
package ro.dalvetec.ui.application.bundle;

import ro.dalvetec.diff.ui.DiffDirectoriesFrameDescriptor;
import ro.dalvetec.diff.ui.DiffFilesFrameDescriptor;
import ro.dalvetec.exml.DeveloperFrameDescriptor;
import ro.dalvetec.largefileviewer.LargeFileViewerFrameDescriptor;
import ro.dalvetec.license.product.ApplicationDescriptor;
import ro.dalvetec.license.product.BaseProductInfo;
import ro.dalvetec.svn.SyncroSVNClientFrameDescriptor;
import ro.dalvetec.ui.tree.TreeEditorFrameDescriptor;
import ro.dalvetec.xml.generator.XMLGeneratorFrameDescriptor;

/**
 * Descriptor for 'Developer' product.
 */
public class DeveloperDescriptor extends BaseProductInfo implements DeveloperConstants {

  /**
   * @see ro.dalvetec.license.product.BaseProductInfo#getLicenseType()
   */
  @Override
  public int getLicenseType() {
    return 5;
  }

  /**
   * @see ro.dalvetec.license.product.BaseProductInfo#getProductType()
   */
  @Override
  public String getProductType() {
    return DEVELOPER_ID;
  }

  /**
   * @see ro.dalvetec.license.product.BaseProductInfo#getSupportedComponents()
   */
  @Override
  public String[] getSupportedComponents() {
    // Lists XML-Editor after its own component; that is the single entry EditorDescriptor2
    // reports.
    return new String[]{"XML-Developer", "XML-Editor"};
  }

  /**
   * @see ro.dalvetec.license.product.BaseProductInfo#getDisplayName()
   */
  @Override
  public String getDisplayName() {
    return DEVELOPER_NAME;
  }

  /**
   * @see ro.dalvetec.license.product.BaseProductInfo#getProductId()
   */
  @Override
  public String getProductId() {
    // An image resource path, not the ID; the ID comes from getProductType.
    return "/images/ProductImprovementDeveloper.jpg";
  }

  /**
   * @see ro.dalvetec.license.product.BaseProductInfo#isCompatibleWith(ro.dalvetec.license.product.ApplicationDescriptor)
   */
  @Override
  public boolean isCompatibleWith(ApplicationDescriptor applicationDescriptor) {
    // Type check over seven frame descriptor classes. Compared with AuthorDescriptor, it drops the
    // author frame and adds the developer, tree editor and XML generator frames; null gives false.
    return applicationDescriptor instanceof DeveloperFrameDescriptor || 
           applicationDescriptor instanceof SyncroSVNClientFrameDescriptor ||
           applicationDescriptor instanceof LargeFileViewerFrameDescriptor ||
           applicationDescriptor instanceof DiffFilesFrameDescriptor || 
           applicationDescriptor instanceof DiffDirectoriesFrameDescriptor ||
           applicationDescriptor instanceof TreeEditorFrameDescriptor ||
           applicationDescriptor instanceof XMLGeneratorFrameDescriptor;
  }

  /**
   * @see ro.dalvetec.license.product.BaseProductInfo#getEulaFileName()
   */
  @Override
  public String getEulaFileName() {
    return EulaFiles.EULA_DEVELOPER_FILE;
  }

}
