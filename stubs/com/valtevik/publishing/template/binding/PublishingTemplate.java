/*
 * Stand-in for the publishing template descriptor bindings (com.valtevik.publishing), a library
 * that no registry serves: the members the editor calls, as plain beans.
 */
package com.valtevik.publishing.template.binding;

import java.io.File;

/**
 * A publishing template: its descriptor and the folder of its resources.
 */
public class PublishingTemplate {

  /**
   * The path of the descriptor, relative to the package root.
   */
  private String descriptorRelativePath;

  /**
   * The folder of the template.
   */
  private File packageRoot;

  /**
   * The PDF settings of the template, <code>null</code> when it has none.
   */
  private Object pdfTemplateInfo;

  /**
   * How the template is packed.
   */
  private PublishingTemplateType type = PublishingTemplateType.FOLDER;

  /**
   * Returns the path of the descriptor, relative to the package root.
   *
   * @return The path.
   */
  public String getDescriptorRelativePath() {
    return descriptorRelativePath;
  }

  /**
   * Sets the path of the descriptor, relative to the package root.
   *
   * @param descriptorRelativePath The path.
   */
  public void setDescriptorRelativePath(String descriptorRelativePath) {
    this.descriptorRelativePath = descriptorRelativePath;
  }

  /**
   * Returns the folder of the template.
   *
   * @return The folder.
   */
  public File getPackageRoot() {
    return packageRoot;
  }

  /**
   * Sets the folder of the template.
   *
   * @param packageRoot The folder.
   */
  public void setPackageRoot(File packageRoot) {
    this.packageRoot = packageRoot;
  }

  /**
   * Returns the PDF settings of the template.
   *
   * @return The settings, or <code>null</code> when the template has none.
   */
  public Object getPDFTemplateInfo() {
    return pdfTemplateInfo;
  }

  /**
   * Sets the PDF settings of the template.
   *
   * @param pdfTemplateInfo The settings, or <code>null</code>.
   */
  public void setPDFTemplateInfo(Object pdfTemplateInfo) {
    this.pdfTemplateInfo = pdfTemplateInfo;
  }

  /**
   * Returns how the template is packed.
   *
   * @return The type.
   */
  public PublishingTemplateType getType() {
    return type;
  }
}
