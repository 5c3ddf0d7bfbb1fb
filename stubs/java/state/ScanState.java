// Stand-in for the scanning library's state of a scan as reported to status listeners.
package state;

public enum ScanState {
    IDLE,
    SCANNING,
    PAUSED,
    DONE
}
