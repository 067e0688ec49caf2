package com.cydator.startup;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * The game helper's start: it needs the storage permission, asked for when not yet granted.
 */
public class SdkInitializer {
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public interface Callback {
        void onResult(boolean granted);
    }

    /**
     * Answers at once when the permission is granted; otherwise asks the player and answers with
     * the reply. With no reply there is no answer.
     */
    public static void init(Activity activity, Callback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            callback.onResult(true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, "sg_permission").commitAllowingStateLoss();
    }

    /**
     * Asks for the permission and hands the player's reply to the callback, so the game's
     * Activity need not pass the reply on.
     */
    public static class PermissionFragment extends Fragment {
        private Callback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(new String[]{PERMISSION}, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null) {
                callback.onResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            }
        }
    }
}
