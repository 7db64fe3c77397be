/*
 * Runs on MySpinnerClass.resultHandler after the collect button's 100 ms delay and sends that
 * handler a message with what 41 and the listener's amount under coins in a JSON object.
 */
package app.dialog;

import android.os.Message;

import com.dorlario.rummy.MySpinnerClass;

import org.json.JSONObject;

class SpinnerRunnable implements Runnable {
    final CoinsClickListener listener;

    SpinnerRunnable(CoinsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Message msgObj = new Message();
        JSONObject obj = new JSONObject();
        try {
            obj.put("coins", listener.amount);
            msgObj.obj = obj;
            msgObj.what = 41;
        } catch (Exception e) {
            e.printStackTrace();
        }
        MySpinnerClass.resultHandler.sendMessage(msgObj);
    }
}
