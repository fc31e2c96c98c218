// Stand-in for the Bmob SDK's sign-in callback (the served Bmob SDK needs its native library and
// Bmob's cloud).
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class LogInListener<T> {

    public abstract void done(T t, BmobException e);
}
