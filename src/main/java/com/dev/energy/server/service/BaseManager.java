package com.dev.energy.server.service;

/**
 * Base of the service interfaces.
 */
public interface BaseManager {
}
