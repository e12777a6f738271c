package ro.dalvetec.exml.controllers;

/**
 * The replace all preview.
 */
public class ReplaceAllPreview {
}
