/*
 * Checks the text formatting of StationPeriodPrice and CalculateUtil: prices, money, energy,
 * ratios and distances. infuseDistance reads the user's position from the config preferences. With
 * no position stored it hides the view. Once the position is stored it shows kilometres to one
 * decimal, or whole metres when under a kilometre.
 */
package com.velrotro.hssy.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.velrotro.hssy.bean.StationPeriodPrice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalculateUtilTest {

    @Test
    public void moneyPriceAndEnergyTexts() {
        StationPeriodPrice price = new StationPeriodPrice();
        price.setMinUnitPrice(0.8f);
        price.setMinUnitService(0.4f);
        price.setMaxUnitPrice(1.2f);
        price.setMaxUnitService(0.6f);
        // Each price adds its service charge: minimum 0.8 + 0.4 = 1.2 and maximum 1.2 + 0.6 = 1.8;
        // the single price is the maximum.
        assertEquals("1.2-1.8", price.getPeriodPrice());
        assertEquals("1.8", price.getSinglePrice());

        assertEquals("12.50", CalculateUtil.formatMoney(12.5));
        // 0.125 is exact in binary and still becomes 0.13, so halves round up rather than to even.
        assertEquals("0.13", CalculateUtil.formatMoney(0.125));
        assertEquals("￥1.20/kWh", CalculateUtil.formatPirce(1.2f));
        assertEquals("3.25kWh", CalculateUtil.formatQuantity(3.25f));
        assertEquals("￥8.00", CalculateUtil.formatBill(8f));
        // The ratio is shown as a percentage number: 0.256 × 100 = 25.6.
        assertEquals("25.6", CalculateUtil.formatRatio(0.256));
        assertEquals("0", CalculateUtil.formatDefaultNumber(0.001));
    }

    @Test
    public void infuseDistanceMeasuresFromTheStoredPosition() {
        Context context = RuntimeEnvironment.getApplication();
        TextView textView = new TextView(context);
        LatLng shanghai = new LatLng(31.2304, 121.4737);

        CalculateUtil.infuseDistance(context, textView, shanghai);
        // No stored position yet, so the distance view is hidden rather than showing a wrong
        // value.
        assertEquals(View.INVISIBLE, textView.getVisibility());

        // commit() writes synchronously, so the next infuseDistance call already sees the stored
        // position.
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("my_latitude", "39.9042").putString("my_longitude", "116.4074").commit();
        // Beijing to Shanghai, great-circle: about 1067 km.
        CalculateUtil.infuseDistance(context, textView, shanghai);
        assertEquals(View.VISIBLE, textView.getVisibility());
        assertEquals("1067.3km", textView.getText().toString());
        // 0.005 degrees of latitude due north: 556 m.
        CalculateUtil.infuseDistance(context, textView, new LatLng(39.9092, 116.4074));
        assertEquals("556m", textView.getText().toString());
    }
}
