/*
 * Site-content screen contract: the view supplies the edited content and selected contents, and
 * receives content lists, a single content item and store or drop completion calls.
 */
package garsazo.UI.Views.Abstracts;

import c9x4.Framework.CoreObjects.iList;

import garsazo.BusinessObjects.SiteContent;
import garsazo.UI.Shared.SharedView;

public interface ISiteContentViewAbstract extends SharedView {

    SiteContent getSiteContent();

    int[] getSelectedSiteContents();

    void setSiteContents(iList<SiteContent> siteContentList);

    void setSiteContent(SiteContent siteContent);

    void storeSiteContentComplete(boolean isNew);

    void dropSiteContentComplete();
}
