package c9x4.Framework.UI;

import c9x4.Framework.Core.Common;
import c9x4.Framework.CoreObjects.iParameters;

/**
 * The parameters of a stored procedure call, with the name of the procedure to call.
 */
public class ProviderContext extends iParameters {

  private final String procedureName;

  public ProviderContext(final String procedureName) {
    super();
    this.procedureName = procedureName;
  }

  /** The name this context was built with, else the given default. */
  public String getProcedureName(final String defaultName) {
    return Common.empty(this.procedureName) ? defaultName : this.procedureName;
  }
}
