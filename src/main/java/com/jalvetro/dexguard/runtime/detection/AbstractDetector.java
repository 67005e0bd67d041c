package com.jalvetro.dexguard.runtime.detection;

/**
 * Base class of the runtime detectors.
 */
public abstract class AbstractDetector
{
}
