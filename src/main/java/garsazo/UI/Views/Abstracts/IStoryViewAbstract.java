/*
 * Story screen contract: the view supplies the edited story and selected stories, and receives
 * stories, categories, members and completion calls.
 */
package garsazo.UI.Views.Abstracts;

import c9x4.Framework.CoreObjects.iList;

import garsazo.BusinessObjects.Category;
import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.Story;
import garsazo.UI.Shared.SharedView;

public interface IStoryViewAbstract extends SharedView {

        Story getStory();

        int[] getSelectedStories();

        /**
         * This matches SharedView.setCategories apart from the parameter name, so
         * SharedPresenter.loadCategories fills it.
         */
        void setCategories(iList<Category> categoryList);

        void setMembers(iList<Member> memberList);

        void setStories(iList<Story> storyList);

        void setStory(Story story);

        void storeStoryComplete(boolean isNew);

        void dropStoryComplete();
}
