/*
 * Extends the member view with profile, account and social actions. The view supplies crop
 * geometry, new passwords, recipient lists, friend-action IDs, notices and wizard actions. It
 * receives search results, email options, badges, a wizard, the current member and recipient
 * lists. A completion call is declared for each action, such as login, register or password
 * change.
 */
package garsazo.UI.Views;

import c9x4.Framework.CoreObjects.iList;

import garsazo.BusinessObjects.Badge;
import garsazo.BusinessObjects.EmailOption;
import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.MemberEmailOption;
import garsazo.BusinessObjects.Wizard;
import garsazo.UI.Views.Abstracts.IMemberViewAbstract;

public interface IMemberView extends IMemberViewAbstract {

    String getCroppedImage();

    /**
     * Crop height, width, X and Y are read as four separate ints next to getCroppedImage.
     */
    int getCroppedHeight();

    int getCroppedWidth();

    int getCroppedX();

    int getCroppedY();

    String getExternalRecipientList();

    String getNewPassword();

    /**
     * There is one separate ID getter each for the request, accept, decline and delete friend
     * actions.
     */
    int getRequestedFriendID();

    int getAcceptedFriendID();

    int getDeclinedFriendID();

    int getDeletedFriendID();

    /**
     * This is distinct from the inherited setMembers, so search results and the member list use
     * different methods.
     */
    void setMembersFound(iList<Member> members);

    void setEmailOptions(iList<EmailOption> emailOptions);

    void setMemberEmailOptions(iList<MemberEmailOption> memberEmailOptions);

    void setWizard(Wizard w);

    int getWizardAction();

    void setBadges(iList<Badge> badges);

    int[] getNotices();

    /**
     * This pairs with the getCurrentMember inherited from SharedView.
     */
    void setCurrentMember(Member member);

    /**
     * Recipients arrive as a list of strings, whereas getRecipientList and
     * getExternalRecipientList read single strings.
     */
    void setRecipients(iList<String> recip);

    String getRecipientList();

    void preSignupComplete();

    void registerComplete();

    void loginComplete();

    void handleFriendRequest();

    void handleFriendRequestUpdate();

    int getDeleteStoryID();

    void uploadForCropComplete();

    void storeCroppedImageComplete();

    void deleteMemberComplete();

    void forgotPasswordComplete();

    void changePasswordComplete();

    void storeMemberProfileComplete();
}
