package com.pax.posdk.request.format;

/**
 * Marker type that groups the packers used by manage requests.
 */
public interface ManagePacker extends Packer {

}
