package com.valtevik.publishing.template.binding;

/**
 * The tag.
 */
public interface Tag {

  /**
   * Compares the to.
   */
  int compareTo(Tag tag);

  /**
   * Returns the name.
   */
  String getName();

  /**
   * Returns the type.
   */
  TagType getType();
}
