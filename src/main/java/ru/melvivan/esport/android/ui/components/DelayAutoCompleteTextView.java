package ru.melvivan.esport.android.ui.components;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Auto-complete field that filters only once typing has paused for FILTER_DELAY_MS: each new
 * keystroke drops the filtering still pending. The loading indicator, when set, is shown from the
 * keystroke until the filter completes.
 */
public class DelayAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    private static final int MESSAGE_FILTER = 1;
    private static final long FILTER_DELAY_MS = 750;

    private final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        super.performFiltering((CharSequence) message.obj, message.arg1);
        return true;
    });
    private ProgressBar loadingIndicator;

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null removes the indicator.
     */
    public void setLoadingIndicator(ProgressBar loadingIndicator) {
        this.loadingIndicator = loadingIndicator;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        handler.removeMessages(MESSAGE_FILTER);
        handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_FILTER, keyCode, 0, text), FILTER_DELAY_MS);
    }

    @Override
    public void onFilterComplete(int count) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
        super.onFilterComplete(count);
    }
}
