package ro.dalvetec.xml.transformer;

/**
 * The configuration a scenario transformer is given before it runs. It carries no settings of its
 * own yet: the transformers read their options from the scenario.
 */
public class TransformerConfig {
}
