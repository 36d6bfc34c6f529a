/*
 * Drives story pages. It takes ids and input from IStoryView, calls StoryProvider and
 * StoryCommentProvider, and pushes stories, lists and completion callbacks back to the view.
 * Favorite changes reload the story for the current member so the view shows the new state. Full
 * stories come through a StoryCache shared by all instances. Searches pick a country, state or
 * radius lookup from the view's location types, widening to every category and then to random
 * stories when nothing matches. Adding a comment stores it and queues a StoryCommentJob. Deleting
 * one recounts comments and clears the story's JSON.
 */
package garsazo.UI.Presenters;

import c9x4.Framework.Core.Common;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.FrameworkServices;
import c9x4.Framework.JobCenter.JobFactory;
import c9x4.Web.WebObjects.WebSearch;

import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.Story;
import garsazo.BusinessObjects.StoryComment;
import garsazo.DataServices.AppConfig;
import garsazo.DataServices.Providers.StoryCommentProvider;
import garsazo.DataServices.Providers.StoryProvider;
import garsazo.Jobs.StoryCommentJob;
import garsazo.Process.Cache.StoryCache;
import garsazo.Process.Search.StorySearch;
import garsazo.UI.Presenters.Abstracts.StoryPresenterAbstract;
import garsazo.UI.Views.IStoryView;

public class StoryPresenter extends StoryPresenterAbstract
{
	/**
	 * Static, so every presenter shares one cache; getCache creates it on first use with that
	 * caller's nossl value.
	 */
	private static StoryCache _cache = null;
	
	private IStoryView view;
	
	public StoryPresenter(IStoryView view)
	{
		super(view);
		this.view = view;
	}
	
	/**
	 * After adding the favorite, the story is reloaded with the member id so member-specific
	 * fields reflect the change before handleFavoriteStoryUpdated runs.
	 */
	public void addFavoriteStory()
	{
		iSqlConnection cn = new iSqlConnection();
		StoryProvider p = new StoryProvider();
		
		try
		{
			int storyID = this.view.getAddFavoriteStory();
			int memberID = this.view.getCurrentMember().getId();
			
			p.addFavoriteStory(cn, storyID, memberID);
			
			Story story = p.loadStory(cn, storyID, memberID);
			
			this.view.setStory(story);
			this.view.handleFavoriteStoryUpdated();
		}
		catch(Exception e)
		{
			this.view.writeError("addFavoriteStory", e);
		}
		finally
		{
			cn.close();
		}
	}
	
	/**
	 * Mirror of addFavoriteStory: removes the favorite, then reloads the story for the same
	 * member.
	 */
	public void deleteFavoriteStory()
	{
		iSqlConnection cn = new iSqlConnection();
		StoryProvider p = new StoryProvider();
		
		try
		{
			int storyID = this.view.getDeleteFavoriteStory();
			int memberID = this.view.getCurrentMember().getId();
			
			p.deleteFavoriteStory(cn, storyID, memberID);
			
			Story story = p.loadStory(cn, storyID, memberID);
			
			this.view.setStory(story);
			this.view.handleFavoriteStoryUpdated();
		}
		catch(Exception e)
		{
			this.view.writeError("addFavoriteStory", e);
		}
		finally
		{
			cn.close();
		}
	}
	
	public void loadFullStory()
	{
		iSqlConnection cn = new iSqlConnection();
		StoryCache cache = getCache();
		StoryCommentProvider scp = new StoryCommentProvider();
		
		try
		{
			int storyID = this.view.getStory().getId();
			int memberID = this.view.getCurrentMember().getId(); 
			
			// The story is taken from the cache for the WEB channel, but eyewitnesses below are
			// loaded from the database on every call.
			Story story = cache.getStory(cn, storyID, memberID, AppConfig.WEB);
			
			this.view.setStory(story);
			
			story.setStoryEyewitnesses(scp.loadStoryEyewitnesses(cn, storyID));
		}
		catch(Exception e)
		{
			this.view.writeError("loadFullStory", e);
			this.view.setStory(new Story());
		}
		finally
		{
			cn.close();
		}
	}
	
	public void loadEditableStory()
	{
		iSqlConnection cn = new iSqlConnection();
		StoryProvider sp = new StoryProvider();
		
		try
		{
			int storyID = this.view.getStory().getId();
			int memberID = this.view.getCurrentMember().getId();
			
			Story story = sp.loadEditableStory(cn, storyID);
			
			// Only the story's author receives the editable form. Anyone else gets the basic
			// story, and updateStoryComplete is called as if an edit had finished.
			if(story.getMember().getId() == memberID)
			{
				this.view.setStory(story);
			}
			else
			{
				Story story2 = sp.loadBasicStory(cn, storyID);
				
				this.view.setStory(story2);
				this.view.updateStoryComplete();
			}
		}
		catch(Exception e)
		{
			this.view.writeError("loadFullStory", e);
			this.view.setStory(new Story());
		}
		finally
		{
			cn.close();
		}
	}
	
