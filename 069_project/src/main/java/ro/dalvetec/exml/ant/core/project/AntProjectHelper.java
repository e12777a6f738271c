/*
 * Parses Ant build inputs through an AntProject's own handlers instead of ProjectHelper2's default
 * ones. The two-argument parse turns the source into an AntParserInput with the project's input
 * resolver, skips inputs the project handler reports as already parsed, and wraps parseInternal in
 * started and ended notifications. parseInternal keeps an import stack and one AntXMLContext
 * shared through a project reference, then calls the three-argument parse, which feeds the input's
 * reader to a namespace-aware SAX parser wired with handlers from the project's factory.
 * Exceptions caught here go to the project handler's error method.
 */
package ro.dalvetec.exml.ant.core.project;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.helper.AntXMLContext;
import org.apache.tools.ant.helper.ProjectHelper2;
import org.apache.tools.ant.util.JAXPUtils;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import ro.dalvetec.exml.ant.core.project.handlers.AntHandlersFactory;
import ro.dalvetec.exml.ant.core.util.AntUtil;

/**
 * This is a specialized project helper that handles
 * more extensively the Ant project elements and parses.
 * 
 *
 */
public class AntProjectHelper extends ProjectHelper2 {
  /**
   * Context reference id.
   */
  private static final String REFID_CONTEXT = "ant.parsing.context";
  
  /**
   * AntProjectHandler with associated handlers for Ant project.
   */
  private AntProjectHandler projectHandler = null;
  
  /**
   * Parse the given input data.
   * Get the AntProjectHandler from Ant project. 
   */ 
  @Override
  public void parse(Project project, Object source) {
    // Projects that are not AntProjects, or that lack a handler or resolver, are left unparsed
    // without any error.
    if (project instanceof AntProject) {
      AntProject antProject = (AntProject)project;
      this.projectHandler = antProject.getProjectHandler();
      AntParserInputResolver inputResolver = antProject.getInputResolver();
      if (projectHandler != null && inputResolver != null) {
        try {
          AntParserInput parserInput = inputResolver.resolveInput(source);
          // A null input, which comes from an unsupported source type, or an input already parsed
          // is skipped, so the same file is not parsed twice.
          if (parserInput != null && !projectHandler.isParsed(parserInput)) {
            try {
              fireParsingStarted(parserInput);
              parseInternal(project, parserInput);
            } finally {
              // Runs even when parseInternal throws, so every parsingStarted call is matched by
              // parsingEnded.
              fireParsingEnded();         
            }
          }
        } catch (Exception e) {
          handleError(e);
        }
      }
    }
  }

  /**
   * Parse an Ant project file or document.
   * Sources other than parser inputs are delegated to ProjectHelper2.
   * */
  @Override
  public void parse(Project project, Object source, RootHandler handler) {
    if (source instanceof AntParserInput) {
      String currentSystemID = ((AntParserInput)source).getSystemID();     
      // With an AntParserInput source, the project must be an AntProject.
      AntProject antProject = (AntProject)project;
      AntXMLContext antXMLContext = antProject.getAntXMLContext();
      // Imports set ignoreProjectTag in parseInternal, so only the top-level input updates the
      // build file.
      if (antXMLContext != null && !antXMLContext.isIgnoringProjectTag()) {
        File file = AntUtil.getFile(currentSystemID);
        if (file != null) {
          antXMLContext.setBuildFile(file);
        }
      }
      Reader reader = ((AntParserInput)source).getReader();
      try {
        XMLReader parser = JAXPUtils.getNamespaceXMLReader();
        InputSource inputSource = new InputSource(reader);
        inputSource.setSystemId(currentSystemID);
        
        RootHandler rootHandler = handler;
        AntHandlersFactory antHandlersFactory = antProject.getAntHandlersFactory();
        // All four handlers share projectHandler and rootHandler, so the project handler sees
        // content, entity, error and DTD events.
        parser.setContentHandler(antHandlersFactory.createContentHandler(antProject, projectHandler, rootHandler));
        parser.setEntityResolver(antHandlersFactory.createEntityResolver(projectHandler, rootHandler));
        parser.setErrorHandler(antHandlersFactory.createErrorHandler(projectHandler, rootHandler));
        parser.setDTDHandler(antHandlersFactory.createDtdHandler(projectHandler, rootHandler));
        parser.parse(inputSource);
      } catch (Exception exc) {
        handleError(exc);
      } finally {
        try {
          // The input's reader is closed here whatever the parse outcome, so callers must not
          // reuse it.
          reader.close();
        } catch (IOException e) {
          handleError(e);
        }
      }
    } else {
      try {
        super.parse(project, source, handler); 
      } catch (Exception e) {
        handleError(e);
      }
    }
  }

  public void parseInternal(Project project, Object source) throws BuildException {
    getImportStack().addElement(source);
    AntXMLContext context = null;
    context = (AntXMLContext) project.getReference(REFID_CONTEXT);
    if (context == null) {
      context = new AntXMLContext(project);
      Target implicitTarget = new ImplicitTarget(project);
      context.setCurrentTarget(implicitTarget);
      context.setImplicitTarget(implicitTarget);
      project.addReference(REFID_CONTEXT, context);
      project.addReference("ant.targets", context.getTargets());
    }
    
    // The stack size tells the cases apart: 1 for the first input, and more when this parse runs
    // nested inside another.
    if (getImportStack().size() > 1) {
      // this is an import
      context.setIgnoreProjectTag(true);
      Target currentTarget = context.getCurrentTarget();
      Target currentImplicit = context.getImplicitTarget();
      Map<String, Target> currentTargets = context.getCurrentTargets();
      
      // The outer file's target state is saved and the imported file gets a fresh implicit target
      // and targets map; the finally block restores them so the outer parse continues with its own
      // target.
      try {
        Target newCurrent = new ImplicitTarget(project);
        context.setCurrentTarget(newCurrent);
        context.setCurrentTargets(new HashMap<String, Target>());
        context.setImplicitTarget(newCurrent);
        parse(project, source, new RootHandler(context, getMainHandler()));
        // Runs the imported file's top-level tasks, limited to those ImplicitTarget allows, before
        // the outer state is restored.
        newCurrent.execute();
      } finally {
        context.setCurrentTarget(currentTarget);
        context.setImplicitTarget(currentImplicit);
        context.setCurrentTargets(currentTargets);
      }
    } else {
      // top level file
      context.setCurrentTargets(new HashMap<String, Target>());
      parse(project, source, new RootHandler(context, getMainHandler()));
      // execute the implicit target
      context.getImplicitTarget().execute();
      
      // Runs only once the top-level tree is parsed and its implicit tasks have run, so all
      // targets are known.
      resolveExtensionOfAttributes(project);
    }
  }

  /**
   * Parsing started.
   * @param parserInput
   */
  private void fireParsingStarted(AntParserInput parserInput) {
    if (projectHandler != null) {
      projectHandler.parsingStarted(parserInput);
    }
  }
  
  /**
   * Parsing ended. 
   */
  private void fireParsingEnded() {
    if (projectHandler != null) {
      projectHandler.parsingEnded();
    }
  }

  /**
   * Handle error.
   * @param e
   */
  private void handleError(Exception e) {
    // Without a project handler the exception is dropped.
    if (projectHandler != null) {
      projectHandler.error(e);
    }

  }
}
