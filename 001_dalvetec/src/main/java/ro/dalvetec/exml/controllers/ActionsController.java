package ro.dalvetec.exml.controllers;

/**
 * The actions controller.
 */
public class ActionsController {
}
