/*
 * Member-prize screen contract: the view supplies the edited record and the selected records. It
 * receives member prizes, their addresses as a separate list, and store or drop completion calls,
 * plus full member and prize lists.
 */
package garsazo.UI.Views.Abstracts;

import c9x4.Framework.CoreObjects.iList;

import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.MemberPrize;
import garsazo.BusinessObjects.MemberPrizeAddress;
import garsazo.BusinessObjects.Prize;
import garsazo.UI.Shared.SharedView;

public interface IMemberPrizeViewAbstract extends SharedView {

    MemberPrize getMemberPrize();

    int[] getSelectedMemberPrizes();

    void setMemberPrizes(iList<MemberPrize> memberPrizes);

    void setMemberPrizeAddresses(iList<MemberPrizeAddress> addresses);

    void setMemberPrize(MemberPrize memberPrize);

    void storeMemberPrizeComplete(boolean isNew);

    void dropMemberPrizeComplete();

    void setMembers(iList<Member> members);

    /**
     * IMemberPrizeView redeclares this exact signature, so one implementation satisfies both.
     */
    void setPrizes(iList<Prize> prizes);
}
