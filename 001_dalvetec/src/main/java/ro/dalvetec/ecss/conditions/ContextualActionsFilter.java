package ro.dalvetec.ecss.conditions;

/**
 * The contextual actions filter.
 */
public class ContextualActionsFilter {
}
