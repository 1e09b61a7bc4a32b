/*
 * Empty final class; DriveItemDetails only checks whether an instance is present.
 */
package com.samsung.scloud.model;

public final class Marker{
}
