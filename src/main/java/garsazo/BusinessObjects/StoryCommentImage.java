/*
 * Adds only the declaration that StoryCommentImageAbstract's subclass implements IPicture.
 */
package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.StoryCommentImageAbstract;
import garsazo.BusinessObjects.Custom.IPicture;

public class StoryCommentImage extends StoryCommentImageAbstract implements IPicture {

}
