package ro.dalvetec.exml;

import ro.dalvetec.license.product.ProductInfo;
import ro.dalvetec.ui.application.bundle.AuthorConstants;
import ro.dalvetec.ui.application.bundle.BundleDescriptorFactory;
import ro.dalvetec.ui.application.bundle.DeveloperConstants;
import ro.dalvetec.ui.application.bundle.EditorConstants;
import ro.dalvetec.ui.application.bundle.JsonEditorConstants;

/**
 * Which product the installation was made for, as the code the frame descriptors compare with:
 * 1 for the XML Editor, 2 for Author, 5 for Developer, 8 for the JSON Editor, 0 when unknown.
 */
public final class InstalledProduct {

  /**
   * Static access only.
   */
  private InstalledProduct() {
  }

  /**
   * @return The code of the installed product.
   */
  public static int getProductType() {
    ProductInfo descriptor = BundleDescriptorFactory.getDescriptor();
    String id = descriptor != null ? descriptor.getProductType() : null;
    int code = 0;
    if (EditorConstants.EDITOR_ID.equals(id)) {
      code = 1;
    } else if (AuthorConstants.AUTHOR_ID.equals(id)) {
      code = 2;
    } else if (DeveloperConstants.DEVELOPER_ID.equals(id)) {
      code = 5;
    } else if (JsonEditorConstants.JSON_EDITOR_ID.equals(id)) {
      code = 8;
    }
    return code;
  }
}
