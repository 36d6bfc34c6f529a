/*
 * Loads a member's wizard row by memberid and stores it through the inherited
 * storeWizardByStatement. The select reads the wizard id and its edit_profile, profile_picture,
 * invite_friends, download_app, post_stories, search and hide columns, and customBuild adds
 * nothing further.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.Wizard;
import garsazo.DataServices.Providers.Abstracts.WizardProviderAbstract;

public class WizardProvider extends WizardProviderAbstract {
	
	@Override
	protected void customBuild(iSqlResult r, Wizard wizard) {
		
	}
	
	@Override
	public Wizard loadWizard(iSqlConnection cn, int memberID) throws Exception {
		String statement = "select w.wizardid, w.edit_profile, w.profile_picture, w.invite_friends, w.download_app, w.post_stories, w.search, w.hide " + 
				"from wizard w " +
				"where w.memberid = " + memberID;
		return loadWizard(cn,statement);
	}

	@Override
	public int storeWizard(iSqlConnection cn, Wizard wizard) throws Exception {
		return storeWizardByStatement(cn,wizard);
	}
}
