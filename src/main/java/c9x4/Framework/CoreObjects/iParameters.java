/*
 * Collects iParameter objects in call order, with each add overload wrapping its argument in a new
 * iParameter of the matching type before appending it to the list.
 */
package c9x4.Framework.CoreObjects;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Conversion;
import c9x4.Framework.Core.Format;
import c9x4.Framework.UI.IDomain;

/**
 * An iParameters class (simply an Array of iParameter objects).
 */
public class iParameters extends iList<iParameter> {

  public iParameters() {
    super();
  }

  public iParameters(final int capacity) {
    super(capacity);
  }

  // methods

  public void add(final String name, final String value) {
    this.add(new iParameter(name, value));
  }

  /**
   * The value passes through Format.formatLength with maxlength before it is stored as a String
   * parameter.
   */
  public void add(final String name, final String value, final int maxlength) {
    this.add(new iParameter(name, Format.formatLength(value, maxlength)));
  }

  public void add(final String name, final int value) {
    this.add(new iParameter(name, value));
  }

  public void add(final String name, final boolean value) {
    this.add(new iParameter(name, value));
  }

  public void add(final String name, final double value) {
    this.add(new iParameter(name, value));
  }

  public void add(final String name, final iDate value) {
    this.add(new iParameter(name, value));
  }

  public void add(final String name, final Exception value) {
    // Uses the exception's message, falling back to its toString text when the message is empty,
    // and stores the result as a String parameter.
    this.add(name, Common.empty(value.getMessage()) ? value.toString() : value.getMessage());
  }

  public void add(final String name, final IDomain value) {
    this.add(name, value.getId());
  }

  /**
   * Arrays and lists become one String parameter through Conversion.toString rather than one
   * parameter per element.
   */
  public void add(final String name, final String[] value) {
    this.add(new iParameter(name, Conversion.toString(value)));
  }

  public void add(final String name, final iList<String> value) {
    this.add(new iParameter(name, Conversion.toString(value)));
  }

  public void add(final iParameters value) {
    this.addAll(value);
  }

}
