package com.garsavan.tvitalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class menuTest {

    // The logos are on outside hosts, which no test may reach: every logo download fails here.
    @Before
    public void noLogoDownloads() {
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                    .downloader(new Downloader() {
                        public Response load(Uri uri, int networkPolicy) throws IOException {
                            throw new IOException("no network in tests: " + uri);
                        }

                        public void shutdown() {
                        }
                    }).build());
        } catch (IllegalStateException alreadySet) {
            // one Picasso for all tests of this run
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView text(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    @Test
    public void startsWithChannelList() {
        menu activity = Robolectric.setupActivity(menu.class);
        idle();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        String[] names = new chGermany().names();
        assertEquals(115, list.getCount());
        for (int i = 0; i < names.length; i++)
            assertEquals(names[i], list.getItemAtPosition(i));
        list.setSelection(100);
        idle();
        View row = list.getChildAt(0);
        assertEquals(names[100], text(row, R.id.name).getText().toString());
        assertEquals("100", text(row, R.id.itemPosition).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exoView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.surfaceView).getVisibility());
    }
}
