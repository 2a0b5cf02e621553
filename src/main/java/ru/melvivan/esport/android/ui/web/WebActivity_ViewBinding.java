/*
 * Binds WebActivity's drawer, navigation, toolbar and web-view overlay views onto its fields,
 * after the superclass constructor binds the fields it handles. unbind clears these fields before
 * the superclass clears its own. Each lookup searches the given source view, so the layout must
 * already be set when binding runs.
 */
package ru.melvivan.esport.android.ui.web;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.ui.CommonActivity_ViewBinding;

public class WebActivity_ViewBinding extends CommonActivity_ViewBinding {
  /**
   * Held until unbind; null means the bindings were already cleared.
   */
  private WebActivity target;

  @UiThread
  public WebActivity_ViewBinding(WebActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebActivity_ViewBinding(WebActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws when the id is absent from source or the view has another type, and the
    // quoted text names the field in that error.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigationView'", NavigationView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.overlay = Utils.findRequiredViewAsType(source, R.id.webview_overlay, "field 'overlay'", ViewGroup.class);
    target.progressOverlay = Utils.findRequiredViewAsType(source, R.id.webview_progress_overlay, "field 'progressOverlay'", ViewGroup.class);
    target.messageOverlay = Utils.findRequiredViewAsType(source, R.id.webview_message_overlay, "field 'messageOverlay'", ViewGroup.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.webview_message, "field 'message'", TextView.class);
    target.retryButton = Utils.findRequiredViewAsType(source, R.id.webview_button_retry, "field 'retryButton'", Button.class);
    target.dismissButton = Utils.findRequiredViewAsType(source, R.id.webview_button_dismiss, "field 'dismissButton'", Button.class);
  }

  @Override
  public void unbind() {
    WebActivity target = this.target;
    // A second unbind call fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.navigationView = null;
    target.toolbar = null;
    target.overlay = null;
    target.progressOverlay = null;
    target.messageOverlay = null;
    target.message = null;
    target.retryButton = null;
    target.dismissButton = null;

    super.unbind();
  }
}
