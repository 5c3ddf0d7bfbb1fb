/*
 * A CameraX analyzer that passes every analysis frame to UploadController.showImage, along with
 * the owner, image source and image view fixed at construction. The frame handling itself lives in
 * the controller.
 */
package app.ui.upload;

import android.util.Size;
import android.widget.ImageView;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import imaging.ImageSource;

public final class ImageViewUpdater implements ImageAnalysis.Analyzer {
    public final UploadController owner;
    public final ImageSource source;
    public final ImageView imageView;

    public ImageViewUpdater(UploadController owner, ImageSource source, ImageView imageView) {
        this.owner = owner;
        this.source = source;
        this.imageView = imageView;
    }

    /**
     * Only delegates to the interface default, so the requested analysis resolution is unchanged.
     */
    @Override
    public Size getDefaultTargetResolution() {
        return ImageAnalysis.Analyzer.super.getDefaultTargetResolution();
    }

    @Override
    public final void analyze(ImageProxy image) {
        UploadController.showImage(this.owner, this.source, this.imageView, image);
    }
}
