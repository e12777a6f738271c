package ro.dalvetec.model.persistence;

/**
 * Marks the objects that save model objects in the options and load them back. The members are
 * declared by the sub-interfaces, for the kind of object they persist.
 */
public interface Persister {
}
