package ru.melvivan.esport.android.ui.web;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

/**
 * Keeps the fragment's WebViewComponent under the "webView" key, so it outlives the fragment views
 * built for the same ViewModel.
 */
public class WebFragmentViewModel extends ViewModel {
    private MutableLiveData<WebViewComponent> webView;

    public WebFragmentViewModel(SavedStateHandle handle) {
        this.webView = handle.getLiveData("webView");
    }

    public WebViewComponent getWebView() {
        return webView.getValue();
    }

    public void setWebView(WebViewComponent webView) {
        this.webView.setValue(webView);
    }
}
