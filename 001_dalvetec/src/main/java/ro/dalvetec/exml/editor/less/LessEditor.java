package ro.dalvetec.exml.editor.less;

/**
 * Less editor.
 */
public class LessEditor {}
