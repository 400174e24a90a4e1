/**
 * Names two states, Interactive and Processing, as enum constants.
 */
public enum Status {
    Interactive,
    Processing
}
