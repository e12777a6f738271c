package ro.dalvetec.exml.editor.validate;

/**
 * Extensions resolver.
 */
public class ExtensionsResolver {}
