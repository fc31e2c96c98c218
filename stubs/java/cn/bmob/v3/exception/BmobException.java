// Stand-in for the Bmob SDK's error type (the served Bmob SDK needs its native library and Bmob's
// cloud).
package cn.bmob.v3.exception;

public class BmobException extends Exception {

    public BmobException(String message) {
        super(message);
    }
}
