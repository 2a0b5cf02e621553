/*
 * Binds MainFragment2's ten view fields to views in the inflated layout and clears them again. The
 * constructor looks up each id in the given root; a missing id throws with the field name in the
 * message, and the typed lookups also fail when the view is not of the declared class. unbind
 * nulls every field so the fragment no longer holds the old views, and refuses a second call.
 */
package ru.melvivan.esport.android.ui;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.relex.circleindicator.CircleIndicator;

import ru.melvivan.esport.android.R;

public class MainFragment2_ViewBinding implements Unbinder {
  private MainFragment2 target;

  /**
   * All lookups happen at once, so one missing view stops the binding before later fields are set.
   */
  public MainFragment2_ViewBinding(MainFragment2 target, View source) {
    this.target = target;

    target.noInternetView = Utils.findRequiredView(source, R.id.item_no_internet, "field 'noInternetView'");
    target.contentView = Utils.findRequiredView(source, R.id.content_main, "field 'contentView'");
    target.ladderHeader = Utils.findRequiredView(source, R.id.section_ladder_header, "field 'ladderHeader'");
    target.ladderWrapper = Utils.findRequiredViewAsType(source, R.id.section_ladder_wrapper, "field 'ladderWrapper'", LinearLayoutCompat.class);
    target.ladderList = Utils.findRequiredViewAsType(source, R.id.section_ladder_list, "field 'ladderList'", WrapContentViewPager.class);
    target.ladderDots = Utils.findRequiredViewAsType(source, R.id.section_ladder_dots, "field 'ladderDots'", CircleIndicator.class);
    target.tournamentsNearestHeader = Utils.findRequiredView(source, R.id.section_tournaments_nearest_header, "field 'tournamentsNearestHeader'");
    target.tournamentsNearestList = Utils.findRequiredViewAsType(source, R.id.section_tournaments_nearest_list, "field 'tournamentsNearestList'", WrapContentViewPager.class);
    target.tournamentsBigHeader = Utils.findRequiredView(source, R.id.section_tournaments_big_header, "field 'tournamentsBigHeader'");
    target.tournamentsBigList = Utils.findRequiredViewAsType(source, R.id.section_tournaments_big_list, "field 'tournamentsBigList'", WrapContentViewPager.class);
  }

  @Override
  public void unbind() {
    MainFragment2 target = this.target;
    // target is nulled on the first call, which is how a second unbind is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noInternetView = null;
    target.contentView = null;
    target.ladderHeader = null;
    target.ladderWrapper = null;
    target.ladderList = null;
    target.ladderDots = null;
    target.tournamentsNearestHeader = null;
    target.tournamentsNearestList = null;
    target.tournamentsBigHeader = null;
    target.tournamentsBigList = null;
  }
}
