/*
 * Checks that the handler reads each message's bundle and routes it, by its what code, to one of
 * the four methods of the page it was built with. Page records each call as a string, so one list
 * shows both the arguments passed and the order of calls. Messages are queued on the main looper
 * and delivered, in the order sent, when it is idled.
 */
package com.galrero.pbmobile.hq;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReferencePbHandlerTest {

    static class Page implements ReferenceHandlerInterface {
        final ArrayList<String> calls = new ArrayList<>();

        @Override
        public void onDataAllReturn(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
            // The reply string takes jData's value under key 65, so it also shows the serialized
            // JSON object survives the bundle.
            calls.add("return " + moduleId + "/" + reqNo + "/" + functionNo + "/" + errorCode + "/" + reservId + "/" + jData.getAsString("65"));
        }

        @Override
        public void onDataPush(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
            calls.add("push " + moduleId + "/" + functionNo);
        }

        @Override
        public void onDataCurStatus(int moduleId, int reqNo, int functionNo, long errorCode, int status, JSONObject jData) {
            calls.add("status " + moduleId + "/" + status);
        }

        @Override
        public void onOtherMessage(int what, Bundle bundle) {
            calls.add("other " + what);
        }
    }

    /**
     * Data is attached only when given, so the 5000 message has no bundle set.
     */
    private static Message message(int what, Bundle data) {
        Message msg = Message.obtain();
        msg.what = what;
        if (data != null) {
            msg.setData(data);
        }
        return msg;
    }

    @Test
    public void dispatchesRepliesPushesStatusAndOthers() {
        Page page = new Page();
        ReferencePbHandler handler = new ReferencePbHandler(page);

        Bundle reply = new Bundle();
        reply.putInt("moduleId", 90002);
        reply.putInt("requestNO", 7);
        reply.putInt("functionNO", 6021);
        reply.putLong("errorCode", -3L);
        reply.putInt("reservId", 4);
        JSONObject jData = new JSONObject();
        jData.put("65", "A100");
        reply.putSerializable("jData", jData);
        // What code 1000 goes to onDataAllReturn with every field of the reply, including the
        // negative error code.
        handler.sendMessage(message(1000, reply));

        Bundle push = new Bundle();
        push.putInt("moduleId", 90002);
        push.putInt("functionNO", 56005);
        // A push carries only the module and function numbers; its other fields are left unset.
        handler.sendMessage(message(1002, push));

        Bundle status = new Bundle();
        status.putInt("moduleId", 90000);
        status.putInt("status", 20);
        handler.sendMessage(message(1004, status));

        // Code 1003 with an empty bundle, like 5000 with none, falls through to onOtherMessage
        // with just the code.
        handler.sendMessage(message(1003, new Bundle()));
        handler.sendMessage(message(5000, null));
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<String> expected = new ArrayList<>();
        expected.add("return 90002/7/6021/-3/4/A100");
        expected.add("push 90002/56005");
        expected.add("status 90000/20");
        expected.add("other 1003");
        expected.add("other 5000");
        // The expected list fixes the delivery order as well as the arguments.
        assertEquals(expected, page.calls);
    }
}
