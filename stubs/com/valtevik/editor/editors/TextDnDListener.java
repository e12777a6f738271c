package com.valtevik.editor.editors;

// Stand-in for outside code that no registry serves.

/**
 * The text dn d listener.
 */
public interface TextDnDListener {
}
