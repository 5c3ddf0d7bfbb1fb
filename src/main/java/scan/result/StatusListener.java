/*
 * Single-method callback taking a ScanState, so a lambda can implement it.
 */
package scan.result;

import state.ScanState;

public interface StatusListener {

    void onStatus(ScanState status);
}
