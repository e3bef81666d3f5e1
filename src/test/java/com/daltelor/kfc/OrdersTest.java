/*
 * Places two pickup orders through the test order endpoint and marks one of them delivered. The
 * orders screen must list only the other as active, and the delivered one under earlier orders
 * with its item. Active rows draw lines between steps whose colours follow the status. After the
 * server status moves to preparing, advancing the main looper by 15 seconds lets the screen's
 * refresh pick up the change. placePickup returns the server's order id, which the assertions
 * match against the listed orders.
 */
package com.daltelor.kfc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daltelor.kfc.controllers.OrdersTabActivity;
import com.daltelor.kfc.fragments.EarlierOrdersFragment;
import com.daltelor.kfc.model.Order;
import com.daltelor.kfc.widgets.OrderDetailsView;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.net.URLEncoder;
import java.time.Duration;

/** Active orders with their steps, refreshed every 15 s, and earlier orders with their items. */
public class OrdersTest extends AppHarness {

    @Test
    public void activeAndEarlierOrdersAreSplitAndActiveOnesFollowTheirStatus() throws Exception {
        String apiKey = fetchApiKey();
        // Two of product 101 stay active, while one of product 401 is then marked delivered.
        int live = placePickup(apiKey, 101, 2);
        int done = placePickup(apiKey, 401, 1);
        setStatus(done, "delivered");

        OrdersTabActivity orders = open(OrdersTabActivity.class, null);
        ListView active = orders.findViewById(R.id.list_active_orders);
        waitFor(() -> active.getAdapter() != null);
        assertEquals(1, active.getAdapter().getCount());
        assertEquals(live, ((Order) active.getAdapter().getItem(0)).getOrderId());
        // The empty view is hidden because one active order exists.
        assertEquals(View.GONE, orders.findViewById(android.R.id.empty).getVisibility());

        // While the order is pending, the line with view id 300 uses the inactive colour.
        assertEquals(color(R.color.step_counter_inactive), lineColor(active, 300));

        setStatus(live, "preparing");
        // Advances the main looper's clock by the 15 s period so the scheduled reload runs without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        waitFor(() -> ((Order) active.getAdapter().getItem(0)).getStatus() == Order.Status.preparing);
        assertEquals(color(R.color.step_counter_active), lineColor(active, 300));
        assertEquals(color(R.color.step_counter_inactive), lineColor(active, 301));

        ExpandableListView earlier = null;
        // The earlier-orders list sits inside its own fragment, so it is found by fragment type;
        // if several matched, the last one would win.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof EarlierOrdersFragment) earlier = f.getView().findViewById(R.id.list_earlier_orders);
        }
        // Copied into a final local so the lambda can capture it.
        ExpandableListView earlierList = earlier;
        waitFor(() -> earlierList.getExpandableListAdapter() != null);
        assertEquals(1, earlierList.getExpandableListAdapter().getGroupCount());
        View group = earlierList.getExpandableListAdapter().getGroupView(0, false, null, earlierList);
        // The group row shows the label followed by the delivered order's id, and its child row
        // shows that order's single item with its price.
        assertEquals(context.getString(R.string.txt_order_id) + " " + done, ((TextView) group.findViewById(R.id.name)).getText().toString());
        assertEquals("Isporučena", ((TextView) group.findViewById(R.id.status)).getText().toString());
        View child = earlierList.getExpandableListAdapter().getChildView(0, 0, true, null, earlierList);
        assertEquals("Limunada", ((TextView) child.findViewById(R.id.name)).getText().toString());
        assertEquals("220 RSD", ((TextView) child.findViewById(R.id.price)).getText().toString());
        assertEquals(OrderDetailsView.class, child.getClass());
    }

    private int color(int id) {
        return context.getColor(id);
    }

    /** The colour of a line between two steps of the first active order. */
    private static int lineColor(ListView active, int lineId) {
        View row = active.getAdapter().getView(0, null, active);
        // The cast assumes the line's background is a ColorDrawable; any other drawable would
        // throw ClassCastException.
        return ((ColorDrawable) row.findViewById(lineId).getBackground()).getColor();
    }

    private int placePickup(String apiKey, int productId, int quantity) throws Exception {
        // Fixed customer, location 1, cash and asap; only the product and the quantity vary.
        String order = "{\"api_key\":\"" + apiKey + "\",\"location_id\":1,\"first_name\":\"Ana\",\"last_name\":\"Jović\","
                + "\"phone_mobile\":\"0641234567\",\"payment_method\":\"cash\",\"asap\":true,"
                + "\"cart\":[{\"product_id\":" + productId + ",\"quantity\":" + quantity + "}]}";
        // Sent form-encoded as a single order field, and the id is read from data.order_id in the
        // reply.
        String body = call("POST", "https://orders.example/api/order/pickup", "order=" + URLEncoder.encode(order, "UTF-8"));
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("order_id").getAsInt();
    }

    private static void setStatus(int orderId, String status) throws Exception {
        call("POST", "https://orders.example/test/orders/" + orderId + "/status", "status=" + status);
    }
}
