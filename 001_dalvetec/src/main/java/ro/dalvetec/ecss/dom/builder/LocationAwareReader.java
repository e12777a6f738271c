package ro.dalvetec.ecss.dom.builder;

/**
 * The location aware reader.
 */
public class LocationAwareReader {
}
