/*
 * Adds nothing to StoryVideoAbstract; all state and behavior are inherited from it.
 */
package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.StoryVideoAbstract;

public class StoryVideo extends StoryVideoAbstract {

}
