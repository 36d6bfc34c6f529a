/*
 * Adds blog commenting: the view supplies the commenter's name, email and comment text, and
 * receives the comment list and a completion call after a comment is stored.
 */
package garsazo.UI.Views;

import c9x4.Framework.CoreObjects.iList;

import garsazo.BusinessObjects.BlogComment;
import garsazo.UI.Views.Abstracts.IBlogViewAbstract;

public interface IBlogView extends IBlogViewAbstract {
    String getCommentorComment();

    String getCommentorEmail();

    String getCommentorName();

    void setBlogComments(iList<BlogComment> blogComments);

    void storeBlogCommentComplete();
}
