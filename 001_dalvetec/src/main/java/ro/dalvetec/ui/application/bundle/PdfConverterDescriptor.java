/*
 * Keeps only the image path from AuthorDescriptor and blanks the rest: no components, no
 * compatible frames and no EULA file. Its display name is the factory token itself, which
 * detectDescriptorName has no branch for, so that method returns null for it.
 */
package ro.dalvetec.ui.application.bundle;

import ro.dalvetec.license.product.ApplicationDescriptor;

/**
 * Descriptor for the dedicated PDF Converter bundle.
 */
public class PdfConverterDescriptor extends AuthorDescriptor {

  /**
   * ID for the PDF Converter bundle.
   */
  public static final String PDF_CONVERTER_ID = "com.valtevik.pdf-converter";
  
  @Override
  public int getLicenseType() {
    return 7;
  }

  @Override
  public String getProductType() {
    return PDF_CONVERTER_ID;
  }

  @Override
  public String[] getSupportedComponents() {
    return new String[] {};
  }

  @Override
  public String getDisplayName() {
    return "pdf-converter";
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
