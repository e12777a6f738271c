package com.valtevik.publishing.template.binding;

/**
 * The tag type.
 */
public interface TagType {
}
