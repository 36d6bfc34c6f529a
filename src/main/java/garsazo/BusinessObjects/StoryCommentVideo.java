/*
 * Adds nothing to StoryCommentVideoAbstract; all state and behavior are inherited from it.
 */
package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.StoryCommentVideoAbstract;

public class StoryCommentVideo extends StoryCommentVideoAbstract {

}
