package ru.melvivan.esport.android.ui.about;

import android.os.Bundle;

import butterknife.ButterKnife;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.metrica.MetricaService;
import ru.melvivan.esport.android.ui.CommonActivity;

/**
 * Shows AboutFragment on its own screen.
 */
public class AboutActivity extends CommonActivity {
    private static final Logger LOGGER = LoggerFactory.getLogger(AboutActivity.class);

    @Inject
    MetricaService metricaService;

    @Override
    protected Logger getLogger() {
        return LOGGER;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EsportApp.getEsportComponent().inject(this);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_main, AboutFragment.newInstance())
                    .commit();
        }
    }
}
