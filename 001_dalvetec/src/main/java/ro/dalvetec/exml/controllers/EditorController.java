package ro.dalvetec.exml.controllers;

/**
 * The editor controller.
 */
public class EditorController {
}
