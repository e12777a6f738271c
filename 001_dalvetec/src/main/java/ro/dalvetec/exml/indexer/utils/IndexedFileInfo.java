package ro.dalvetec.exml.indexer.utils;

/**
 * The indexed file info.
 */
public class IndexedFileInfo {
}
