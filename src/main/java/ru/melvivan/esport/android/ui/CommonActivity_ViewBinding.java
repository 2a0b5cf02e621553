/*
 * Looks up views by resource id under a root view and assigns them to CommonActivity fields, then
 * clears those fields again in unbind. Five navigation views must be present in the layout. The
 * drawer and toolbar may be absent.
 */
package ru.melvivan.esport.android.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import ru.melvivan.esport.android.R;

public class CommonActivity_ViewBinding implements Unbinder {
  private CommonActivity target;

  public CommonActivity_ViewBinding(CommonActivity target) {
    // The window's decor view serves as the search root, so the activity's content view must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public CommonActivity_ViewBinding(CommonActivity target, View source) {
    this.target = target;

    // A missing id or a view of a different type makes this throw. The quoted text names the field
    // in that error message.
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigationView'", NavigationView.class);
    target.navigationSettingsView = Utils.findRequiredViewAsType(source, R.id.navigation_settings, "field 'navigationSettingsView'", NavigationView.class);
    target.navigationProfileView = Utils.findRequiredViewAsType(source, R.id.navigation_profile, "field 'navigationProfileView'", NavigationView.class);
    target.navigationCommonView = Utils.findRequiredViewAsType(source, R.id.navigation_common, "field 'navigationCommonView'", NavigationView.class);
    target.navigationPremiumView = Utils.findRequiredViewAsType(source, R.id.navigation_premium, "field 'navigationPremiumView'", NavigationView.class);
    // A layout without this id leaves the field null, so activity code must check it before use.
    target.drawerLayout = Utils.findOptionalViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    CommonActivity target = this.target;
    // Clearing the target makes a second unbind fail here rather than run silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views after unbinding.
    target.navigationView = null;
    target.navigationSettingsView = null;
    target.navigationProfileView = null;
    target.navigationCommonView = null;
    target.navigationPremiumView = null;
    target.drawerLayout = null;
    target.toolbar = null;
  }
}
