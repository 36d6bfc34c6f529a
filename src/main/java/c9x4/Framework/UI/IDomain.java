package c9x4.Framework.UI;

/**
 * An object stored under an id (id < 1 means it is not stored yet).
 */
public interface IDomain {
  int getId();
}
