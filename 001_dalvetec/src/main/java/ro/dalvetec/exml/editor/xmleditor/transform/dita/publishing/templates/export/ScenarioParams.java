package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

import com.valtevik.publishing.template.binding.FaviconFile;
import com.valtevik.publishing.template.binding.HTMLFragment;
import com.valtevik.publishing.template.binding.LogoFile;
import com.valtevik.publishing.template.binding.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameters for the transformation scenario associated with
 * the selected template.
 */
class ScenarioParams {

  /**
   * The associated logo file.
   */
  private LogoFile logo;
  
  /**
   * The associated favicon file. 
   */
  private FaviconFile favicon;

  /**
   * The html fragments used.
   */
  private List<HTMLFragment> fragments = null;

  /**
   * The parameters used in the transformation.
   */
  private List<Parameter> parameters = null;

  /**
   * @return the logo
   */
  public LogoFile getLogo() {
    return logo;
  }

  /**
   * @param logo the logo to set
   */
  public void setLogo(LogoFile logo) {
    this.logo = logo;
  }
  
  /**
   * @return the favicon
   */
  public FaviconFile getFavicon() {
    return favicon;
  }
  
  /**
   * @param favicon the favicon to set
   */
  public void setFavicon(FaviconFile favicon) {
    this.favicon = favicon;  
  }

  /**
   * @return the fragments
   */
  public List<HTMLFragment> getFragments() {
    // Null until the first addFragment call, never an empty list, so callers must check for null.
    // The returned list is the live one.
    return fragments;
  }

  /**
   * Add a fragment.
   * @param fragment The fragment to set
   */
  public void addFragment(HTMLFragment fragment) {
    if (fragments == null) {
      // Created lazily with capacity 1 and grown by ArrayList as more fragments are added.
      fragments = new ArrayList<>(1);
    }
    fragments.add(fragment);
  }

  /**
   * @return the parameters
   */
  public List<Parameter> getParameters() {
    // Null until the first addParameter call; otherwise the live list is returned.
    return parameters;
  }

  /**
   * Add a parameter.
   * @param parameter The parameter to set
   */
  public void addParameter(Parameter parameter) {
    if (parameters == null) {
      parameters = new ArrayList<>(1);
    }
    parameters.add(parameter);
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // %n inserts the platform line separator, so the output spans several lines.
    return String.format(
        "ScenarioParamsInfo [%n logo=%s, %nfavicon=%s, %nfragments=%s, %nparameters=%s]",
        logo, favicon, fragments, parameters);
  }
}
