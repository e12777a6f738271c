package com.valtevik.publishing.template.binding;

/**
 * The publishing template.
 */
public interface PublishingTemplate {
}
