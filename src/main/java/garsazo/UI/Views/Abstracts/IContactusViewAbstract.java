/*
 * Contact-us screen contract: the view supplies the edited entry and selected entries, and
 * receives a single entry, entry lists and store or drop completion calls.
 */
package garsazo.UI.Views.Abstracts;

import c9x4.Framework.CoreObjects.iList;

import garsazo.BusinessObjects.Contactus;
import garsazo.UI.Shared.SharedView;

public interface IContactusViewAbstract  extends SharedView {

    Contactus getContactus();

    int[] getSelectedContactuses();

    void setContactus(Contactus contactus);

    void setContactuses(iList<Contactus> contactuses);

    void storeContactusComplete(boolean isNew);

    void dropContactusComplete();
}
