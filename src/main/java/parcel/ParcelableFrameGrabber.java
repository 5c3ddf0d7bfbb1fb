package parcel;

import android.os.Parcelable;

/**
 * Implementations must satisfy both the Parcelable contract and the FrameCallback interface.
 */
public interface ParcelableFrameGrabber extends Parcelable, com.microblink.entities.recognizers.framegrabber.FrameCallback {
}
