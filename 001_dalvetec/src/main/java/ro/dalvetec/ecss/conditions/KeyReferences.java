package ro.dalvetec.ecss.conditions;

/**
 * The key references.
 */
public interface KeyReferences extends ConditionContext {
}
