package ro.dalvetec.componentscollector.xproc;

import java.util.ArrayList;
import java.util.List;

/**
 * XProc declare-step.
 * 
 */
public class DeclareStep extends XProcComponent {
  
  private List<OptionPort> options;
  private List<InputPort>  inputs;
  private List<OutputPort> outputs;
  private String type;

  /**
   * Constructor.
   * 
   * @param name Component name.
   * @param resource Resource.
   */
  public DeclareStep(String name, String type, boolean local, String resource, int line, int column) {
    // The declare-step kind is fixed here; type only changes the displayed name.
    super(name, KIND_DECLARE_STEP, resource, line, column, local);
    this.type = type;
  }

  /**
   * @see ro.dalvetec.componentscollector.xproc.XProcComponent#getAttributeValue(java.lang.String)
   */
  @Override
  public Object getAttributeValue(String name) {
    // Only "name" is rewritten for display. Name "main" with type "x" gives "main as x", a blank
    // type gives "main", and a null name with a blank type gives "". A null argument throws.
    if (name.equals("name")) {
      StringBuffer sb = new StringBuffer();
      String cname = (String)super.getAttributeValue("name");
      if (cname != null) {
        sb.append(cname);
      }
      if (type != null && !type.isBlank()) {
        sb.append(" as ").append(type);
      }
      return sb.toString();
    }
    return super.getAttributeValue(name);
  }
  /**
   * @param option The option to add.
   */
  public void addOption(OptionPort option) {
    // Lists are created on the first add with room for three. Until then getOptions, getInputs and
    // getOutputs return null, not an empty list.
    if (options == null) {
      options = new ArrayList<OptionPort>(3);
    }
    options.add(option);
  }
  
  /**
   * @param input The input to add.
   */
  public void addInput(InputPort input) {
    if (inputs == null) {
      inputs = new ArrayList<InputPort>(3);
    }
    inputs.add(input);
  }
  
  /**
   * @param output The output to add.
   */
  public void addOutput(OutputPort output) {
    if (outputs == null) {
      outputs = new ArrayList<OutputPort>(3);
    }
    outputs.add(output);
  }

  /**
   * @return the options
   */
  public List<OptionPort> getOptions() {
    return options;
  }

  /**
   * @return the inputs
   */
  public List<InputPort> getInputs() {
    return inputs;
  }

  /**
   * @return the outputs
   */
  public List<OutputPort> getOutputs() {
    return outputs;
  }
}
