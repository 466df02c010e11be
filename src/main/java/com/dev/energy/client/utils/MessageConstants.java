package com.dev.energy.client.utils;

/**
 * Marks the interfaces that hold the message keys of a part of the client.
 */
public interface MessageConstants {
}
