package ro.dalvetec.net.protocol;

/**
 * Marks a URL connection to an entry inside an archive.
 */
public interface ArchiveURLConnectionSupport {
}
