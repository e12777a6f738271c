package ro.dalvetec.exml.validate.scanners;

/**
 * The scenario exception.
 */
public class ScenarioException {
}
