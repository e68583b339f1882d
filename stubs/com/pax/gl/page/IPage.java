// Stand-in for the terminal's page renderer interface: a page of lines made of units.
package com.pax.gl.page;

import android.graphics.Bitmap;
import android.graphics.Typeface;

public interface IPage {
    void adjustLineSpace(int space);

    void setTypeFace(String path);

    void setTypefaceObj(Typeface typeface);

    ILine addLine();

    interface ILine {
        ILine addUnit(int width);

        ILine addUnit(Bitmap bitmap, EAlign align);

        ILine addUnit(String text, int fontSize, EAlign align, int style, float weight);
    }

    enum EAlign {
        LEFT, CENTER, RIGHT
    }
}
