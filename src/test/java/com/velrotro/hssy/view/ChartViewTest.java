/*
 * Checks what ChartView draws for one data point by drawing it onto a Canvas subclass that records
 * every drawText and drawLine call. The bean is filled with 1250, so the chart labels it 12.5, and
 * the test then checks the label text, the number of lines, the bar's coordinates and the bar's
 * colour.
 */
package com.velrotro.hssy.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.velrotro.hssy.bean.PileStatisticsDetail;
import com.velrotro.hssychargingpole.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChartViewTest {

    @Test
    public void drawsTheQuantityBarAndItsValue() {
        Context context = RuntimeEnvironment.getApplication();
        // Without layout the view is 0 by 0. Its 60 by 230 bounds match the bitmap, so the
        // expected bar position of x 30 is half the width, and y 230 is the bottom edge.
        ChartView chart = new ChartView(context);
        chart.layout(0, 0, 60, 230);
        PileStatisticsDetail detail = new PileStatisticsDetail();
        detail.setTotalChargingQuantity(1250f); // the bean reads it / 100: 12.5
        // The bar arithmetic in the comment below uses the 10 and the 1 passed here.
        chart.setData(detail, 2, 10, 1);

        final List<String> texts = new ArrayList<>();
        final List<float[]> lines = new ArrayList<>();
        final List<Integer> lineColors = new ArrayList<>();
        // Each override records its arguments and then calls super, so the bitmap is still drawn
        // and only the calls are observed.
        chart.draw(new Canvas(Bitmap.createBitmap(60, 230, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }

            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines.add(new float[]{startX, startY, stopX, stopY});
                lineColors.add(paint.getColor());
                super.drawLine(startX, startY, stopX, stopY, paint);
            }
        });

        // List.toString wraps the texts, so exactly one text, "12.5", was drawn.
        assertEquals("[12.5]", texts.toString());
        // The right-edge line, then the bar from the bottom up to 230 - 12.5 * 10 - 1.
        assertEquals(2, lines.size());
        float[] bar = lines.get(1);
        assertEquals(30f, bar[0], 0f);
        assertEquals(230f, bar[1], 0f);
        // 230 - 12.5 * 10 - 1 = 230 - 125 - 1 = 104.
        assertEquals(104f, bar[3], 0f);
        assertEquals(context.getResources().getColor(R.color.chart_line_blue), (int) lineColors.get(1));
    }
}
