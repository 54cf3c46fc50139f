/*
 * show() wires the history list, the clear control and the keyboard search action. It then either
 * searches the "query" extra or lists recent words, and last adds a watcher that brings the
 * history back when the box empties. search() writes the word into the box, hides the history,
 * saves the word through AsyncTaskRunner and loads the server's results into bodyView, one title
 * per line. showRecentKeywords() reads the history through AsyncTaskRunner and fills
 * KeywordAdapter only if the box is still empty when the result comes back.
 */
package com.tortemex.news2.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.PlainScreenActivity;
import com.tortemex.news2.bean.SearchKeyWord;
import com.tortemex.news2.util.StatisticUtil;

import java.util.List;

import unnamed.AsyncTaskRunner;
import unnamed.BaseListAdapter;
import unnamed.SearchHistoryDao;

/**
 * Search page: the titles that the news server finds for the "query" extra or the word typed in the
 * search box. Each search is kept in the search history (SearchHistoryDao); while the query is
 * empty the recent words show, a tap searching again, with a control that clears them.
 */
public class SearchActivity extends PlainScreenActivity {

    /** How many recent words show. */
    private static final int RECENT_KEYWORDS = 10;

    private EditText searchEdit;
    private View historyHeader;
    private ListView historyList;
    private KeywordAdapter adapter;

    @Override
    protected int layoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void show(Intent intent) {
        searchEdit = findViewById(R.id.search_edit);
        historyHeader = findViewById(R.id.search_history_header);
        historyList = findViewById(R.id.search_history_list);
        adapter = new KeywordAdapter(this);
        historyList.setAdapter(adapter);
        // The tapped word is read from the adapter's current items, so the stored word is searched
        // exactly as saved.
        historyList.setOnItemClickListener((parent, view, position, id) -> search(adapter.getItems().get(position).getKeyWord()));
        // The clear result is ignored; the history is simply reloaded, which hides the header once
        // it is empty.
        findViewById(R.id.search_history_clear).setOnClickListener(v -> AsyncTaskRunner.INSTANCE.execute(
                listener -> listener.onResult(SearchHistoryDao.getInstance().clearKeywords()), cleared -> showRecentKeywords()));
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Other actions and blank text return false so the editor's default handling runs; the
            // text is trimmed, so "  cats " searches "cats".
            if (actionId != EditorInfo.IME_ACTION_SEARCH || TextUtils.isEmpty(v.getText().toString().trim())) {
                return false;
            }
            search(v.getText().toString().trim());
            return true;
        });
        final String query = intent.getStringExtra("query");
        // The first search runs before the watcher is added, so the setText that search() performs
        // is not seen by it.
        if (TextUtils.isEmpty(query)) {
            showRecentKeywords();
        } else {
            search(query);
        }
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied box brings the history back; typing leaves whatever is showing.
                if (s.length() == 0) {
                    showRecentKeywords();
                }
            }
        });
    }

    /** Keeps the word in the search history and shows what the news server finds for it. */
    private void search(final String query) {
        // The text is rewritten only when it differs, so a search typed in the box keeps its
        // cursor, while a tapped word or the extra replaces the text with the cursor at the end.
        if (!query.equals(searchEdit.getText().toString())) {
            searchEdit.setText(query);
            searchEdit.setSelection(query.length());
        }
        historyHeader.setVisibility(View.GONE);
        historyList.setVisibility(View.GONE);
        // The save's listener is never called, so nothing follows the save.
        AsyncTaskRunner.INSTANCE.execute(listener ->
                SearchHistoryDao.getInstance().saveKeyword(query, StatisticUtil.TagId.t31.toString(), null));
        titleView.setText(query);
        load("/api/search?q=" + Uri.encode(query), data -> {
            StringBuilder text = new StringBuilder();
            // A missing response or a "list" that is not an array leaves the body empty; each
            // element is read as a JSON object.
            if (data != null && data.get("list") instanceof JsonArray) {
                for (JsonElement item : data.getAsJsonArray("list")) {
                    text.append(field(item.getAsJsonObject(), "title")).append('\n');
                }
            }
            // Trimming drops the trailing newline after the last title.
            bodyView.setText(text.toString().trim());
        });
    }

    /** The recent words, newest first, with the clear control while there are any. */
    private void showRecentKeywords() {
        titleView.setText(getTitle());
        bodyView.setText("");
        AsyncTaskRunner.INSTANCE.execute(listener -> listener.onResult(SearchHistoryDao.getInstance().getRecentKeywords(RECENT_KEYWORDS)),
                (List<SearchKeyWord> words) -> {
                    // A result that arrives after the user has started typing is dropped, so it
                    // can't cover the search.
                    if (!TextUtils.isEmpty(searchEdit.getText())) {
                        return;
                    }
                    adapter.setItems(words);
                    // With no words the header is hidden, while the list itself still becomes
                    // visible, empty.
                    historyHeader.setVisibility(words.isEmpty() ? View.GONE : View.VISIBLE);
                    historyList.setVisibility(View.VISIBLE);
                });
    }

    /**
     * Every row uses one layout whose root view is cast to TextView and shows the stored word.
     */
    private static class KeywordAdapter extends BaseListAdapter<SearchKeyWord> {

        KeywordAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId(int position) {
            return R.layout.item_search_history;
        }

        @Override
        protected void bindView(int position, View view) {
            ((TextView) view).setText(items.get(position).getKeyWord());
        }
    }
}