	public void pageMemberAllStories()
	{
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		StoryProvider p = new StoryProvider();
		
		try
		{
			// Pages the stories of the story's member when that id is above 0, otherwise those of
			// the current member. Example: story member 0 and current member 42 pages member 42's
			// stories.
			iList<Story> list = p.pageMemberAllStories(cn, (this.view.getStory().getMember().getId() > 0 ? this.view.getStory().getMember().getId() : this.view.getCurrentMember().getId()), this.view.getPager());
			
			this.view.setStories(list);
		}
		catch(Exception e)
		{
			this.view.writeError("pageStories", e);
			this.view.setStories(new iList<Story>());
		}
		finally
		{
			cn.close();
		}
	}
	
	public void pageMemberStories()
	{
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		StoryProvider p = new StoryProvider();
		
		try
		{
			int memberID = this.view.getStory().getMember().getId();
			iList<Story> list = p.pageMemberStories(cn, memberID, this.view.getPager());
			
			this.view.setStories(list);
		}
		catch(Exception e)
		{
			this.view.writeError("pageMemberStories", e);
			this.view.setStories(new iList<Story>());
		}
		finally
		{
			cn.close();
		}
	}
	
	public void pageMemberFavoriteStories()
	{
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		StoryProvider p = new StoryProvider();
		
		try
		{
			int memberID = this.view.getStory().getMember().getId();
			iList<Story> list = p.pageMemberFavoriteStories(cn, memberID, this.view.getPager());
			
			this.view.setStories(list);
		}
		catch(Exception e)
		{
			this.view.writeError("pageMemberFavoriteStories", e);
			this.view.setStories(new iList<Story>());
		}
		finally
		{
			cn.close();
		}
	}
	
	public void pageMemberFriendStories()
	{
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		StoryProvider p = new StoryProvider();
		
		try
		{
			int memberID = this.view.getStory().getMember().getId();
			iList<Story> list = p.pageMemberFriendStories(cn, memberID, this.view.getPager());
			
			this.view.setStories(list);
		}
		catch(Exception e)
		{
			this.view.writeError("pageMemberFriendStories", e);
			this.view.setStories(new iList<Story>());
		}
		finally
		{
			cn.close();
		}
	}
	
	@Override
	public void searchStories()
	{
		iSqlConnection cn = new iSqlConnection();
		StorySearch ss = new StorySearch(cn, 0);
		StoryProvider sp = new StoryProvider();
		WebSearch ws = this.view.getWebSearch();
		ws.setLatitude(this.view.getLatitude());
		ws.setLongitude(this.view.getLongitude());
		
		int miles = AppConfig.defaultSearchMiles;
		iList<Story> stories = null;
		
		// Location types are tested in order: country first, then administrative_area_level_1
		// (state level). Any other type falls through to the radius search.
		if(Common.contains(this.view.getLocationTypes(), "country"))
		{
			try
			{
				stories = sp.searchStoriesByCountry(cn, this.view.getShortCountryOrState(), ws.getCategory(), this.view.getPager());
				
				if(stories.isEmpty())
				{
					// The retry passes -1 as the category. categoryExcluded becomes true only if a
					// category of 1 or more had been asked for. Example: category 3 finds nothing,
					// so the retry runs and the flag is true; with category 0 it is false.
					stories = sp.searchStoriesByCountry(cn, this.view.getShortCountryOrState(), -1, this.view.getPager());
					
					if(ws.getCategory() < 1)
						this.view.setCategoryExcluded(false);
					else
						this.view.setCategoryExcluded(true);
					
					if(stories.isEmpty())
					{
						// When even the retry is empty, five random stories are shown and the view
						// is flagged as random.
						stories = sp.loadRandomStories(cn, 5).stories;
						this.view.setRandom(true);
					}
					else
						this.view.setRandom(false);
				}
				else
				{
					this.view.setCategoryExcluded(false);
					this.view.setRandom(false);
				}
				
				this.view.setStories(stories);
			}
			catch(Exception e)
			{
				// Errors are only reported here; the view's stories and flags keep whatever they
				// were set to before the failure.
				FrameworkServices.reportError(e, StoryPresenter.class, "searchStories-country");
			}
		}
		else if(Common.contains(this.view.getLocationTypes(), "administrative_area_level_1"))
		{
			try	
			{
				stories = sp.searchStoriesByState(cn, this.view.getShortCountryOrState(), ws.getCategory(), this.view.getPager());
				
				if(stories.isEmpty())
				{
					stories = sp.searchStoriesByState(cn, this.view.getShortCountryOrState(), -1, this.view.getPager());
					
					if(ws.getCategory() < 1)
						this.view.setCategoryExcluded(false);
					else
						this.view.setCategoryExcluded(true);
					
					if(stories.isEmpty())
					{
						stories = sp.loadRandomStories(cn, 5).stories;
						this.view.setRandom(true);
					}
					else
						this.view.setRandom(false);
				}
				else
				{
					this.view.setCategoryExcluded(false);
					this.view.setRandom(false);
				}
				
				this.view.setStories(stories);
			}
			catch(Exception e)
			{
				FrameworkServices.reportError(e, StoryPresenter.class, "searchStories-state");
			}
		}
		else
		{
			// The radius search runs with AppConfig.defaultSearchMiles. StorySearch decides the
			// random and category-excluded flags itself, so they are copied from it after the
			// search.
			stories = ss.search(ws, this.view.getPager(), miles);

			this.view.setStories(stories);
			this.view.setRandom(ss.isRandom());
			this.view.setCategoryExcluded(ss.isCategoryExcluded());
		}
		

		cn.close();
	}
	
