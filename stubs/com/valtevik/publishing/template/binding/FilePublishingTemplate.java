package com.valtevik.publishing.template.binding;

/**
 * The file publishing template.
 */
public interface FilePublishingTemplate {
}
