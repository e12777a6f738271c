package ro.dalvetec.ecss.dom.builder.space;

/**
 * The space policy.
 */
public interface SpacePolicy {
}
