package ro.dalvetec.exml.editor.services;

/**
 * Page factory.
 */
public interface PageFactory {}
