package ro.dalvetec.exml.controllers;

/**
 * The error dialogs.
 */
public class ErrorDialogs {
}
