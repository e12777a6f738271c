/*
 * Marker type with no methods; matchers receive it through setOptions.
 */
package ro.dalvetec.exml.editor.component;

public interface Options2 {
}
