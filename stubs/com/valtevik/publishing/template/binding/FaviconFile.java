package com.valtevik.publishing.template.binding;

/**
 * The favicon file.
 */
public interface FaviconFile {
}
