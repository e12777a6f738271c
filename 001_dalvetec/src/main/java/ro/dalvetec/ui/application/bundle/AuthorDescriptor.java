/*
 * Describes one installable product to the licensing layer by overriding each BaseProductInfo
 * query with a fixed answer: license type, product ID and display name from AuthorConstants, a
 * list of component names, an image resource path, the set of frame descriptor types it may run
 * in, and its EULA file name. BundleDescriptorFactory creates it for the token "author", and
 * several descriptors in this package extend it and override most of these answers.
 */
package ro.dalvetec.ui.application.bundle;

import ro.dalvetec.diff.ui.DiffDirectoriesFrameDescriptor;
import ro.dalvetec.diff.ui.DiffFilesFrameDescriptor;
import ro.dalvetec.exml.AuthorFrameDescriptor;
import ro.dalvetec.largefileviewer.LargeFileViewerFrameDescriptor;
import ro.dalvetec.license.product.ApplicationDescriptor;
import ro.dalvetec.license.product.BaseProductInfo;
import ro.dalvetec.svn.SyncroSVNClientFrameDescriptor;

/**
 * Descriptor for 'Author' product.
 */
public class AuthorDescriptor extends BaseProductInfo implements AuthorConstants{

  /**
   * @see ro.dalvetec.license.product.BaseProductInfo#getLicenseType()
   */
  @Override
  public int getLicenseType() {
    return 2;
  }

  /**
   * @see ro.dalvetec.license.product.BaseProductInfo#getProductType()
   */
  @Override
  public String getProductType() {
    return AUTHOR_ID;
  }

  /**
   * @see ro.dalvetec.license.product.BaseProductInfo#getSupportedComponents()
   */
  @Override
  public String[] getSupportedComponents() {
    return new String[]{"Author", "XML-Editor"};
  }

  /**
   * @see ro.dalvetec.license.product.BaseProductInfo#getDisplayName()
   */
  @Override
  public String getDisplayName() {
    return AUTHOR_NAME;
  }

  /**
   * @see ro.dalvetec.license.product.BaseProductInfo#getProductId()
   */
  @Override
  public String getProductId() {
    // Returns an image resource path, not an ID string; subclasses that do not override this
    // method inherit the same path.
    return "/images/ProductImprovementAuthor.jpg";
  }

  /**
   * @see ro.dalvetec.license.product.BaseProductInfo#isCompatibleWith(ro.dalvetec.license.product.ApplicationDescriptor)
   */
  @Override
  public boolean isCompatibleWith(ApplicationDescriptor applicationDescriptor) {
    // Compatibility is decided by type alone: an instance of any of these five frame descriptor
    // classes, or of a subclass, is accepted, and null gives false.
    return applicationDescriptor instanceof AuthorFrameDescriptor ||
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
    return EulaFiles.EULA_AUTHOR_FILE;
  }

}
