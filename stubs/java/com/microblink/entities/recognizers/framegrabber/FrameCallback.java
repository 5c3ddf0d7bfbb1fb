// Stand-in for the scanning library's frame-grabber callback type (FrameCallback, only named as a type by the project).
package com.microblink.entities.recognizers.framegrabber;

public interface FrameCallback {
}
