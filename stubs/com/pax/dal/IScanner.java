// Stand-in for the terminal's scanner interface.
package com.pax.dal;

public interface IScanner {
    boolean open();

    void start(IScanListener listener);

    void close();

    interface IScanListener {
        void onRead(String content);

        void onFinish();

        void onCancel();
    }
}
