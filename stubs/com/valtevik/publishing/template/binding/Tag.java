package com.valtevik.publishing.template.binding;

/**
 * The tag.
 */
public interface Tag {
}
