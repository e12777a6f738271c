/*
 * Validates an Ant build document by parsing it into an AntValidationProject whose handler gathers
 * errors as ValidationExceptions. A parse failure is handed to that handler, and the check of
 * target references then runs on what the parse collected. The static block registers
 * AntProjectHelper with Ant's helper repository when the class loads.
 */
package ro.dalvetec.exml.validate.external.ant;

import java.io.Reader;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.URIResolver;

import org.apache.log4j.Logger;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.ProjectHelperRepository;

import ro.dalvetec.exml.ant.core.project.AntParserInput;
import ro.dalvetec.exml.ant.core.project.AntProjectHandler;
import ro.dalvetec.exml.ant.core.project.AntProjectHelper;
import ro.dalvetec.exml.ant.core.util.AntUtil;
import ro.dalvetec.exml.validate.external.api.ExternalValidator;
import ro.dalvetec.exml.validate.external.api.ValidationException;

/**
 * External validator for Ant documents. 
 */
public class AntValidator implements ExternalValidator {
	
	/**
	 * Logger
	 */
	private static final Logger logger = Logger.getLogger(AntValidator.class.getName());

	static {
		try {
			// Register the Ant helper project
			ProjectHelperRepository projectHelperRepository = ProjectHelperRepository.getInstance();
			Iterator<ProjectHelper> helpers = projectHelperRepository.getHelpers();
			// Only the first helper is inspected; if the iterator is null or empty, no
			// registration happens.
			if (helpers != null && helpers.hasNext() && !(helpers.next() instanceof AntProjectHelper)) {
				projectHelperRepository.registerProjectHelper(AntProjectHelper.class);
			}
		} catch (Exception e) {
			logger.error("Could not register project helper class! " + e.getMessage());
		}
	}

	/**
	 * @see ro.dalvetec.exml.validate.external.api.ExternalValidator#validate(java.io.Reader, java.lang.String, javax.xml.transform.URIResolver)
	 */
	@Override
	public List<ValidationException> validate(Reader reader, String systemID, URIResolver uriResolver) {
		AntValidationProject project = new AntValidationProject(systemID, uriResolver);
		AntProjectHandler projectHandler = project.getProjectHandler();
		AntProjectHelper helper = new AntProjectHelper(); 
		
		try {
			AntUtil.prepareProject(project, systemID, helper);
			helper.parse(project, new AntParserInput(reader, systemID));
		} catch (BuildException e) {
			// Recording the failure, rather than rethrowing it, lets the reference check and the
			// return below still run.
			projectHandler.error(e);
		}
		
		// Must follow parsing, because the targets and the reference collector are filled while
		// parsing.
		project.checkTargetReferences();
		return project.getExceptions();
	}

}
