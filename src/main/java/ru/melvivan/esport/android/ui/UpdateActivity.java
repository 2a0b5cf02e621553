package ru.melvivan.esport.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.R;

/**
 * Says that a newer version is out and opens its page (extra URL). The skip button is shown only
 * when the update is not forced (extra ALLOW_SKIP).
 */
public class UpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EsportApp.getEsportComponent().inject(this);
        setContentView(R.layout.activity_update);

        final String url = getIntent().getStringExtra("URL");
        findViewById(R.id.update_button).setOnClickListener(
                view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));

        final View skip = findViewById(R.id.update_skip);
        skip.setVisibility(getIntent().getBooleanExtra("ALLOW_SKIP", false) ? View.VISIBLE : View.GONE);
        skip.setOnClickListener(view -> finish());
    }
}
