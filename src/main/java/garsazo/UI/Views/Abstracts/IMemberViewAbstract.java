/*
 * Member screen contract: the view supplies the edited member and the selected members. It
 * receives a single member, member lists, signup devices as a Device list, and store or drop
 * completion calls.
 */
package garsazo.UI.Views.Abstracts;

import c9x4.Framework.CoreObjects.iList;

import garsazo.BusinessObjects.Device;
import garsazo.BusinessObjects.Member;
import garsazo.UI.Shared.SharedView;

public interface IMemberViewAbstract extends SharedView {

    Member getMember();

    int[] getSelectedMembers();

    void setMember(Member member);

    void setMembers(iList<Member> members);

    void storeMemberComplete(boolean isNew);

    void dropMemberComplete();

    void setSignupDevices(iList<Device> signupDevices);
}
