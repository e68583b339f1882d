// Stand-in for the terminal's printer interface.
package com.pax.dal;

import android.graphics.Bitmap;

public interface IPrinter {
    void print(Bitmap bitmap, IPinterListener listener);

    void setGray(int level);

    interface IPinterListener {
        void onSucc();

        void onError(int status);
    }
}
