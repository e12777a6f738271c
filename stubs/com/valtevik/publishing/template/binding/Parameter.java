package com.valtevik.publishing.template.binding;

/**
 * The parameter.
 */
public interface Parameter {
}
