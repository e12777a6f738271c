package ro.dalvetec.exml.editor.outline.remote;

/**
 * Remote map opener.
 */
public class RemoteMapOpener {}
