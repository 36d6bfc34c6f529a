/*
 * Checks the member procedures through `MemberProvider` on the base class's connection `cn`: an
 * admin login refused for a plain member, a password change refused for an unknown id, friend
 * requests that are pending or declined as seen in loaded members, and `dropMember` removing a
 * member's story, favourites and friend rows. Members are created through `register`, which
 * returns the new member's id.
 */
package garsazo.DataServices;

import static org.junit.Assert.*;

import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.Story;
import garsazo.DatabaseTestBase;
import garsazo.DataServices.Providers.MemberProvider;
import garsazo.DataServices.Providers.StoryProvider;

import org.junit.Test;

/** The member procedures' refusals, how members stand as friends, and the drop_member procedure. */
public class MemberProviderTest extends DatabaseTestBase {
    private final MemberProvider members = new MemberProvider();

    /**
     * Registers a member with only a name, email and password set, and returns the id that
     * `register` produced.
     */
    private int register(String first, String last, String email, String password) throws Exception {
        Member m = new Member();
        m.setFirstName(first);
        m.setLastName(last);
        m.setEmail(email);
        m.setPassword(password);
        return members.register(cn, m);
    }

    @Test
    public void adminLoginRefusesAMemberWhoIsNoAdmin() throws Exception {
        register("Ann", "Lee", "Ann@Example.org", "secret");
        // The final `true` asks for an admin login; a member id of 0 means the login was refused.
        assertEquals("not an admin", 0, members.authenticateMember(cn, "ann@example.org", "secret", true).getId());
    }

    @Test
    public void changePasswordRefusesAnUnknownMember() throws Exception {
        int id = register("Bob", "Ray", "bob@example.org", "old");
        // No member has this id, so the change is refused with the code -20.
        assertEquals(-20, members.changePassword(cn, id + 100, "old", "new"));
    }

    @Test
    public void pendingAndDeclinedRequestsShowInHowMembersStand() throws Exception {
        int me = register("Fay", "Gil", "fay@example.org", "pw");
        int friend = register("Hal", "Ivy", "hal@example.org", "pw");
        int third = register("Jo", "Kay", "jo@example.org", "pw");

        members.storeFriendRequest(cn, me, friend);
        // Right after the request, the requested member, loaded with `me` as the second id, shows
        // as a pending friend.
        assertTrue(members.loadFullMember(cn, friend, me, false, true, false, 6).pendingFriend);

        members.storeFriendRequest(cn, third, me);
        members.declineFriendRequest(cn, me, third);
        // Once `me` has declined the request, `third` no longer shows as a potential friend.
        assertFalse(members.loadFullMember(cn, third, me, false, false, false, 6).potentialFriend);
    }

    @Test
    public void dropMemberProcedureRemovesTheirData() throws Exception {
        int gone = register("Uma", "Vance", "uma@example.org", "pw");
        int stays = register("Wes", "York", "wes@example.org", "pw");
        // The story needs a category, and the only row inserted is given id 1 below.
        cn.execute("insert into category(category_name) values('News')");
        StoryProvider stories = new StoryProvider();
        Story s = new Story();
        s.getMember().setId(gone);
        s.getCategory().setId(1);
        s.setTitle("Mine");
        int storyId = stories.storeStory(cn, s);
        // The favourite and the friend request leave rows under the other member that refer to the
        // member who is dropped.
        stories.addFavoriteStory(cn, storyId, stays);
        members.storeFriendRequest(cn, gone, stays);

        members.dropMember(cn, gone);
        // The dropped member's story is gone, along with the other member's favourite and friend
        // rows that pointed at that member or that story.
        assertEquals(0, cn.getReturn("select count(*) from story where storyid = " + storyId));
        assertEquals(0, cn.getReturn("select count(*) from member_favorite where memberid = " + stays));
        assertEquals(0, cn.getReturn("select count(*) from member_friend where memberid = " + stays));
    }
}
