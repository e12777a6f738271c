package ro.dalvetec.ecss.extensions;

import ro.dalvetec.ecss.extensions.api.ArgumentsMap;

/**
 * The argument values.
 */
public interface ArgumentValues extends ArgumentsMap {
}
