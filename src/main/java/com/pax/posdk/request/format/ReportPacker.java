package com.pax.posdk.request.format;

/**
 * Marker type that groups the packers used for report requests.
 */
public interface ReportPacker extends Packer {

}
