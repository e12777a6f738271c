package ro.dalvetec.exml.editor.newfile;

/**
 * Content processor factory.
 */
public class ContentProcessorFactory {}
