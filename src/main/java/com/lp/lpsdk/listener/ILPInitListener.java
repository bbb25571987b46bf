package com.lp.lpsdk.listener;

/**
 * Init-finished callback. The manager catches and prints any exception thrown from it.
 */
public interface ILPInitListener {

    /**
     * Called when initialization finishes.
     */
    void onInitFinish();


}
