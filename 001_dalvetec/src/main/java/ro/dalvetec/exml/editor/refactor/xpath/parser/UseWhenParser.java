package ro.dalvetec.exml.editor.refactor.xpath.parser;

/**
 * Use when parser.
 */
public class UseWhenParser {}
