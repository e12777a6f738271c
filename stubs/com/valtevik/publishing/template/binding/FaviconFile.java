/*
 * Stand-in for the publishing template descriptor bindings (com.valtevik.publishing), a library
 * that no registry serves: the members the editor calls, as plain beans.
 */
package com.valtevik.publishing.template.binding;

/**
 * The favicon of the WebHelp output.
 */
public class FaviconFile {
}
