package ro.dalvetec.exml.editor.xsltunit;

/**
 * Xslt unit test util.
 */
public class XsltUnitTestUtil {}
