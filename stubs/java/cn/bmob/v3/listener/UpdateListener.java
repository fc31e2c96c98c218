// Stand-in for the Bmob SDK's update callback (the served Bmob SDK needs its native library and
// Bmob's cloud).
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class UpdateListener {

    public abstract void done(BmobException e);
}
