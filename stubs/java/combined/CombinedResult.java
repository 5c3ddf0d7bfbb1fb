// Stand-in for the scanning library's combined (front + back) result interface.
package combined;

public interface CombinedResult {
    /** Whether the data read from the front matches the data read from the back. */
    DataMatchResult getDocumentDataMatch();
}
