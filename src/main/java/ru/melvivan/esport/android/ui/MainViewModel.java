/*
 * Empty deprecated ViewModel with no state or behaviour of its own.
 */
package ru.melvivan.esport.android.ui;

import androidx.lifecycle.ViewModel;

@Deprecated
public class MainViewModel extends ViewModel {
}
