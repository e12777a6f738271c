package ro.dalvetec.ecss.conditions;

/**
 * The map checker rules reader.
 */
public class MapCheckerRulesReader {
}
