/*
 * Lists three optimisation modes as plain constants with no fields or methods.
 */
package recognizer.mode;

public enum OptimisationMode {
    STANDARD,
    OPTIMISED,
    PERSISTED_OPTIMISED
}
