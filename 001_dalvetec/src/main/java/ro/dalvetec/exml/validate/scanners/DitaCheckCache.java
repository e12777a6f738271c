package ro.dalvetec.exml.validate.scanners;

/**
 * The dita check cache.
 */
public class DitaCheckCache {
}
