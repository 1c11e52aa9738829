package com.ce.android.base.app.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ce.android.base.app.util.LocationUtil;

/**
 * The base of the account and store-list fragments: besides the progress dialog, it can ask the
 * host activity to load another fragment (the host implements BaseFragmentStatusListener) and
 * asks for the location permission.
 */
public abstract class BaseFragment extends RootFragment {

    /**
     * Tags this fragment's permission request so that onRequestPermissionsResult can pick out its
     * answer.
     */
    private static final int LOCATION_PERMISSIONS_REQ_CODE = 0x4C;

    public enum LinkType {
        SIGN_IN
    }

    public interface BaseFragmentStatusListener {
        void requestLoadFragment(LinkType linkType);
    }

    protected BaseFragmentStatusListener baseFragmentStatusListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements it and otherwise stays null, so
        // callers must check it before use.
        if (context instanceof BaseFragmentStatusListener) {
            baseFragmentStatusListener = (BaseFragmentStatusListener) context;
        }
    }

    @Override
    public void onDetach() {
        // Cleared on detach so the fragment holds no reference to the host after detach.
        baseFragmentStatusListener = null;
        super.onDetach();
    }

    /**
     * Starts location updates when the permission is granted; otherwise asks for it if
     * requestIfMissing, and starts them once it is given.
     */
    public void checkForLocationPermissions(boolean requestIfMissing) {
        // Not attached. requireContext would throw here, so nothing is checked or requested.
        if (getContext() == null) {
            return;
        }
        // Only the fine permission counts as already granted. With coarse alone, the request is
        // made again.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationUtil.getInstance().startLocationUpdates();
        } else if (requestIfMissing) {
            // Both fine and coarse are requested, so the user may grant either.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSIONS_REQ_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSIONS_REQ_CODE) {
            // Any single grant starts updates, coarse included, and break keeps it to one start.
            // An empty grantResults starts nothing.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    LocationUtil.getInstance().startLocationUpdates();
                    break;
                }
            }
        }
    }
}
