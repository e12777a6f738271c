package ro.dalvetec.exml.masterfiles;

/**
 * The scenario property source.
 */
public interface ScenarioPropertySource {
}
