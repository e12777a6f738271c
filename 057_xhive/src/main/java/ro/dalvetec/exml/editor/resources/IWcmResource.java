package ro.dalvetec.exml.editor.resources;

/**
 * I wcm resource.
 */
public interface IWcmResource {}
