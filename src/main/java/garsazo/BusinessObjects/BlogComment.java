/*
 * Adds nothing to BlogCommentAbstract; all state and behavior are inherited from it.
 */
package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.BlogCommentAbstract;

public class BlogComment extends BlogCommentAbstract {

}
