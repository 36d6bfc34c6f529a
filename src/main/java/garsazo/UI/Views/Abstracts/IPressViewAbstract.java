/*
 * Press screen contract: the view supplies the edited press item and selected items, and receives
 * press lists and store or drop completion calls.
 */
package garsazo.UI.Views.Abstracts;

import c9x4.Framework.CoreObjects.iList;

import garsazo.BusinessObjects.Press;
import garsazo.UI.Shared.SharedView;

public interface IPressViewAbstract extends SharedView {

    Press getPress();

    int[] getSelectedPresses();

    void setPresses(iList<Press> press);

    void setPress(Press p);

    void storePressComplete(boolean isNew);

    void dropPressComplete();
}
