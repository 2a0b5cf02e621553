/*
 * Connects a LadderFragment's two view fields to views in an inflated layout and clears them
 * again. The constructor looks both up by id and fails if either view is missing or the list is
 * not a RecyclerView. unbind nulls the fields and throws if called twice.
 */
package ru.melvivan.esport.android.ui.ladder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.melvivan.esport.android.R;

public class LadderFragment_ViewBinding implements Unbinder {
  private LadderFragment target;

  @UiThread
  public LadderFragment_ViewBinding(LadderFragment target, View source) {
    this.target = target;

    target.noInternetView = Utils.findRequiredView(source, R.id.item_no_internet, "field 'noInternetView'");
    target.ladderList = Utils.findRequiredViewAsType(source, R.id.section_ladder_list, "field 'ladderList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LadderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noInternetView = null;
    target.ladderList = null;
  }
}
