package ro.dalvetec.ecss.conditions;

/**
 * The initial value parser.
 */
public class InitialValueParser {
}
