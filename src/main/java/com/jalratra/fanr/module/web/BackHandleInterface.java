/*
 * Lets a host activity learn which BridgeWebFragment is foremost.
 */
package com.jalratra.fanr.module.web;

public interface BackHandleInterface {

    /**
     *设置被选择的Fragment
     *
     */
    public void  onSelectedFragment(BridgeWebFragment selectedFragment);
}
