package ro.dalvetec.exml.zip;

/**
 * The archive util.
 */
public class ArchiveUtil {
}
