// Stand-in for the scanning library's listener of a view's new size (width, height) (com.microblink.view.OnSizeChangedListener).
package com.microblink.view;

public interface OnSizeChangedListener {
    void onSizeChanged(int width, int height);
}
