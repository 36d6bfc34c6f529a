package c9x4.Framework.UI;

/**
 * Marks a business object that holds an image.
 */
public interface ImageHolder {
}
