package ro.dalvetec.exml.zip;

/**
 * The archive url resolver.
 */
public class ArchiveUrlResolver {
}
