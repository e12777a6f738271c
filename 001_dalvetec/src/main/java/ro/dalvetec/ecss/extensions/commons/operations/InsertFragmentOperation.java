package ro.dalvetec.ecss.extensions.commons.operations;

/**
 * The insert fragment operation.
 */
public interface InsertFragmentOperation {
}
