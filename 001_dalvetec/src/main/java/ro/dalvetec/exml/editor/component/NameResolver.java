/*
 * Turns a referenced name into the identifier that a reference search looks for.
 */
package ro.dalvetec.exml.editor.component;

public interface NameResolver {
  String resolveName(String referencedName);
}
