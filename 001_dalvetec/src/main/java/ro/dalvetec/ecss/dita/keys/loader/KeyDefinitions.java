package ro.dalvetec.ecss.dita.keys.loader;

import ro.dalvetec.ecss.dita.reference.keyref.KeyrefResolver;

/**
 * The keys that a DITA map defines, each with its definition: the completeness check resolves the
 * key references of the map and its topics with them.
 */
public interface KeyDefinitions extends KeyrefResolver {
}
