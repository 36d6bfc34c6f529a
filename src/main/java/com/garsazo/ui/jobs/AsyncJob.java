/*
 * Base for background web-service jobs. A subclass supplies handle, which runs off the main
 * thread, and callback, which receives the value on the main thread. doInBackground wraps either
 * the value or a caught exception plus a user-facing message in a JobResult, and onPostExecute
 * then shows the error or calls callback. An optional popup with a message is shown while the job
 * runs. Each job registers itself in a static map keyed by its activity and removes itself on
 * finish or cancel, so the static helpers can cancel jobs and query or close popups for one
 * screen.
 */
package com.garsazo.ui.jobs;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garsazo.R;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.RateLimitException;
import com.garsazo.exception.WebServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public abstract class AsyncJob<E> extends AsyncTask<Void,Object,JobResult<E>> {
    
	protected Activity context = null;
    protected int stringId = -1;
    protected PopupWindow popupWindow;
    protected boolean showDialog = true;
    protected boolean isDialogDismissable;
    
    /**
     * Live jobs per activity; an activity's entry is dropped once its list becomes empty.
     */
    private static Map<Context, List<AsyncJob>> contextJobs = new HashMap<Context, List<AsyncJob>>();
    
    /**
     * Shows a popup only if asked to, and leaves it dismissable.
     */
    public AsyncJob(Activity context, int stringId, boolean showDialog) {
    	this(context, stringId, showDialog, true);
    }  
    
    @SuppressWarnings({ "rawtypes", "unchecked" })
	public AsyncJob(Activity context, int stringId, boolean showDialog, boolean isDialogDismissable) {
    	this.context = context;
    	this.stringId = stringId;
        this.showDialog = showDialog;
    	this.isDialogDismissable = isDialogDismissable;
        
        // Registration happens at construction, not at execute; removal happens in onPostExecute
        // or onCancelled.
        this.add(this);
    }
    
    /**
     * Shortest form: shows a dismissable popup.
     */
    public AsyncJob(Activity context, int stringId) {
    	this(context, stringId, true);
    }
        
    abstract E handle() throws WebServiceException, NotConnectedException, CommunicationException, JSONException, RateLimitException;

	abstract void callback(E obj);

    @Override
    protected JobResult<E> doInBackground(Void... params) {
        JobResult<E> result;
        try {
            result = new JobResult<E>();
            result.setObj(handle());
        } catch (JSONException e) {
            result = new JobResult<E>();
        	if(!isCancelled()) {
        		result.setError(context.getString(R.string.json_error));
        	}
            result.setException(e);
        } catch (CommunicationException e) {
            result = new JobResult<E>();
        	if(!isCancelled()) {
        		result.setError(context.getString(R.string.connection_error));
        	}
            result.setException(e);
        } catch (NotConnectedException e) {
            result = new JobResult<E>();
        	if(!isCancelled()) {
        		result.setError(context.getString(R.string.not_connected_error));
        	}
            result.setException(e);
        } catch (WebServiceException e) {
            result = new JobResult<E>();
            result.setError(e.getError());
            result.setException(e);
        } catch (RateLimitException e) {
            result = new JobResult<E>();
        	if(!isCancelled()) {
        		result.setError(context.getString(R.string.rateLimit));
        	}
            result.setException(e);
        } catch (Exception e) {
            result = new JobResult<E>();
            if(e.getMessage() != null) {
            	result.setError(e.getMessage());
            } else {
            	result.setError(context.getString(R.string.unknown_exception));
            }
            result.setException(e);
        }
        return result;
    }
    
    @Override
    protected void onPreExecute() {
    	// The popup fills the screen (-1 is MATCH_PARENT for both sizes). It is shown through a
    	// post on the main view so that it waits until that view can host it; failures to show are
    	// ignored.
    	if(showDialog) {
    	    //We need to get the instance of the LayoutInflater
	        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View layout = inflater.inflate(R.layout.popupwindow, null); 
	        
	        popupWindow = new PopupWindow(layout, -1, -1);
	        
	        context.findViewById(R.id.main).post(new Runnable() {
	            public void run() {
	            	try {
	            		popupWindow.showAtLocation((View) context.findViewById(R.id.main), Gravity.CENTER, 0, 250);
	            	} catch(Exception e) {
	            		// do nothing
	            	}
	            }
	        });
	        
	        TextView textView = (TextView) layout.findViewById(R.id.header);        
	        textView.setText(context.getString(stringId));
    	}
    }
    
    /**
     * A cancelled job skips both error handling and callback; either way the job leaves the
     * registry.
     */
    @Override
    protected void onPostExecute(JobResult<E> result) {
    	if(!isCancelled()) {
            dismissPopup();
            
            // Only a non-null error counts as failure, so a handle that returns null still reaches
            // callback.
            if(result.getError() != null) {
                handleError(result);
            } else {
                callback(result.getObj());
            }
    	}
        
        this.remove(this);
    }
    
    @Override
    protected void onCancelled() {
        dismissPopup();
        this.remove(this);
    }
    
    /**
     * The dismissal is posted to the same view as the show, so it queues after any pending show.
     */
    private void dismissPopup() {
        if(popupWindow != null) {
        	context.findViewById(R.id.main).post(new Runnable() {
                public void run() {
                	popupWindow.dismiss();
                }
            });
        }
    }
    
    protected void handleError(JobResult<E> result) {
    	if(!isCancelled()) {
    		Toast.makeText(context, result.getError(), Toast.LENGTH_SHORT).show();
    	}
    }
    
    private void add(AsyncJob job) {
    	List<AsyncJob> jobs = contextJobs.get(context);
    	if(jobs == null) {
    		jobs = new ArrayList<AsyncJob>();
    		contextJobs.put(context, jobs);
    	}
    	jobs.add(job);
    }
    
    private void remove(AsyncJob job) {
    	List<AsyncJob> jobs = contextJobs.get(context);
    	if(jobs != null) {
    		jobs.remove(job);
    		if(jobs.isEmpty()) {
    			contextJobs.remove(context);
    		}
    	}
    }
    
    public PopupWindow getPopupWindow() {
    	return this.popupWindow;
    }

    public boolean isDialogDismissable() {
		return isDialogDismissable;
	}

    /**
     * cancel(true) also requests interruption of the worker thread; each job then removes itself
     * in onCancelled.
     */
    public static void cancelAllJobs(Context context) {
    	List<AsyncJob> jobs = contextJobs.get(context);
    	if(jobs != null) {
    		for(AsyncJob job: jobs) {
    			job.cancel(true);
    		}
    	}
    }
    
    /**
     * True if any of that activity's jobs currently has its popup showing.
     */
    public static boolean isShowingDialog(Context context) {
    	List<AsyncJob> jobs = contextJobs.get(context);
    	if(jobs != null) {
        	for(AsyncJob job: jobs) {
        		PopupWindow popupWindow = job.getPopupWindow();
        		if(popupWindow != null && popupWindow.isShowing()) {
        			return true;
        		}
        	}
    	}
    	return false;
    }

    /**
     * Returns false as soon as a showing popup belongs to a job marked not dismissable. Otherwise
     * it returns true, including when the activity has no jobs.
     */
    public static boolean isDismissableDialog(Context context) {
    	List<AsyncJob> jobs = contextJobs.get(context);
    	if(jobs != null) {
        	for(AsyncJob job: jobs) {
        		PopupWindow popupWindow = job.getPopupWindow();
        		if(popupWindow != null && popupWindow.isShowing() && !job.isDialogDismissable()) {
        			return false;
        		}
        	}
    	}
    	return true;
    }
        
    /**
     * Closes showing popups directly without cancelling their jobs.
     */
    public static void dismissDialog(Context context) {
    	List<AsyncJob> jobs = contextJobs.get(context);
    	if(jobs != null) {
        	for(AsyncJob job: jobs) {
        		PopupWindow popupWindow = job.getPopupWindow();
        		if(popupWindow != null && popupWindow.isShowing()) {
        			popupWindow.dismiss();
        		}
        	}
    	}
    }
}
