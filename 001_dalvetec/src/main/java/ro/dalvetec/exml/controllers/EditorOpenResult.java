package ro.dalvetec.exml.controllers;

/**
 * The editor open result.
 */
public class EditorOpenResult {
}
