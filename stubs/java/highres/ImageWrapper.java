// Stand-in for the scanning library's high-resolution frame holder.
package highres;

import android.graphics.Bitmap;

public class ImageWrapper {
    private final Image image;

    public ImageWrapper(Bitmap frame) {
        this.image = new Image(frame);
    }

    public Image getImage() {
        return image;
    }

    public static class Image {
        private final Bitmap frame;

        Image(Bitmap frame) {
            this.frame = frame;
        }

        /** A copy of the frame, or null when the frame was already recycled. */
        public Bitmap toBitmap() {
            if (frame == null || frame.isRecycled()) return null;
            return frame.copy(Bitmap.Config.ARGB_8888, false);
        }
    }
}
