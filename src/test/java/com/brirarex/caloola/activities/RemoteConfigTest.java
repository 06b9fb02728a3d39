/*
 * Checks how the app reacts to a document in the Firestore "prod_version" collection: a promo
 * dialog on the pack list, and a notification when the update alarm fires. Each test writes a
 * document through publishConfig, launches the pack list via PackListScreen and inspects the
 * result. The promo test moves time forward by rewriting a timestamp in the "PROMO_PREFS" shared
 * preferences. The update test fires the scheduled alarm directly through the alarm manager's
 * shadow.
 */
package com.brirarex.caloola.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brirarex.caloola.screen.dialog.InfoDialog;
import com.brirarex.receivers.UpdateReceiver;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import brirarex.fox.caloola.R;

/** What the remote "prod_version" config makes the app do: the promo dialog and the update notification. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void emptyStore() {
        FirebaseFirestore.testReset();
    }

    /**
     * Every call adds a new document rather than replacing one, so publishing twice without
     * testReset leaves two documents in the collection.
     */
    private static void publishConfig(long version, String field, String value) {
        Map<String, Object> config = new HashMap<>();
        config.put("current_version", version);
        config.put(field, value);
        FirebaseFirestore.getInstance().collection("prod_version").add(config);
    }

    /**
     * Each call runs a full new launch and looks the dialog up by InfoDialog's simple class name
     * as tag; null means no dialog was added on that launch.
     */
    private static Fragment promoOnNextLaunch() {
        return PackListScreen.launch().get().getSupportFragmentManager().findFragmentByTag(InfoDialog.class.getSimpleName());
    }

    @Test
    public void promoDialogShowsAtMostOncePerFrequency() {
        // The dialog is JSON inside the field; its id 7 reappears in the preferences key
        // "promo_shown_7", and frequency_in_days is 3.
        publishConfig(182, "commercial_dialog_hebrew",
                "{\"id\":7,\"title\":\"Winter sale\",\"body\":\"Half price\",\"action\":\"https://example.com/sale\",\"frequency_in_days\":3}");
        Fragment promo = promoOnNextLaunch();
        assertEquals("Winter sale", ((TextView) promo.getView().findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Half price", ((TextView) promo.getView().findViewById(R.id.tvMsg)).getText().toString());

        // An immediate second launch finds no dialog because three days have not passed since the
        // first showing.
        assertNull(promoOnNextLaunch());
        // four days later the three-day frequency has passed
        app.getSharedPreferences("PROMO_PREFS", Context.MODE_PRIVATE).edit()
                .putLong("promo_shown_7", System.currentTimeMillis() - 4 * 86400000L).commit();
        // The stored time was moved back by 4 × 86,400,000 ms, which is four days, more than the
        // three-day frequency; commit() writes it synchronously before this launch.
        assertTrue(promoOnNextLaunch().isAdded());
    }

    @Test
    public void updateAlarmPostsNotificationOnlyForNewerVersion() {
        // Launching schedules the update alarm even though no config document exists yet.
        PackListScreen.launch();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        // 3 × 86,400,000 ms, so the alarm repeats every three days.
        assertEquals(3 * 86400000L, alarm.interval);
        // The PendingIntent's saved intent names UpdateReceiver as its component.
        assertEquals(UpdateReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

        publishConfig(182, "notify_language", "[\"en\"]");
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        PackListScreen.settle();
        // With version 182 and English listed, firing the alarm and settling posts nothing.
        assertEquals(0, notifications.size());

        // Removes the 182 document so the next fire sees only version 183.
        FirebaseFirestore.testReset();
        publishConfig(183, "notify_language", "[\"en\"]");
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        PackListScreen.settle();
        // Version 183 with the same language posts a notification under id 17734, titled
        // upgrade_noti_title.
        Notification upgrade = notifications.getNotification(17734);
        assertEquals(app.getString(R.string.upgrade_noti_title), String.valueOf(upgrade.extras.getCharSequence(Notification.EXTRA_TITLE)));
    }
}
