package com.galsarex.denomination;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsarex.denomination.denominations.DenominationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AppStartTest {

    @Test
    public void counterScreenListsTheDefaultDenominations() throws Exception {
        DenominationActivity activity = Robolectric.buildActivity(DenominationActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv_denominations);
        for (int i = 0; i < 50 && (rv.getAdapter().getItemCount() < 12); i++) {
            Thread.sleep(100);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(R.id.tv_denomination_value);
            sb.append(tv == null ? "H" : tv.getText()).append(",");
        }
        System.out.println("RV " + rv.getWidth() + "x" + rv.getHeight() + " lm=" + rv.getLayoutManager() + " root=" + activity.getWindow().getDecorView().getHeight());
        android.view.ViewGroup root = activity.findViewById(R.id.root);
        for (int i = 0; i < root.getChildCount(); i++) System.out.println("CHILD " + root.getChildAt(i) + " " + root.getChildAt(i).getHeight());
        System.out.println("ROWS " + sb + " " + ((TextView) activity.findViewById(R.id.total_amount)).getText()
                + " date " + ((TextView) activity.findViewById(R.id.date_value)).getText());
        assertEquals(12, rv.getAdapter().getItemCount());
    }
}
