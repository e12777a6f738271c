package com.valtevik.publishing.template.binding;

/**
 * The logo file.
 */
public interface LogoFile {
}
