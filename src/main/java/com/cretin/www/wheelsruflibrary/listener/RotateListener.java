/*
 * Callback for the end of a wheel spin, given a position and a string.
 */
package com.cretin.www.wheelsruflibrary.listener;

public interface RotateListener {
    void rotateEnd(int position, String des);
}
