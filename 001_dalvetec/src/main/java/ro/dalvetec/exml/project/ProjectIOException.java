/*
 * A final IOException subtype that adds no fields or methods.
 */
package ro.dalvetec.exml.project;

import java.io.IOException;

public final class ProjectIOException extends IOException { }
