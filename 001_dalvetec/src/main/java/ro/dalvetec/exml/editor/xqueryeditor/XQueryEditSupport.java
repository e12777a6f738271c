package ro.dalvetec.exml.editor.xqueryeditor;

/**
 * X query edit support.
 */
public class XQueryEditSupport {}
