package ro.dalvetec.exml.zip;

/**
 * The archive filters.
 */
public class ArchiveFilters {
}
