package ru.melvivan.esport.android.ui.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.core.GamesService;

/**
 * Drop-down of games whose names match the typed text, as GamesService.searchGames finds and
 * orders them. Items are GameSearchResults shown by game name; an empty text or a failed search
 * shows none.
 */
public class GameAutoCompleteAdapter extends BaseAdapter implements Filterable {
    private static final Logger LOGGER = LoggerFactory.getLogger(GameAutoCompleteAdapter.class);

    private final Context context;
    private final GamesService gamesService;
    private final Filter filter = new GameFilter();
    /**
     * Replaced on the main thread when a search answers.
     */
    private List<GamesService.GameSearchResult> results = Collections.emptyList();
    private Disposable search = Disposables.disposed();

    public GameAutoCompleteAdapter(Context context, GamesService gamesService) {
        this.context = context;
        this.gamesService = gamesService;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public GamesService.GameSearchResult getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TextView view = convertView != null
                ? (TextView) convertView
                : (TextView) LayoutInflater.from(context)
                .inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        view.setText(getItem(position).getGame().getName());
        return view;
    }

    private void show(List<GamesService.GameSearchResult> found) {
        results = found;
        if (results.isEmpty()) {
            notifyDataSetInvalidated();
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class GameFilter extends Filter {

        /**
         * Only starts the search, dropping the one still running, and answers nothing itself: the
         * search answers on the main thread, where show() takes its results. Nothing waits for
         * the answer here, as filtering may run on the main thread itself (Robolectric runs it
         * synchronously on the calling thread), where waiting would keep the answer out.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            search.dispose();
            if (constraint != null && constraint.length() > 0) {
                search = gamesService.searchGames(constraint.toString())
                        .subscribe(GameAutoCompleteAdapter.this::show, e -> {
                            LOGGER.warn("Unable to search games: " + e.toString(), e);
                            show(Collections.emptyList());
                        });
                return null;
            }
            return new FilterResults();
        }

        /**
         * Clears the list for an empty text; a search's results come through show().
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            if (filterResults != null) {
                show(Collections.emptyList());
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((GamesService.GameSearchResult) resultValue).getGame().getName();
        }
    }
}
