package com.altavel.adsdk.download;

/**
 * A download's place in the manager's queue: higher first.
 */
public enum Priority
{
	LOW, NORMAL, HIGH
}
