package garsazo.UI.Views;

import c9x4.Framework.CoreObjects.iList;

import garsazo.BusinessObjects.Faq;
import garsazo.BusinessObjects.Job;
import garsazo.BusinessObjects.Press;
import garsazo.BusinessObjects.Story;
import garsazo.UI.Views.Abstracts.ISiteContentViewAbstract;

/**
 * Adds FAQ, job, story and press lists to the site-content view, so one screen can show several
 * content kinds.
 */
public interface ISiteContentView extends ISiteContentViewAbstract {

    void setFaqs(iList<Faq> faqs);

    void setJobs(iList<Job> jobs);

    void setStories(iList<Story> stories);

    /**
     * This is named setPress, unlike IPressViewAbstract.setPresses, so a class implementing both
     * keeps two separate methods.
     */
    void setPress(iList<Press> press);
}
