package com.valtevik.publishing.template.binding;

/**
 * The publishing template type.
 */
public interface PublishingTemplateType {
}
