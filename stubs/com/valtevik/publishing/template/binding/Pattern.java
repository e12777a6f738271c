package com.valtevik.publishing.template.binding;

/**
 * The pattern.
 */
public interface Pattern {

  /**
   * Returns the name.
   */
  String getName();
}
