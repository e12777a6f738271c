package com.valtevik.publishing.template.binding;

/**
 * The publishing template type.
 */
public interface PublishingTemplateType {

  /**
   * The folder.
   */
  PublishingTemplateType FOLDER = null;
}
