/*
 * Stand-in for the MoPub ad service's error codes; the stand-in's ads never fail.
 */
package com.mopub.mobileads;

/**
 * No constants here; MoPub's enum has them.
 */
public enum MoPubErrorCode {
}
