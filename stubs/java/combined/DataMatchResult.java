// Stand-in for the scanning library's front/back data-match outcome.
package combined;

public enum DataMatchResult {
    NotPerformed,
    Failed,
    Success
}
