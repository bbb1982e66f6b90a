/*
 * Drives a 60-second verification-code countdown. RunTimer starts a java.util.Timer whose
 * background task decrements time and posts message 1 to handler. The handler was built on the
 * creating thread's Looper, so callbacks run there. Each tick reports (false, "Ns") while time is
 * positive. At 0 it cancels the timer and reports (true, ""). isRunning reflects the last handler
 * decision.
 */
package com.uf.basiclibrary.utils;

import android.os.Handler;
import android.os.Message;

import com.uf.basiclibrary.interfaces.GetCodeTimerCallBack;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: 获取验证码倒计时
 */

public class GetCodeTimer {
    /**
     * Seconds left; each RunTimer starts again from 60.
     */
    private int time = 60;
    private Timer timer;
    private boolean isRunning = false;
    private GetCodeTimerCallBack callBack;

    /***
     * 获取验证码倒计时构造函数
     * @param callBack  回调
     */
    public GetCodeTimer(GetCodeTimerCallBack callBack){
        this.callBack = callBack;
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // The first tick already decrements to 59, so the callbacks show 59s down to
                    // 1s, and the tick that reaches 0 ends the countdown.
                    if (time > 0){
                        isRunning = true;
                        callBack.callBack(false,time + "s");
                    }else {
                        isRunning = false;
                        timer.cancel();
                        callBack.callBack(true,"");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /***
     * 运行倒计时方法
     */
    public void RunTimer(){
        time = 60;
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                time --;
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        };
        // The first tick comes after 100 ms, then one tick every 1000 ms.
        timer.schedule(task, 100, 1000);
    }

    /***
     * 获取倒计时运行状态
     * @return 运行状态
     */
    public boolean timerIsRunning(){
        return isRunning;
    }
    
    /***
     * 关闭定时器
     */
    public void stop(){
        if (timer!=null){
            if (timerIsRunning()){
                timer.cancel();
            }
        }
    }
}
