package ro.dalvetec.exml.editor.fb.model;

/**
 * Message resolver.
 */
public class MessageResolver {}
