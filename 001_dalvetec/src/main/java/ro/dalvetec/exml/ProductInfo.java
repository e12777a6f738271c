package ro.dalvetec.exml;

import ro.dalvetec.ui.application.AppFeatureSupport;
import ro.dalvetec.ui.application.ApplicationMainFrameDescriptor;

/**
 * What the running product offers, as far as shared panels need to know. The product details
 * themselves (version, build, URLs) are in {@link ro.dalvetec.license.product.ProductInfo}.
 */
public final class ProductInfo {

  /** The application name of the SVN client. */
  static final String SVN_CLIENT_NAME = "Syncro SVN Client";
  /** The application name of the XML Developer product. */
  static final String DEVELOPER_NAME = "<oXygen/> XML Developer";

  /** Static access only. */
  private ProductInfo() {
  }

  /**
   * File comparison in the visual (author) mode needs the visual editor, which the SVN client and
   * the XML Developer product do not have.
   *
   * @return <code>true</code> when the running product has no visual mode to compare files in.
   */
  public static boolean isFileComparisonDisabled() {
    ApplicationMainFrameDescriptor descriptor = AppFeatureSupport.getApplicationDescriptor();
    return descriptor != null && hasNoVisualMode(descriptor.getApplicationName());
  }

  /**
   * @param applicationName The name of the running application.
   * @return <code>true</code> when that application has no visual editing mode.
   */
  static boolean hasNoVisualMode(String applicationName) {
    return SVN_CLIENT_NAME.equals(applicationName) || DEVELOPER_NAME.equals(applicationName);
  }
}
