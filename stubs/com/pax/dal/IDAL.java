// Stand-in for the terminal's device access library: the printer and scanners.
package com.pax.dal;

import com.pax.dal.entity.EScannerType;

public interface IDAL {
    IPrinter getPrinter();

    IScanner getScanner(EScannerType type);
}
