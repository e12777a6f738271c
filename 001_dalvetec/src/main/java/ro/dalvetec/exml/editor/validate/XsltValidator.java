package ro.dalvetec.exml.editor.validate;

/**
 * Xslt validator.
 */
public interface XsltValidator {}
