/*
 * Names the two kinds a list item can be, resolved from text by get.
 */
package ro.dalvetec.fsv.sharepoint.api.rest;

import java.util.stream.Stream;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

@SkipObfuscate
public enum SPItemContentType {

    DOCUMENT, FOLDER;

    /**
     * Matches case-insensitively, so "Folder" gives FOLDER, while null or any unmatched name, such
     * as "Item", gives DOCUMENT.
     */
    public static SPItemContentType get(String name) {
        return Stream.of(values())
                .filter(v -> v.name().equalsIgnoreCase(name))
                .findFirst()
                .orElse(DOCUMENT);
    }
}
