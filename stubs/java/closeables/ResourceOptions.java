// Stand-in for the library options type a no-op resource is asked for with (only named as a type by the project).
package closeables;

public interface ResourceOptions {
}
