/*
 * Stand-in for the publishing template descriptor bindings (com.valtevik.publishing), a library
 * that no registry serves: the members the editor calls, as plain beans.
 */
package com.valtevik.publishing.template.binding;

/**
 * A tag of a publishing template: a name and a kind.
 */
public class Tag implements Comparable<Tag> {

  /**
   * The name.
   */
  private String name;

  /**
   * The kind.
   */
  private TagType type;

  /**
   * Returns the name.
   *
   * @return The name.
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the name.
   *
   * @param name The name.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Returns the kind.
   *
   * @return The kind, may be <code>null</code>.
   */
  public TagType getType() {
    return type;
  }

  /**
   * Sets the kind.
   *
   * @param type The kind.
   */
  public void setType(TagType type) {
    this.type = type;
  }

  /**
   * Orders the tags by name.
   *
   * @param tag The other tag.
   * @return The order.
   */
  @Override
  public int compareTo(Tag tag) {
    return String.valueOf(name).compareTo(String.valueOf(tag.name));
  }
}
