/*
 * Binds MainActivity's view fields to views found by id under a root view, using ButterKnife's
 * Utils, after CommonActivity_ViewBinding has bound its own fields. target is kept so unbind can
 * null the same fields later and tell a repeated unbind apart.
 */
package ru.melvivan.esport.android.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.melvivan.esport.android.R;

public class MainActivity_ViewBinding extends CommonActivity_ViewBinding {
  private MainActivity target;

  /**
   * Uses the window's decor view as the root, so the activity's content view must be set before
   * this runs or the required lookups fail.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    // The superclass binds first, so inherited view fields are ready before these assignments.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is of another type; the
    // quoted field name appears in that error.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.toolbarBackground = Utils.findRequiredViewAsType(source, R.id.toolbar_background, "field 'toolbarBackground'", SimpleDraweeView.class);
    target.primaryFab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'primaryFab'", FloatingActionButton.class);
    target.toolbarButton = Utils.findRequiredViewAsType(source, R.id.toolbar_button, "field 'toolbarButton'", AppCompatButton.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.toolbar_avatar, "field 'avatar'", SimpleDraweeView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.toolbar_nick, "field 'nickName'", AppCompatTextView.class);
    target.toolbarSubscribers = Utils.findRequiredViewAsType(source, R.id.toolbar_subscribers, "field 'toolbarSubscribers'", AppCompatTextView.class);
    // Optional lookup: bottomNavigation stays null when the layout has no bottom_navigation view,
    // so code using it must check for null.
    target.bottomNavigation = Utils.findOptionalViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigation'", BottomNavigationView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.toolbar = null;
    target.appBarLayout = null;
    target.collapsingToolbar = null;
    target.toolbarBackground = null;
    target.primaryFab = null;
    target.toolbarButton = null;
    target.avatar = null;
    target.nickName = null;
    target.toolbarSubscribers = null;
    target.bottomNavigation = null;

    // The superclass unbind runs last, after this class has cleared its own fields.
    super.unbind();
  }
}
