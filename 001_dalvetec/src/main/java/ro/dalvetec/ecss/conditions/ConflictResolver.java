package ro.dalvetec.ecss.conditions;

/**
 * The conflict resolver.
 */
public interface ConflictResolver {
}
