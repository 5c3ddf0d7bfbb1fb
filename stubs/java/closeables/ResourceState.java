// Stand-in for the library state type a no-op resource may be built with (only named as a type by the project).
package closeables;

public interface ResourceState {
}
