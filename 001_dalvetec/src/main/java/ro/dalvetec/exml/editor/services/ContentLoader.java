package ro.dalvetec.exml.editor.services;

/**
 * Content loader.
 */
public interface ContentLoader {}
