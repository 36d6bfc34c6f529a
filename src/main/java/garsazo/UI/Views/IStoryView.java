package garsazo.UI.Views;

import garsazo.BusinessObjects.StoryComment;
import garsazo.UI.Views.Abstracts.IStoryViewAbstract;

/**
 * Extends the story view with story updates, comment add and delete, location input, favorite add
 * and delete, and random or category-excluded flags. It also declares a completion call for each
 * action.
 */
public interface IStoryView extends IStoryViewAbstract {


    void updateStoryComplete();

    void addStoryCommentComplete();

    void deleteStoryCommentComplete();

    String getLocationTypes();

    /**
     * Longitude and latitude are read as separate doubles, with location types and the country or
     * state as strings.
     */
    double getLongitude();

    double getLatitude();

    /**
     * The favorite add and delete targets are read as separate ints, apart from getStory.
     */
    int getAddFavoriteStory();

    int getDeleteFavoriteStory();

    void setRandom(boolean r);

    void handleFavoriteStoryUpdated();

    void setCategoryExcluded(boolean categoryExcluded);

    String getShortCountryOrState();

    StoryComment getStoryComment();
}