	/**
	 * Saves the view's story, then reloads its basic form so the view shows what was stored.
	 */
	public void updateStory()
	{
		iSqlConnection cn = new iSqlConnection();
		StoryProvider p = new StoryProvider();
		
		try
		{
			Story story = this.view.getStory();
			p.updateStory(cn, story);
			story = p.loadBasicStory(cn, story.getId());
			
			this.view.setStory(story);
			this.view.updateStoryComplete();
		}
		catch(Exception e)
		{
			this.view.writeError("pageMemberFriendStories", e);
			this.view.setStories(new iList<Story>());
		}
		finally
		{
			cn.close();
		}
	}
	
	public void addComment()
	{
		iSqlConnection cn = new iSqlConnection();
		StoryCommentProvider scp = new StoryCommentProvider();
		StoryProvider sp = new StoryProvider();
		
		try
		{
			Member cm = this.view.getCurrentMember();
			int storyID = this.view.getStory().getId();
			StoryComment comment = this.view.getStoryComment();
			// The story is reloaded into the view before the comment is stored, so it reflects the
			// state before this comment.
			this.view.setStory(sp.loadStory(cn, storyID));
			
			// assign the story and the commenting member to the comment
			comment.getStory().setId(storyID);
			comment.getMember().setId(cm.getId());
			
			// store the comment
			comment.setId(scp.storeStoryComment(cn, comment));
			// send out a StoryCommentJob
			JobFactory.addJob(new StoryCommentJob(comment, null, cm.getId(), this.view.getNossl()));
			
			// Reached only after the store and the job queueing both succeed; failures go to
			// FrameworkServices.reportError instead of the view.
			this.view.addStoryCommentComplete();
		}
		catch(Exception e)
		{
			FrameworkServices.reportError(e, StoryPresenter.class, "addComment");
		}
		finally
		{
			cn.close();
		}
	}
	
	public void deleteComment()
	{
		iSqlConnection cn = new iSqlConnection();
		StoryCommentProvider scp = new StoryCommentProvider();
		StoryProvider sp = new StoryProvider();

		try
		{
			// After the drop, the story's comment count is recomputed, its JSON is set to an empty
			// string and the story is reloaded into the view.
			scp.dropStoryComment(cn, this.view.getStoryComment().getId());
			int storyID = this.view.getStory().getId();
			
			sp.updateStoryCommentCount(cn, storyID);
			sp.updateStoryJson(cn, storyID, "");
			this.view.setStory(sp.loadStory(cn, storyID));
			
			this.view.deleteStoryCommentComplete();
		}
		catch(Exception e)
		{
			FrameworkServices.reportError(e, StoryPresenter.class, "deleteComment");
		}
		finally
		{
			cn.close();
		}
	}
	
	public void pageComments()
	{
		iSqlConnection cn = new iSqlConnection();
		StoryCommentProvider scp = new StoryCommentProvider();
		
		try
		{
			// The comment page is set directly on the Story object the view returns; no view
			// setter is called.
			this.view.getStory().setStoryComments(scp.pageStoryComments(cn, this.view.getPager(), this.view.getStory().getId()));
		}
		catch(Exception e)
		{
			FrameworkServices.reportError(e, StoryPresenter.class, "pageComments");
		}
		finally
		{
			cn.close();
		}
	}
	
	/**
	 * Lazily creates the shared cache on first call; later calls return that same instance
	 * whatever their own nossl value.
	 */
	protected StoryCache getCache()
	{
		if(_cache == null)
			_cache = new StoryCache(this.view.getNossl());
		
		return _cache;
	}
}
