/*
 * Holds one named parameter whose value sits in one of five typed fields, with the type field
 * recording which one was set last. The constructors go through the setValue overloads, and each
 * overload writes its own field and switches the type. Readers branch on that type: getValue
 * renders the value as text, the typed getters return their own field only when the type matches,
 * and isValid applies a rule for each type.
 */
package c9x4.Framework.CoreObjects;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Conversion;

/**
 * An iParameter class.  Parameters have an abstracted value in order to impose more readability when used with Parameter collection for APIs.
 * 
 */
public class iParameter {

  private String name = "";
  private String value = "";
  private int intValue = 0;
  private double doubleValue = 0;
  private boolean boolValue = false;
  private iDate dateValue = null;
  /**
   * String with the empty value is the starting state, so a parameter built with the no-argument
   * constructor reports "" from getValue.
   */
  private ParameterType type = ParameterType.String;

  // enums

  public enum ParameterType {
    Int,
    Boolean,
    Double,
    String,
    Date
  }

  // constructor

  public iParameter() {
    // all defaulted
  }

  public iParameter(final String name, final double value) {
    this.name = name;

    // set value
    this.setValue(value);
  }

  public iParameter(final String name, final int value) {
    this.name = name;

    // set value
    this.setValue(value);
  }

  public iParameter(final String name, final iDate value) {
    this.name = name;

    // set value
    this.setValue(value);
  }

  public iParameter(final String name, final String value) {
    this.name = name;

    // set value
    this.setValue(value);
  }

  public iParameter(final String name, final boolean value) {
    this.name = name;

    // set value
    this.setValue(value);
  }

  // getters

  public String getName() {
    return this.name;
  }

  public String getValue() {

    // Booleans render as "1" or "0", so setValue(true) gives "1"; a Date goes through
    // getDateValue, which creates an iDate when none is stored.
    String ret = null;

    // default
    if (this.type == ParameterType.String) {
      ret = this.value;
    } else {
      switch (this.type) {
        case Int:
          ret = Integer.toString(this.intValue);
          break;
        case Boolean:
          ret = this.boolValue ? "1" : "0";
          break;
        case Date:
          ret = this.getDateValue().getDate();
          break;
        case Double:
          ret = Double.toString(this.doubleValue);
          break;
        default:
          // should never get here
          ret = this.value;
          break;
      }
    }
    return ret;

  }

  public int getIntValue() {
    // On a type mismatch this converts the string field, not the other typed fields, so after
    // setValue(2.5) it reads value rather than 2.5.
    return this.type == ParameterType.Int ? this.intValue : Conversion.toInt(this.value);
  }

  public double getDoubleValue() {
    return this.type == ParameterType.Double ? this.doubleValue : Conversion.toDouble(this.value);
  }

  public boolean isBoolValue() {
    return this.type == ParameterType.Boolean ? this.boolValue : Conversion.toBool(this.value);
  }

  /**
   * The created iDate is cached in the field, so later calls return the same object and isValid
   * then sees it as set.
   */
  public iDate getDateValue() {
    if (this.dateValue == null) {
      this.dateValue = new iDate(false);
    }
    return this.dateValue;
  }

  public ParameterType getType() {
    return this.type;
  }

  public boolean isValid() {

    // Zero counts as invalid for Int and Double, and false for Boolean; a Date reads the field
    // directly, so one that was never set or created is invalid.
    boolean ret = true;

    // validate based on type
    switch (this.type) {
      case Int:
        if (this.intValue == 0) {
          ret = false;
        }
        break;
      case Boolean:
        ret = this.boolValue;
        break;
      case Date:
        ret = this.dateValue != null && this.dateValue.validDate();
        break;
      case Double:
        if (this.doubleValue == 0) {
          ret = false;
        }
        break;
      default:
        if (Common.empty(this.value)) {
          ret = false;
        }
        break;
    }

    return ret;
  }

  // setters

  public void setName(final String value) {
    this.name = value;
  }

  /**
   * Setters switch the type but leave the other fields untouched, so an earlier int stays stored
   * yet unused once a string is set.
   */
  public void setValue(final String value) {
    this.value = value;
    this.type = ParameterType.String;
  }

  public void setValue(final int intValue) {
    this.intValue = intValue;
    this.type = ParameterType.Int;
  }

  public void setValue(final double doubleValue) {
    this.doubleValue = doubleValue;
    this.type = ParameterType.Double;
  }

  public void setValue(final boolean boolValue) {
    this.boolValue = boolValue;
    this.type = ParameterType.Boolean;
  }

  public void setValue(final iDate dateValue) {
    this.dateValue = dateValue;
    this.type = ParameterType.Date;
  }

}
