package app.ui.upload;

import android.util.Size;
import android.widget.ImageView;

import androidx.camera.core.l0_2;
import androidx.camera.core.m0_2;
import androidx.camera.core.o1_2;

import imaging.ImageSource;

/**
 * Captures the controller, source and target view so each delivered image can be handed to
 * UploadController.showImage.
 */
public final class ImageViewUpdater implements m0_2.a_2 {
    public final UploadController owner;
    public final ImageSource source;
    public final ImageView imageView;

    public ImageViewUpdater(UploadController owner, ImageSource source, ImageView imageView) {
        this.owner = owner;
        this.source = source;
        this.imageView = imageView;
    }

    @Override
    public Size a() {
        return l0_2.a(this);
    }

    /**
     * Passes the image on together with the stored owner, source and view.
     */
    @Override
    public final void b(o1_2 image) {
        UploadController.showImage(this.owner, this.source, this.imageView, image);
    }
}
