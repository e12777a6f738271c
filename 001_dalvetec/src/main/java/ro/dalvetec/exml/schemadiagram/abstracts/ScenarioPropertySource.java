package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The scenario property source.
 */
public interface ScenarioPropertySource<T> {
}
