package garsazo.Process;

import c9x4.Framework.DataServices.JDBC2.iSqlConnection;

import garsazo.BusinessObjects.Wizard;
import garsazo.DataServices.Providers.WizardProvider;

/**
 * Ticks off the steps of a member's getting-started wizard, or hides it.
 */
public class WizardProcess {

	private final iSqlConnection cn;
	private final int memberID;
	private final WizardProvider provider = new WizardProvider();

	public WizardProcess(iSqlConnection cn, int memberID) {
		this.cn = cn;
		this.memberID = memberID;
	}

	public void updateEditProfile() throws Exception {
		Wizard wizard = load();
		wizard.setEditProfile(true);
		store(wizard);
	}

	public void updateInviteFriends() throws Exception {
		Wizard wizard = load();
		wizard.setInviteFriends(true);
		store(wizard);
	}

	public void updateDownloadApp() throws Exception {
		Wizard wizard = load();
		wizard.setDownloadApp(true);
		store(wizard);
	}

	public void updateSearch() throws Exception {
		Wizard wizard = load();
		wizard.setSearch(true);
		store(wizard);
	}

	public void hideWizard() throws Exception {
		Wizard wizard = load();
		wizard.setHide(true);
		store(wizard);
	}

	private Wizard load() throws Exception {
		return provider.loadWizard(cn, memberID);
	}

	/** Stores the wizard as the member's: the row as loaded names neither its member nor its state. */
	private void store(Wizard wizard) throws Exception {
		wizard.getMember().setId(memberID);
		wizard.setActive(true);
		provider.storeWizard(cn, wizard);
	}
}
