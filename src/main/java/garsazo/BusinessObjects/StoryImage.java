/*
 * Adds nothing to StoryImageAbstract except declaring that it implements IPicture.
 */
package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.StoryImageAbstract;
import garsazo.BusinessObjects.Custom.IPicture;

public class StoryImage extends StoryImageAbstract implements IPicture {

}
