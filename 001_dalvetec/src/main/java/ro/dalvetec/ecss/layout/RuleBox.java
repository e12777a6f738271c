package ro.dalvetec.ecss.layout;

/**
 * The rule box.
 */
public interface RuleBox {
}
