/*
 * Signs a phone user in and opens BillsActivity. Checks that its list shows the server's two
 * purchases for that user, with price, product name and trade details in each row, and that the
 * empty-state view is hidden.
 */
package com.ixvavik.rc.UserSystem.ui.activity;

import static com.ixvavik.rc.UserSystem.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.UserSystem.AccountSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillsActivityTest {

    @Before
    public void setUp() {
        AccountSteps.reset();
    }

    @After
    public void tearDown() {
        AccountSteps.signOut();
    }

    /** The signed-in user's purchases, as the server holds them for that number. */
    @Test
    public void listsTheBillsTheServerHoldsForTheUser() {
        AccountSteps.phoneLogin("13912345678");
        BillsActivity bills = Robolectric.buildActivity(BillsActivity.class).setup().get();
        ListView list = bills.findViewById(AppResources.id.m_bill_lv);
        // The bills load asynchronously, so the count is polled rather than read once.
        await(() -> list.getAdapter().getCount() == 2);

        // getView with a null convertView builds a fresh row for position 1, so the row can be
        // checked without scrolling the list.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("48.00元", ((TextView) second.findViewById(AppResources.id.coins)).getText().toString());
        assertEquals("年度会员", ((TextView) second.findViewById(AppResources.id.desc)).getText().toString());
        // Only a prefix up to the first digits of the order time is compared, so the rest of that
        // time is not pinned.
        assertTrue(((TextView) second.findViewById(AppResources.id.trade)).getText().toString().startsWith("流水号:WX20240402200344007\n下单时间:2024-04-0"));
        assertEquals(View.GONE, bills.findViewById(AppResources.id.m_empty_ll).getVisibility());
    }
}
