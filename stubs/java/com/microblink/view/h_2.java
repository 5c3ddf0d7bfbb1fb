// Stand-in for the scanning library's listener of a view's new size (width, height).
package com.microblink.view;

public interface h_2 {
    void a(int width, int height);
}
