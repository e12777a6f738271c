/*
 * Stand-in for the publishing template descriptor bindings (com.valtevik.publishing), a library
 * that no registry serves: the members the editor calls, as plain beans.
 */
package com.valtevik.publishing.template.binding;

/**
 * The kinds of tags of a publishing template.
 */
public enum TagType {
  /** A tag about the layout of the output. */
  LAYOUT;
}
