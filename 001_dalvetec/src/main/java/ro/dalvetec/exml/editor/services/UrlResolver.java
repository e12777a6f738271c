package ro.dalvetec.exml.editor.services;

/**
 * Resolves the locations of the resources that the editors of a workspace open; the workspace is
 * built with it, beside its content loader and page factory.
 */
public interface UrlResolver {}
