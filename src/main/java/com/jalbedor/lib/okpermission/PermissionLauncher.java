package com.jalbedor.lib.okpermission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请：都已授予直接回调 granted，否则经无界面 Fragment 申请，按结果回调 granted / denied
 */
public class PermissionLauncher {
    private static final String TAG = "PermissionLauncher";
    private Activity activity;
    private int requestCode;
    private Runnable granted;
    private Denied denied;

    public interface Denied {
        void onDenied(List<String> rejectPermissionList);
    }

    public PermissionLauncher with(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        return this;
    }

    public PermissionLauncher granted(Runnable granted) {
        this.granted = granted;
        return this;
    }

    public PermissionLauncher denied(Denied denied) {
        this.denied = denied;
        return this;
    }

    /**
     * @param titles       申请说明标题
     * @param descriptions 申请说明内容
     */
    public void request(String[] permissions, String[] titles, String[] descriptions) {
        List<String> rejects = rejected(permissions, null);
        if (rejects.isEmpty()) {
            granted.run();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.launcher = this;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestPermissions(rejects.toArray(new String[0]), requestCode);
    }

    private List<String> rejected(String[] permissions, int[] grantResults) {
        List<String> rejects = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean ok = grantResults != null ? grantResults[i] == PackageManager.PERMISSION_GRANTED
                    : ContextCompat.checkSelfPermission(activity, permissions[i]) == PackageManager.PERMISSION_GRANTED;
            if (!ok) {
                rejects.add(permissions[i]);
            }
        }
        return rejects;
    }

    public static class RequestFragment extends Fragment {
        PermissionLauncher launcher;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (launcher == null) {
                return;
            }
            List<String> rejects = launcher.rejected(permissions, grantResults);
            if (rejects.isEmpty()) {
                launcher.granted.run();
            } else if (launcher.denied != null) {
                launcher.denied.onDenied(rejects);
            }
        }
    }
}
