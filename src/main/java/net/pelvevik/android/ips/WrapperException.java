package net.pelvevik.android.ips;

/**
 * Thrown when the positioning engine cannot be set up
 */
final class WrapperException extends Exception {
}
