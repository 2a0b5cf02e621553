package ru.melvivan.esport.android.ui.about;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import javax.inject.Inject;

import ru.melvivan.esport.android.BuildConfig;
import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.metrica.MetricaService;
import ru.melvivan.esport.android.metrica.PagesEvents;

/**
 * Shows the app's name and version.
 */
public class AboutFragment extends Fragment {

    @Inject
    MetricaService metricaService;

    private OnFragmentInteractionListener listener;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EsportApp.getEsportComponent().inject(this);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final TextView text = new TextView(inflater.getContext());
        text.setGravity(Gravity.CENTER);
        text.setText(getString(R.string.app_name) + "\nВерсия " + BuildConfig.VERSION_NAME);
        text.setOnClickListener(view -> {
            if (listener != null) {
                listener.onFragmentInteraction(Uri.parse("about:version"));
            }
        });
        metricaService.handlePage(requireActivity(), PagesEvents.ABOUT);
        return text;
    }

    /**
     * Implemented by the activity that shows this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
