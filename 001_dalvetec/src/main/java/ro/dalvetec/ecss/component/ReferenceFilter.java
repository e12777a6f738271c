package ro.dalvetec.ecss.component;

/**
 * The reference filter.
 */
public interface ReferenceFilter {
}
