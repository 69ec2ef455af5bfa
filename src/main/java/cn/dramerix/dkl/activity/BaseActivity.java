package cn.dramerix.dkl.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import cn.dramerix.dkl.http.ImageLoaderManager;
import cn.dramerix.sdk.manager.InfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: makes sure the image loader is set up and holds the InfoManager.
 */
public class BaseActivity extends FragmentActivity {
    public static final int PERMISSIONS_REQUEST_CODE = 1;

    protected InfoManager resourceManager;

    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageLoaderManager.getInstance(getApplicationContext()).getScaleLoader();
        resourceManager = InfoManager.getInstance(this);
    }

    /**
     * One Toast is reused, so a new text replaces the one on screen.
     */
    public void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * Asks for those of the permissions that are not granted yet, if any.
     */
    public void requestPermissionsIfNeeded(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), PERMISSIONS_REQUEST_CODE);
        }
    }
}
