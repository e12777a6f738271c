package ro.dalvetec.exml.indexer.utils;

/**
 * The blank remover.
 */
public class BlankRemover {
}
