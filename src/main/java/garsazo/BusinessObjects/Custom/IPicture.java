package garsazo.BusinessObjects.Custom;

/**
 * A picture in the sizes a story shows it in.
 */
public interface IPicture {
}
