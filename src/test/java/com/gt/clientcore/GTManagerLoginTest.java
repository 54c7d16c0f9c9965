package com.gt.clientcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.gt.clientcore.types.GTServerMessage;
import com.gt.clientcore.types.Product;
import com.gt.trade.ProductMgr;
import com.gt.trade.UserMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GTManagerLoginTest {
    private boolean success;
    private GTServerMessage reply;

    /** Logs in through GTManager.login; the reply comes from the request task on the main looper. */
    private void login(String name, String password) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GTServerMessage.LoginMsg msg = new GTServerMessage.LoginMsg();
        msg.loginname = name;
        msg.pwd = password;
        msg.hash = GTManager.getInstance().getHash(name, password);
        GTManager.getInstance().login(activity, msg, new GTManager.OnServerReplyListener() {
            @Override
            public void onServerReply(boolean ok, GTServerMessage m) {
                success = ok;
                reply = m;
            }
        });
        for (int i = 0; i < 500 && reply == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loginReachesTheAccountProductsAndPrices() throws Exception {
        login("100001", "cash1001");

        assertTrue(success);
        assertTrue(GTManager.getInstance().isLoggedIn());
        assertEquals("100001", UserMgr.getInstance().getLoginName());
        assertEquals(10000, UserMgr.getInstance().getNativeEquity(), 0);
        assertEquals(3, ProductMgr.getInstance().getNumOfProducts());
        Product product = ProductMgr.getInstance().getProduct("FX/EURUSD");
        assertEquals("EURUSD", product.getProductCodeNoGroup());
        assertEquals(0.01f, product.getMinLot(), 0);
        assertEquals(1.08521, ProductMgr.getInstance().getPrice("FX/EURUSD").getBidPrice(), 0);
        // a second later the first tick of the data has come in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1.08512, ProductMgr.getPriceBidPrice("FX/EURUSD"), 0);
    }

    @Test
    public void wrongPasswordAnswersTheFailureStatus() throws Exception {
        login("100001", "wrong");

        assertFalse(success);
        assertEquals(1, reply.response.status);
        assertFalse(GTManager.getInstance().isLoggedIn());
    }
}
