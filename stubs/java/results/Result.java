// Stand-in for the scanning library's base type of a recognition result.
package results;

public interface Result {
}
