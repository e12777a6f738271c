package ro.dalvetec.exml.editor.gb.generator;

/**
 * Json generator dialog.
 */
public class JSONGeneratorDialog {}
