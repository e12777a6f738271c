package com.valtevik.publishing.template.binding;

/**
 * The tag type.
 */
public interface TagType {

  /**
   * The layout.
   */
  TagType LAYOUT = null;
}
