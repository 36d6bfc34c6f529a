/*
 * Lists saved drafts from the local database and lets the user open or delete one. The DBService
 * opened in onCreate supplies the cursor for DraftAdapter and stays open until onDestroy closes
 * it. Tapping a row loads that draft, parses its JSON into a Story, and stores it back in
 * preferences as the current draft. It then opens PostActivity with extra_show_draft set and
 * closes this screen. A long press offers a delete item that removes the draft and gives the
 * adapter a fresh cursor.
 */
package com.garsazo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.garsazo.R;
import com.garsazo.domain.DraftStory;
import com.garsazo.domain.Story;
import com.garsazo.service.DBService;
import com.garsazo.service.JsonService;
import com.garsazo.ui.adapter.DraftAdapter;

import org.json.JSONException;

public class DraftActivity extends BaseListActivity {
    private static final int MENU_REMOVE_DRAFT = 1;

    private DBService dbService;
    private DraftAdapter draftAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draft);
        setHeaderText(R.string.header_draft);

        dbService = new DBService(this);
        dbService.open();

        draftAdapter = new DraftAdapter(this, dbService.fetchAllDrafts());
        setListAdapter(draftAdapter);

        getListView().setOnItemClickListener(listener);

        registerForContextMenu(getListView());
    }

    @Override
    public void onDestroy() {
        // The adapter's image loader is released first; then the database is closed and the
        // adapter detached.
        draftAdapter.getImageLoader().destroy();
        dbService.close();
        setListAdapter(null);

        super.onDestroy();
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            try {
                // The draft is looked up by the row view's id, not by pos or id, so each row
                // view's id must be set to its draft's database id.
                DraftStory draftStory = dbService.fetchDraft(view.getId());

                // The parsed story is reformatted and saved as the current draft in preferences
                // for PostActivity to read once it sees extra_show_draft.
                storeDraft(JsonService.parseDraftStory(draftStory.getJson()));

                Intent intent = new Intent(view.getContext(), PostActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("extra_show_draft", true);
                view.getContext().startActivity(intent);
                finish();
                setDropTransition();
            } catch (JSONException e) {
                // Only a JSON parse failure shows a toast, and the screen stays open. Errors while
                // storing are swallowed inside storeDraft.
                Toast.makeText(DraftActivity.this, getString(R.string.unknown_exception), Toast.LENGTH_LONG).show();
            }
        }
    };

    public void storeDraft(Story story) {
        // store draft
        try {
            // Any exception while formatting or committing is swallowed, so the caller gets no
            // sign that the draft was not stored.
            String json = JsonService.formatDraftStory(story);
            preferenceService.setDraftStory(json);
            preferenceService.commit();
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderIcon(R.drawable.icon);
        menu.setHeaderTitle(R.string.header_draft);
        menu.add(0, MENU_REMOVE_DRAFT, 0, R.string.deletedraft);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_REMOVE_DRAFT:
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                // As in the click listener, the row view's id is used as the draft's database id.
                int id = info.targetView.getId();

                dbService.deleteDraft(id);
                // A new cursor is fetched after the delete so the removed draft no longer shows in
                // the list.
                draftAdapter.changeCursor(dbService.fetchAllDrafts());

                return true;
        }
        // Unhandled menu items go to the base class.
        return super.onContextItemSelected(item);
    }
}
