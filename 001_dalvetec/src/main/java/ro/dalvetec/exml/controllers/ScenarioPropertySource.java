package ro.dalvetec.exml.controllers;

/**
 * The scenario property source.
 */
public class ScenarioPropertySource {
}
