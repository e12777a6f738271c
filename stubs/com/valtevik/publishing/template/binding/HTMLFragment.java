package com.valtevik.publishing.template.binding;

/**
 * The htmlfragment.
 */
public interface HTMLFragment {
}
