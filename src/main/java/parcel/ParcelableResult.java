/*
 * Combines Result and Parcelable so that results can be written to an Android Parcel.
 */
package parcel;

import android.os.Parcelable;

import results.Result;

public interface ParcelableResult extends Result, Parcelable {
}
