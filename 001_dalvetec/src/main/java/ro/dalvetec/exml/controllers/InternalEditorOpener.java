package ro.dalvetec.exml.controllers;

/**
 * The internal editor opener.
 */
public class InternalEditorOpener {
}
