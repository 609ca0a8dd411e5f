package ir.belvonix.samix.models;

/**
 * Holds no state; instances differ only by identity.
 */
public class GasStation {
}
