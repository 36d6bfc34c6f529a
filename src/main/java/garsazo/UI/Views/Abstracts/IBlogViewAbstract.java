/*
 * Blog screen contract: the view supplies the edited blog and selected blogs, and receives blogs,
 * categories and completion calls.
 */
package garsazo.UI.Views.Abstracts;

import c9x4.Framework.CoreObjects.iList;

import garsazo.BusinessObjects.Blog;
import garsazo.BusinessObjects.Category;
import garsazo.UI.Shared.SharedView;

public interface IBlogViewAbstract extends SharedView {

    Blog getBlog();

    int[] getSelectedBlogs();

    /**
     * This has the same signature as SharedView.setCategories, so one implementation serves both.
     */
    void setCategories(iList<Category> categories);

    void setBlogs(iList<Blog> blogs);

    void setBlog(Blog b);

    void storeBlogComplete(boolean isNew);

    void dropBlogComplete();
}
