package ru.melvivan.esport.android.ui;

import androidx.fragment.app.Fragment;

/**
 * A fragment for documents; PDF pages open through ProjectData's external viewer instead.
 */
public class PdfFragment extends Fragment {
}
