package ro.dalvetec.exml.controllers;

/**
 * The scenario exception.
 */
public class ScenarioException {
}
