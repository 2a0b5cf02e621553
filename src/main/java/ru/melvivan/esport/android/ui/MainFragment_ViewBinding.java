/*
 * Binds MainFragment's nine view fields, three per section for games, streams and tournaments: a
 * list, a header and a button. The constructor looks each id up in the given root and throws with
 * the field name if one is missing or has the wrong class. unbind nulls all nine fields and throws
 * IllegalStateException if the bindings were already cleared.
 */
package ru.melvivan.esport.android.ui;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.melvivan.esport.android.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    target.gamesList = Utils.findRequiredViewAsType(source, R.id.section_games_list, "field 'gamesList'", RecyclerView.class);
    target.gamesHeader = Utils.findRequiredView(source, R.id.section_games_header, "field 'gamesHeader'");
    target.gamesButton = Utils.findRequiredViewAsType(source, R.id.section_games_button, "field 'gamesButton'", AppCompatButton.class);
    target.streamsList = Utils.findRequiredViewAsType(source, R.id.section_streams_list, "field 'streamsList'", RecyclerView.class);
    target.streamsHeader = Utils.findRequiredView(source, R.id.section_streams_header, "field 'streamsHeader'");
    target.streamsButton = Utils.findRequiredViewAsType(source, R.id.section_streams_button, "field 'streamsButton'", AppCompatButton.class);
    // The tournaments list is a ListView, while the games and streams lists are RecyclerViews.
    target.tournamentsList = Utils.findRequiredViewAsType(source, R.id.section_tournaments_list, "field 'tournamentsList'", ListView.class);
    target.tournamentsHeader = Utils.findRequiredView(source, R.id.section_tournaments_header, "field 'tournamentsHeader'");
    target.tournamentsButton = Utils.findRequiredViewAsType(source, R.id.section_tournaments_button, "field 'tournamentsButton'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gamesList = null;
    target.gamesHeader = null;
    target.gamesButton = null;
    target.streamsList = null;
    target.streamsHeader = null;
    target.streamsButton = null;
    target.tournamentsList = null;
    target.tournamentsHeader = null;
    target.tournamentsButton = null;
  }
}
