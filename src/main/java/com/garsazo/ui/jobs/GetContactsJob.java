/*
 * Builds the list of phone contacts that can be offered as new friends. It first reads contact
 * names from the contacts provider, sorted by given name, and keeps each named contact's first
 * email. It publishes the growing list every 100 entries. It then sends all collected emails to
 * the member search service. It drops contacts whose member is already a friend, has a pending
 * request either way, or is the signed-in member. The lowercase-email map is shared state that
 * links search results back to the Contact objects in the list.
 */
package com.garsazo.ui.jobs;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;

import com.garsazo.App;
import com.garsazo.R;
import com.garsazo.domain.Contact;
import com.garsazo.domain.Member;
import com.garsazo.domain.result.GetFriendsResult;
import com.garsazo.domain.result.SearchMembersResult;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;
import com.garsazo.service.WebService;
import com.garsazo.ui.activity.AddressActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class GetContactsJob extends AsyncJob<List<Contact>> {

    private AddressActivity addressActivity;

    private GetFriendsResult getFriendsResult;

    public GetContactsJob(AddressActivity activity, GetFriendsResult getFriendsResult) {
        // This job passes two extra flags to the base job, unlike the short constructor used by
        // some sibling jobs.
        super(activity, R.string.loadingcontacts, true, false);
        this.addressActivity = activity;
        this.getFriendsResult = getFriendsResult;
    }

    @Override
    List<Contact> handle() throws WebServiceException, NotConnectedException, CommunicationException, JSONException {
        List<Contact> contactList = new ArrayList<Contact>();
        // Keys are lowercased emails, so the member search results, which are also lowercased on
        // lookup, match case-insensitively.
        Map<String, Contact> hashmap = new HashMap<String, Contact>();
        // Holds only the previous accepted email, so the duplicate check compares with the
        // immediately preceding contact. An equal email that appears further back is not caught.
        String lastEmail = "";

        final String[] PROJECTION = new String[]
                {
                        ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                        ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                        ContactsContract.Data.CONTACT_ID
                };
        final String SELECTION = ContactsContract.CommonDataKinds.StructuredName.MIMETYPE
                + " ='" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                + "'";
        final String FIELD = ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME;

        ContentResolver cr = addressActivity.getContentResolver();
        // Sorting by given name with NOCASE makes contacts with the same name adjacent. This is
        // what lets the one-step lastEmail check drop most repeats.
        Cursor cur = cr.query(ContactsContract.Data.CONTENT_URI, PROJECTION, SELECTION, null, FIELD + " COLLATE NOCASE");

        // On an empty result the loop and the later member search are both skipped, and an empty
        // list is returned.
        if (cur.getCount() > 0) {

            while (cur.moveToNext()) {
                Contact co = new Contact();
                co.setContactID(cur.getString(cur.getColumnIndex(ContactsContract.Data.CONTACT_ID)));
                // The family name is appended only when a given name exists. A contact with no
                // given name keeps a null name and is skipped by the email step below.
                if (cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)) != null) {
                    co.setContactName(cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)));

                    if (cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)) != null) {
                        co.setContactName(co.getContactName() + " " + cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)));
                    }
                }
                //Email
                Cursor emailCur = cr.query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + co.getContactID(),
                        null, null);

                // Only the first email row of each contact is read, and only named contacts are
                // kept. Contacts without an email never reach the list.
                if (emailCur.moveToNext() && co.getContactName() != null) {
                    if (!emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1)).equals(lastEmail)) {
                        co.setEmail(emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1)));
                        lastEmail = co.getEmail();
                        co.setEmailType(emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA2)));

                        // If two kept contacts share an email, the later one replaces the earlier
                        // in the map. Only that later contact can then be linked to the matching
                        // member.
                        hashmap.put(co.getEmail().toLowerCase(), co);
                        contactList.add(co);

                        // Progress fires whenever the size reaches a multiple of 100. For example,
                        // 250 kept contacts publish at 100 and 200, and the final 50 arrive only
                        // through the callback. The same list object is published each time.
                        if (contactList.size() % 100 == 0) {
                            publishProgress(contactList);
                        }
                    }
                }
                emailCur.close();
            }
        }

        if (contactList.size() > 0) {
            // A single search request carries every distinct lowercased email.
            SearchMembersResult searchMembersResult = WebService.searchMembers(new ArrayList<String>(hashmap.keySet()), addressActivity);

            if (searchMembersResult.isSuccess()) {
                List<Member> members = searchMembersResult.getMembers();

                for (Member member : members) {
                    // The member's email must be non-null here, because it is lowercased before
                    // the map lookup.
                    Contact contactObject = hashmap.get(member.getEmail().toLowerCase());
                    if (contactObject != null) {
                        member.potentialFriend = true;

                        // Without a friends result every matched member stays a potential friend.
                        // The friend and pending checks are simply skipped.
                        if (getFriendsResult != null) {
                            member.alreadyFriend = alreadyFriend(member, getFriendsResult.getFriends());
                            member.pendingFriend = pendingFriend(member, getFriendsResult.getFriendRequests(),
                                    getFriendsResult.getFriendRequestsMade());

                            member.potentialFriend = !member.alreadyFriend && !member.pendingFriend;
                        }

                        // keep only contacts that can still be added and are not the current member
                        if (member.potentialFriend &&
                                (App.getInstance().getCurrentMember() == null || App.getInstance().getCurrentMember().getId() != member.getId()))
                            contactObject.setMember(member);
                        else
                            contactList.remove(contactObject);
                    }
                }
            }
        }

        return contactList;
    }

    /**
     * Compares members by id only. A linear scan of the friends list is made for each search
     * result.
     */
    private boolean alreadyFriend(Member member, List<Member> friends) {
        for (Member friend : friends)
            if (friend.getId() == member.getId())
                return true;

        return false;
    }

    /**
     * Requests received and requests sent both count as pending. The first list is checked before
     * the second.
     */
    private boolean pendingFriend(Member member, List<Member> friendRequests, List<Member> friendRequestsMade) {
        for (Member friend : friendRequests)
            if (friend.getId() == member.getId())
                return true;

        for (Member friend : friendRequestsMade)
            if (friend.getId() == member.getId())
                return true;

        return false;
    }

    @Override
    void callback(List<Contact> data) {
        // Hides the busy indicator that progress updates showed before handing over the final
        // list.
        if (addressActivity.working != null)
            addressActivity.working.setVisibility(View.GONE);

        addressActivity.getContactsCompleted(data);
    }

    @Override
    protected void onProgressUpdate(Object... values) {

        // The first progress batch replaces the blocking dialog with the activity's inline
        // indicator.
        AsyncJob.dismissDialog(addressActivity);

        if (addressActivity.working != null)
            addressActivity.working.setVisibility(View.VISIBLE);

        // The cast relies on publishProgress being given the contact list as its only value.
        List<Contact> contactList = (List<Contact>) values[0];
        addressActivity.getContactSuccess(contactList);
    }

}
