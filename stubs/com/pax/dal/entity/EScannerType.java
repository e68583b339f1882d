// Stand-in for the terminal's scanner types.
package com.pax.dal.entity;

public enum EScannerType {
    FRONT, REAR
}
