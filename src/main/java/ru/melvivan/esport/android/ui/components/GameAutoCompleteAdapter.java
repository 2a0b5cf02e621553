package ru.melvivan.esport.android.ui.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
    private static final long SEARCH_TIMEOUT_S = 30;

    private final Context context;
    private final GamesService gamesService;
    private final Filter filter = new GameFilter();
    /**
     * Replaced on the main thread when a filter publishes its results.
     */
    private List<GamesService.GameSearchResult> results = Collections.emptyList();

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

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class GameFilter extends Filter {

        /**
         * Runs on the filter's worker thread and waits there for the search, which answers on the
         * main thread. The wait gives up after SEARCH_TIMEOUT_S even if the main thread never
         * delivers (it is the calling thread where filtering runs synchronously, as on Robolectric).
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults filterResults = new FilterResults();
            List<GamesService.GameSearchResult> found = Collections.emptyList();
            if (constraint != null && constraint.length() > 0) {
                try {
                    found = gamesService.searchGames(constraint.toString())
                            .timeout(SEARCH_TIMEOUT_S, TimeUnit.SECONDS)
                            .blockingFirst(Collections.emptyList());
                } catch (RuntimeException e) {
                    LOGGER.warn("Unable to search games: " + e.toString(), e);
                }
            }
            filterResults.values = found;
            filterResults.count = found.size();
            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            results = filterResults != null && filterResults.values != null
                    ? (List<GamesService.GameSearchResult>) filterResults.values
                    : Collections.emptyList();
            if (results.isEmpty()) {
                notifyDataSetInvalidated();
            } else {
                notifyDataSetChanged();
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((GamesService.GameSearchResult) resultValue).getGame().getName();
        }
    }
}
