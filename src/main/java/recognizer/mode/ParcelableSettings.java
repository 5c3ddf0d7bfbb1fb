/*
 * Marker type adding nothing to Android Parcelable, so implementers must supply their own
 * parceling.
 */
package recognizer.mode;

import android.os.Parcelable;

public interface ParcelableSettings extends Parcelable {
}
