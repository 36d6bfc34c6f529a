/*
 * Job screen contract: the view supplies the edited job and selected jobs, and receives job lists
 * and store or drop completion calls.
 */
package garsazo.UI.Views.Abstracts;

import c9x4.Framework.CoreObjects.iList;

import garsazo.BusinessObjects.Job;
import garsazo.UI.Shared.SharedView;

public interface IJobViewAbstract  extends SharedView {

    Job getJob();

    int[] getSelectedJobs();

    void setJobs(iList<Job> jobs);

    void setJob(Job j);

    void storeJobComplete(boolean isNew);

    void dropJobComplete();
}
