package ro.dalvetec.ecss.extensions.api.webapp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Marks the functionality of a class as REST API safe. It means that
 * both virtual and physical REST API endpoints offer exceptions that do not reveal information
 * about the server.
 * <p>
 * An exception whose stack trace has internal (e.g. non-public API)
 * classes is consider to reveal internal information about the server.
 * @see ro.dalvetec.ecss.extensions.api.FunctionExecutor
 * @see ro.dalvetec.ecss.extensions.api.webapp.access.WebappPluginWorkspace#getServletFilters()
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@API(type=APIType.NOT_EXTENDABLE, src=SourceType.PUBLIC)
public @interface WebappRestSafe {}
