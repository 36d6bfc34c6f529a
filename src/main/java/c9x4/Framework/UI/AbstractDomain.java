package c9x4.Framework.UI;

import java.io.Serializable;

/**
 * Base of the business objects: the id they are stored under (id < 1 means not stored yet).
 * Serializable, as iDate is, so that a business object travels whole (the app passes them in intents).
 */
public abstract class AbstractDomain implements IDomain, Serializable {

  protected int id = 0;

  public int getId() {
    return this.id;
  }

  public void setId(final int id) {
    this.id = id;
  }
}
