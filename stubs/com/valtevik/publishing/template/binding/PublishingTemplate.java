package com.valtevik.publishing.template.binding;

import java.io.File;

/**
 * The publishing template.
 */
public interface PublishingTemplate {

  /**
   * Returns the descriptor relative path.
   */
  String getDescriptorRelativePath();

  /**
   * Returns the pdftemplate info.
   */
  boolean getPDFTemplateInfo();

  /**
   * Returns the package root.
   */
  File getPackageRoot();

  /**
   * Sets the descriptor relative path.
   */
  void setDescriptorRelativePath(String text);

  /**
   * Sets the package root.
   */
  void setPackageRoot(File dest);
}
