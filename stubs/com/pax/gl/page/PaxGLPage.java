// Stand-in for the terminal's page renderer (a renderer this repo cannot hold). It keeps the
// lines and units it is given, and pageToBitmap gives a blank bitmap of the asked width whose
// height is the sum of the lines' heights.
package com.pax.gl.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class PaxGLPage {
    private static final PaxGLPage instance = new PaxGLPage();

    public static PaxGLPage getInstance(Context context) {
        return instance;
    }

    public IPage createPage() {
        return new Page();
    }

    public Bitmap pageToBitmap(IPage page, int width) {
        Page p = (Page) page;
        int height = 0;
        for (Line line : p.lines) {
            height += line.height + p.lineSpace;
        }
        return Bitmap.createBitmap(width, Math.max(height, 1), Bitmap.Config.ARGB_8888);
    }

    public static class Page implements IPage {
        public final List<Line> lines = new ArrayList<>();
        public int lineSpace;
        public Object typeface;

        @Override
        public void adjustLineSpace(int space) {
            lineSpace = space;
        }

        @Override
        public void setTypeFace(String path) {
            typeface = path;
        }

        @Override
        public void setTypefaceObj(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public ILine addLine() {
            Line line = new Line();
            lines.add(line);
            return line;
        }
    }

    public static class Line implements IPage.ILine {
        public final List<Object> units = new ArrayList<>();
        int height;

        @Override
        public IPage.ILine addUnit(int width) {
            units.add(width);
            return this;
        }

        @Override
        public IPage.ILine addUnit(Bitmap bitmap, IPage.EAlign align) {
            units.add(bitmap);
            height = Math.max(height, bitmap.getHeight());
            return this;
        }

        @Override
        public IPage.ILine addUnit(String text, int fontSize, IPage.EAlign align, int style, float weight) {
            // The text is only kept, not drawn as a renderer would draw it, and the line's height
            // becomes the largest font size given.
            units.add(text);
            height = Math.max(height, fontSize);
            return this;
        }
    }
}
