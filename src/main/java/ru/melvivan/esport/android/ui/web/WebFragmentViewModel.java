package ru.melvivan.esport.android.ui.web;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

/**
 * Keeps the fragment's WebViewComponent in memory, out of the saved state, which cannot parcel a
 * view, so it outlives the fragment views built for the same ViewModel.
 */
public class WebFragmentViewModel extends ViewModel {
    private MutableLiveData<WebViewComponent> webView;

    public WebFragmentViewModel(SavedStateHandle handle) {
        this.webView = new MutableLiveData<>();
    }

    public WebViewComponent getWebView() {
        return webView.getValue();
    }

    public void setWebView(WebViewComponent webView) {
        this.webView.setValue(webView);
    }
}
