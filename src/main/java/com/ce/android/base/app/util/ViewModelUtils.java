/*
 * Obtains ViewModels through ViewModelProvider with a caller-supplied factory. The owner sets the
 * scope: an activity owner returns one instance shared by all its fragments, while a fragment
 * owner keeps a separate instance per fragment.
 */
package com.ce.android.base.app.util;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ViewModelUtils {

    public static <T extends ViewModel> T viewModel(FragmentActivity fragmentActivity, Class<T> modelClass, ViewModelProvider.Factory factory) {
        return new ViewModelProvider(fragmentActivity, factory).get(modelClass);
    }

    /**
     * Scoped to the fragment, so it lasts through configuration changes but is discarded with that
     * fragment.
     */
    public static <T extends ViewModel> T viewModel(Fragment fragment, Class<T> modelClass, ViewModelProvider.Factory factory) {
        return new ViewModelProvider(fragment, factory).get(modelClass);
    }

    public static <T extends ViewModel> T activityViewModel(AppCompatActivity activity, Class<T> modelClass, ViewModelProvider.Factory factory) {
        return new ViewModelProvider(activity, factory).get(modelClass);
    }

}
