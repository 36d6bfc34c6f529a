/*
 * Adds site content to the contact-us view.
 */
package garsazo.UI.Views;

import garsazo.BusinessObjects.Contactus;
import garsazo.BusinessObjects.SiteContent;
import garsazo.UI.Views.Abstracts.IContactusViewAbstract;

public interface IContactusView extends IContactusViewAbstract {
    /**
     * getContactus and setContactus repeat the parent's signatures; only the SiteContent pair is
     * new.
     */
    Contactus getContactus();

    SiteContent getSiteContent();

    void setContactus(Contactus contactus);

    void setSiteContent(SiteContent siteContent);
}
