package ro.dalvetec.exml.editor.hyperlink;

/**
 * Abstract hyperlink.
 */
public class AbstractHyperlink {}
