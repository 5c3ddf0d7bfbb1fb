// Stand-in for the ML library's description of a downloadable model (only named as a type by the project).
package mlcore;

public class ModelInfo {
}
