/*
 * Builds a debugger stack frame from an eXist Location. The file URI is mapped to an editor
 * location with toOxygenLocation and the owning debugger's base URL, and line and column come from
 * the location's start. Local and global variables are fetched from the ExistDebugger on first
 * load and cached in inherited fields. They are then matched by local name against the definitions
 * visible at the frame position in the cached parse of the frame's document, which fills in where
 * each one is declared.
 */
package ro.dalvetec.db.exist;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.exist.debugger.model.Location;

import ro.dalvetec.contentcompletion.parse.Definition;
import ro.dalvetec.contentcompletion.parse.ParsedDocument;
import ro.dalvetec.contentcompletion.parse.ParserCache;
import ro.dalvetec.debugger.model.DebugVariable;
import ro.dalvetec.debugger.model.FrameContext;
import ro.dalvetec.debugger.model.stack.StackFrame;
import ro.dalvetec.basic.util.URLUtil;

/**
 * The stack frame of a debugging session of an eXist datasource document.
 * 
 */
public class ExistStackFrame extends StackFrame 
{
    private static Logger logger = Logger.getLogger(ExistStackFrame.class.getName());
	private ExistDebugger debugger = null;

	public ExistStackFrame(ExistDebugger debugger,	Location location)
  {
		// The description reads, for example, "line:12, column 4".
		super(
			toOxygenLocation(location.getFileURI(), debugger.getBaseUrl()),
			"line:" + location.getLineBegin() + ", column "
				+ location.getColumnBegin(),
			location.getLineBegin(),
			location.getColumnBegin());
		this.debugger = debugger;
	}

	public int getKind() {
		return 2;
	}

	public String getMimeType() {
		return "text/xquery";
	}

	@Override
  public void loadLocalVariables(FrameContext context)
  {
	  // Only the first call fetches; if the debugger returns null, the field stays null and the
	  // next call tries again.
	  if( localVariables == null) {
	    localVariables = resolveVariableLocations(debugger.getLocalVariables());
	  }
	}

	@Override
  public void loadGlobalVariables(FrameContext context)
  {
	  if( globalVariables == null) {
	    globalVariables = resolveVariableLocations(debugger.getGlobalVariables());
	  }
	}

  /**
   * Provide location for variables where possible
   * @param variables given variables
   * @return the given variables, or null if none were given
   */
  public ArrayList<DebugVariable> resolveVariableLocations(ArrayList<DebugVariable> variables)
  {
    if( variables == null) {
      return null;
    }

    // If the document is not in the parser cache, the variables are returned without locations.
    ParsedDocument completion =
        ParserCache.getInstance().getParsedDocument( URLUtil.convertArgToURL(this.getSystemID()));

    if( completion != null)
    {
      // The frame's line and column are turned into an offset so only the definitions in scope
      // there are considered.
      int offset = completion.getDefinitionTable().getOffset( getLine(), getColumn());

      // Each visible definition is checked against every variable; when several definitions share
      // a variable's name, the last one iterated sets the location.
      for(Definition definition : (List<Definition>) (List) completion.getDefinitionTable().getVisibleDefinitions( offset))
      {                                
        for(DebugVariable variable : variables) {
          // Only local names are compared, so namespace prefixes are ignored.
          if( variable.getName().equals( definition.getQName().localName)) {
            variable.setLine( definition.getLine());
            variable.setColumn( definition.getColumn());
            variable.setSystemID( definition.getSystemID());
          }
        }
      }    
    }
        
    // The same list is returned, changed in place.
    return variables;
  }


	/**
	 * Extract a proper oXygen url location for the
	 * current debugging location.
	 * 
	 * @param debugLocation eXist debug location.
	 * @param baseUrl the debugging base url.
	 * @return the oXygen location.
	 */
	public static String toOxygenLocation(String debugLocation, String baseUrl)
  {
		// A null value, or a URI with neither prefix, is returned unchanged.
		String location = debugLocation;
		String dbPrefix = "dbgp://database/";
		String classloaderPrefix = "dbgp://classloader/";
		if (debugLocation != null && debugLocation.startsWith(dbPrefix)) {
			try {
				String potentialLocation =
						baseUrl + debugLocation.substring(16);
				URL url = new URL(potentialLocation);
				location = url.toExternalForm();
				
			} catch (MalformedURLException e) {
			  if (logger.isDebugEnabled()) {
          logger.debug("Could not obtain oXygen location for " + debugLocation);
        }
			}
			
    }
		else if (debugLocation != null && debugLocation.startsWith(classloaderPrefix)) {
			location = debugLocation.substring(19);
		}
		if ( logger.isDebugEnabled()) {
      logger.debug("Debug location " + debugLocation + " translated to oxygen location " + location);
		}
		return location;
	}
}
