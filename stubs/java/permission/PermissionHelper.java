// Stand-in for the scanning library's camera-permission helper: asks for CAMERA and shows a notice view while it is denied.
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {
    private static final int REQUEST_CODE = 69;

    private final Activity activity;
    private final TextView view;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
        this.view = new TextView(activity);
        view.setText(Manifest.permission.CAMERA);
        updateView();
    }

    public View getView() {
        return view;
    }

    public void requestPermission() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) updateView();
    }

    private void updateView() {
        boolean granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        view.setVisibility(granted ? View.GONE : View.VISIBLE);
    }
}
