/*
 * Describes the editor product, which BundleDescriptorFactory also returns for the token "editor"
 * and for any missing or unknown token. Its answers are fixed: license type, ID and name from
 * EditorConstants, a single component, an image resource path, a compatibility check and a EULA
 * file name.
 */
package ro.dalvetec.ui.application.bundle;

import ro.dalvetec.diff.ui.DiffDirectoriesFrameDescriptor;
import ro.dalvetec.diff.ui.DiffFilesFrameDescriptor;
import ro.dalvetec.exml.AuthorFrameDescriptor;
import ro.dalvetec.exml.DeveloperFrameDescriptor;
import ro.dalvetec.exml.EditorFrameDescriptor;
import ro.dalvetec.exml.JSONFrameDescriptor;
import ro.dalvetec.largefileviewer.LargeFileViewerFrameDescriptor;
import ro.dalvetec.license.product.ApplicationDescriptor;
import ro.dalvetec.license.product.BaseProductInfo;
import ro.dalvetec.svn.SyncroSVNClientFrameDescriptor;
import ro.dalvetec.ui.tree.TreeEditorFrameDescriptor;
import ro.dalvetec.xml.generator.XMLGeneratorFrameDescriptor;

/**
 * Descriptor for 'Editor' product.
 */
public class EditorDescriptor2 extends BaseProductInfo implements EditorConstants {

  /**
   * @see ro.dalvetec.license.product.BaseProductInfo#getLicenseType()
   */
  @Override
  public int getLicenseType() {
    return 1;
  }

  /**
   * @see ro.dalvetec.license.product.BaseProductInfo#getProductType()
   */
  @Override
  public String getProductType() {
    return EDITOR_ID;
  }

  /**
   * @see ro.dalvetec.license.product.BaseProductInfo#getSupportedComponents()
   */
  @Override
  public String[] getSupportedComponents() {
    // Only XML-Editor; the author, developer and JSON descriptors each list this same name after
    // their own.
    return new String[]{"XML-Editor"};
  }

  /**
   * @see ro.dalvetec.license.product.BaseProductInfo#getDisplayName()
   */
  @Override
  public String getDisplayName() {
    return EDITOR_NAME;
  }

  /**
   * @see ro.dalvetec.license.product.BaseProductInfo#getProductId()
   */
  @Override
  public String getProductId() {
    // Image resource path returned as the product ID.
    return "/images/ProductImprovementOxygen.jpg";
  }

  /**
   * @see ro.dalvetec.license.product.BaseProductInfo#isCompatibleWith(ro.dalvetec.license.product.ApplicationDescriptor)
   */
  @Override
  public boolean isCompatibleWith(ApplicationDescriptor applicationDescriptor) {
    // The widest check in this package. It accepts every frame type that the author, developer and
    // JSON descriptors accept, ten classes in all. Because it uses instanceof, subclasses pass and
    // null fails.
    return applicationDescriptor instanceof EditorFrameDescriptor || 
           applicationDescriptor instanceof AuthorFrameDescriptor ||
           applicationDescriptor instanceof JSONFrameDescriptor ||
           applicationDescriptor instanceof DeveloperFrameDescriptor ||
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
    // Unlike the web and component variants, which return null, this names a EULA file.
    return EulaFiles.EULA_EDITOR_FILE;
  }

}
