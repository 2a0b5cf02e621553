/*
 * Copies the views a WebFragment needs from an inflated layout into its fields, then lets unbind
 * clear them again. Construction does the binding, and unbind may run only once after it.
 */
package ru.melvivan.esport.android.ui.web;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.melvivan.esport.android.R;

public class WebFragment_ViewBinding implements Unbinder {
  private WebFragment target;

  /**
   * Each lookup is required, so a layout that lacks any of the seven ids fails here rather than
   * leaving a null field to fail later; the quoted string names the field in that failure message.
   */
  public WebFragment_ViewBinding(WebFragment target, View source) {
    this.target = target;

    target.overlay = Utils.findRequiredViewAsType(source, R.id.webview_overlay, "field 'overlay'", ViewGroup.class);
    target.progressOverlay = Utils.findRequiredViewAsType(source, R.id.webview_progress_overlay, "field 'progressOverlay'", ViewGroup.class);
    target.messageOverlay = Utils.findRequiredViewAsType(source, R.id.webview_message_overlay, "field 'messageOverlay'", ViewGroup.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.webview_message, "field 'message'", TextView.class);
    target.retryButton = Utils.findRequiredViewAsType(source, R.id.webview_button_retry, "field 'retryButton'", Button.class);
    target.dismissButton = Utils.findRequiredViewAsType(source, R.id.webview_button_dismiss, "field 'dismissButton'", Button.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    // The target is read and cleared before the fields are nulled, so a second unbind throws
    // instead of nulling the fields twice.
    WebFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.overlay = null;
    target.progressOverlay = null;
    target.messageOverlay = null;
    target.message = null;
    target.retryButton = null;
    target.dismissButton = null;
    target.fab = null;
  }
}
