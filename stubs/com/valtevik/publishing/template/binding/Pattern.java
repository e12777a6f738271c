/*
 * Stand-in for the publishing template descriptor bindings (com.valtevik.publishing), a library
 * that no registry serves: the members the editor calls, as plain beans.
 */
package com.valtevik.publishing.template.binding;

/**
 * A file name pattern of the resources of a publishing template.
 */
public class Pattern {

  /**
   * The pattern.
   */
  private String name;

  /**
   * Returns the pattern.
   *
   * @return The pattern.
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the pattern.
   *
   * @param name The pattern.
   */
  public void setName(String name) {
    this.name = name;
  }
}
