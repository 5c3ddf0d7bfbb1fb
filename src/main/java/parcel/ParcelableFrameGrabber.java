package parcel;

import android.os.Parcelable;

/**
 * Implementations must satisfy both the Parcelable contract and the a_2 interface.
 */
public interface ParcelableFrameGrabber extends Parcelable, com.microblink.entities.recognizers.framegrabber.a_2 {
}
