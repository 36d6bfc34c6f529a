package c9x4.Framework.UI;

/**
 * Base of the business objects: the id they are stored under (id < 1 means not stored yet).
 */
public abstract class AbstractDomain implements IDomain {

  protected int id = 0;

  public int getId() {
    return this.id;
  }

  public void setId(final int id) {
    this.id = id;
  }
}
